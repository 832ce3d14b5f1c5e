/*
 * Drives SincClientService through Mockito mocks of the REST client and the DAO, reading its
 * private pending list by reflection. The tests check that pending events persist to a file across
 * restarts, that repeated actions on one bean collapse into one event, that nothing is sent while
 * offline, and that timestamps decide which server events reach the DAO. The send tests call
 * desligarTimer so that only explicit sincronize calls contact the mock.
 */
package br.com.evridor.ereader.sincronizacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;

public class SincClientServiceTest {

	/**
	 * With a null file, a fresh service starts empty. With a file, the event survives because
	 * addEvent saves after each change and the constructor reads the file back.
	 */
	@Test
	public void testSerializacao() throws ClassNotFoundException,
			SecurityException, NoSuchFieldException, IllegalArgumentException,
			IllegalAccessException {

		ISincronizacaoRest rest = mock(ISincronizacaoRest.class);
		ISincBeanDAO dao = mock(ISincBeanDAO.class);

		// simula que apos a inicializacao foi adicionado anotacoes o sistema
		// caiu:
		SincClientService sinc = new SincClientService("iphone", rest, dao,
				null);
		sinc.insertOrUpdate(new AnotacaoSincBean("1").setTexto("abc"));

		// o objeto "nao foi serializado"
		sinc = new SincClientService("iphone", rest, dao, null);
		// The field is private, so reflection is the only way to inspect the pending list.
		Field field = sinc.getClass().getDeclaredField("sincronizacaoBean");
		field.setAccessible(true);
		SincronizacaoBean sincronizacaoBean = (SincronizacaoBean) field.get(sinc);
		assertEquals(sincronizacaoBean.getEventos().size(), 0);

		// A random file name keeps this test from reading a file left by another run.
		String fileUUID = UUID.randomUUID().toString();

		// simula que apos a inicializacao foi adicionado anotacoes o sistema
		// caiu:
		sinc = new SincClientService("iphone", rest, dao, new File(fileUUID));
		AnotacaoSincBean anot = new AnotacaoSincBean("1").setTexto("abc");
		sinc.insertOrUpdate(anot);

		// o objeto foi serializado com sucesso
		sinc = new SincClientService("iphone", rest, dao, new File(fileUUID));
		field = sinc.getClass().getDeclaredField("sincronizacaoBean");
		field.setAccessible(true);
		sincronizacaoBean = (SincronizacaoBean) field
				.get(sinc);
		assertEquals(1, sincronizacaoBean.getEventos().size());
		assertEquals(anot, sincronizacaoBean.getEventos().get(0).getBean());

		// delete returns true only if the file exists, which also proves save wrote it.
		assertTrue(new File(fileUUID).delete());
	}

	@Test
	public void testSubstituirEventos() {
		ISincronizacaoRest rest = mock(ISincronizacaoRest.class);
		ArrayList<SincEventBean> enviados = new ArrayList<SincEventBean>();
		when(rest.isConnected()).thenReturn(true);
		// The answer copies the events when the call is made, because sincronize clears this same
		// list right after the send returns.
		when(rest.enviaParaServidor(any())).thenAnswer(i -> {
			enviados.addAll(((SincronizacaoBean) i.getArgument(0)).getEventos());
			return new ArrayList<SincEventBean>();
		});
		SincClientService sinc = new SincClientService("android", rest, mock(ISincBeanDAO.class), null);
		sinc.desligarTimer();
		AnotacaoSincBean anot = new AnotacaoSincBean("1").setTexto("abc");
		sinc.insertOrUpdate(anot);
		// addEvent finds the pending UPDATE for id 1 and overwrites its bean, date and type in
		// place, so one event remains, now a DELETE.
		sinc.delete(anot);
		sinc.sincronize();
		// only the last action on the bean is sent
		assertEquals(1, enviados.size());
		assertEquals(SincEventBean.Evento.DELETE, enviados.get(0).getEvento());
		assertEquals(anot, enviados.get(0).getBean());
	}

	@Test
	public void testEnvioEventosESincronizacao() {
		ISincronizacaoRest rest = mock(ISincronizacaoRest.class);
		ISincBeanDAO dao = mock(ISincBeanDAO.class);
		SincClientService sinc = new SincClientService("android", rest, dao, null);
		sinc.desligarTimer();
		AnotacaoSincBean a1 = new AnotacaoSincBean("1").setTexto("a");
		sinc.insertOrUpdate(a1);
		sinc.insertOrUpdate(new AnotacaoSincBean("2").setTexto("b"));
		// An unstubbed isConnected on a Mockito mock returns false, so the send branch is skipped
		// and both events stay pending.
		sinc.sincronize(); // offline: nothing is sent
		verify(rest, never()).enviaParaServidor(any());

		AnotacaoSincBean velho1 = new AnotacaoSincBean("1").setTexto("velho");
		AnotacaoSincBean novo2 = new AnotacaoSincBean("2").setTexto("novo");
		AnotacaoSincBean a3 = new AnotacaoSincBean("3");
		when(rest.isConnected()).thenReturn(true);
		when(rest.enviaParaServidor(any())).thenAnswer(i -> {
			SincronizacaoBean enviado = i.getArgument(0);
			assertEquals(2, enviado.getEventos().size());
			// t1 and t2 are the pending timestamps for ids 1 and 2, and the replies are offset
			// from them by one millisecond.
			long t1 = enviado.get(0).getData().getTime(), t2 = enviado.get(1).getData().getTime();
			return new ArrayList<SincEventBean>(Arrays.asList(
					new SincEventBean(new Date(t1), SincEventBean.Evento.UPDATE, a1), // echo of the pending event
					new SincEventBean(new Date(t1 - 1), SincEventBean.Evento.UPDATE, velho1), // older: skipped
					new SincEventBean(new Date(t2 + 1), SincEventBean.Evento.UPDATE, novo2), // newer: applied
					new SincEventBean(new Date(t1), SincEventBean.Evento.DELETE, a3))); // not pending: applied
		});
		sinc.sincronize();
		// Only novo2 (t2 + 1 > t2) is newer than its pending event. velho1 (t1 - 1) and the a1
		// echo (t1) are not newer than t1, so both are skipped. a3 has no pending event, so its
		// DELETE goes to removidos.
		verify(dao).inseridosOuAlterados(new ArrayList<SincBean>(Arrays.asList(novo2)));
		verify(dao).removidos(new ArrayList<SincBean>(Arrays.asList(a3)));

		sinc.sincronize(); // nothing pending any more
		// times(1) counts the earlier send, which proves that the third call found the list
		// cleared.
		verify(rest, times(1)).enviaParaServidor(any());
	}
	
	/**
	 * Builds three services for different device ids on shared mocks and records ten random-id
	 * annotations for each service in matching expected lists.
	 */
	public void testVariosDispositivos() {
		ISincronizacaoRest rest = mock(ISincronizacaoRest.class);
		ISincBeanDAO dao = mock(ISincBeanDAO.class);
		File arquivoVazio = new File("teste.teste");
		//cria os servicos
		SincClientService sinc1 = new SincClientService("iphone", rest, dao, null);
		SincClientService sinc2 = new SincClientService("desktop", rest, dao, null);
		SincClientService sinc3 = new SincClientService("android", rest, dao, null);
		//desliga o timer para efeito de teste
		sinc1.desligarTimer();
		sinc2.desligarTimer();
		sinc2.desligarTimer();
		ArrayList<SincBean> resultBancoEsperadoParaSinc1 = new ArrayList<SincBean>();
		ArrayList<SincBean> resultBancoEsperadoParaSinc2 = new ArrayList<SincBean>();
		ArrayList<SincBean> resultBancoEsperadoParaSinc3 = new ArrayList<SincBean>();
		
		for (int i = 0; i < 10; i++) {
			SincBean anot = new AnotacaoSincBean(UUID.randomUUID().toString());
			sinc1.insertOrUpdate(anot);
			resultBancoEsperadoParaSinc1.add(anot);
			
			SincBean anot2 = new AnotacaoSincBean(UUID.randomUUID().toString());
			sinc2.insertOrUpdate(anot2);
			resultBancoEsperadoParaSinc2.add(anot2);
			
			SincBean anot3 = new AnotacaoSincBean(UUID.randomUUID().toString());
			sinc3.insertOrUpdate(anot3);
			resultBancoEsperadoParaSinc3.add(anot3);
		}
	}

	/**
	 * Checks that resul1 holds exactly the ids of lista2 and lista3. The sizes must add up, and
	 * each list must find as many id matches as it has entries. For example, 10 and 10 require 20
	 * entries and 10 matches each.
	 */
	private void verificarSeTemTudoESomente(ArrayList<SincBean> resul1, ArrayList<SincBean> lista2, ArrayList<SincBean> lista3) {
		assertEquals(resul1.size(), lista2.size() + lista3.size());
		int count = 0;
		for(SincBean s1 : resul1){
			for(SincBean s2 : lista2){
				if(s1.getId().equals(s2.getId())){
					count++;
				}
			}
		}
		assertEquals(lista2.size(), count);
		
		count = 0;
		for(SincBean s1 : resul1){
			for(SincBean s2 : lista3){
				if(s1.getId().equals(s2.getId())){
					count++;
				}
			}
		}
		assertEquals(lista3.size(), count);
	}
}
