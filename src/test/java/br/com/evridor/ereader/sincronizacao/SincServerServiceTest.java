/*
 * Tests SincServerService.processa with a mocked SincServerServiceAction. Each incoming event is
 * compared by date with what action.get returns for it. The answer carries the events the action
 * lists for the client.
 */
package br.com.evridor.ereader.sincronizacao;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class SincServerServiceTest {

	/**
	 * Builds an UPDATE event at the given millisecond for a note with this id.
	 */
	private static SincEventBean evento(long data, String id) {
		return new SincEventBean(new Date(data), SincEventBean.Evento.UPDATE, new AnotacaoSincBean(id));
	}

	@Test
	public void testProcessa() {
		SincServerServiceAction action = mock(SincServerServiceAction.class);
		// Three cases: novo (2000) is newer than its stored copy (1000), and velho (500) is older
		// than its copy (1000). desconhecido has no stubbing, so the mock's get returns null for
		// it.
		SincEventBean novo = evento(2000, "1"), velho = evento(500, "2"), desconhecido = evento(500, "3");
		when(action.get(novo)).thenReturn(evento(1000, "1"));
		when(action.get(velho)).thenReturn(evento(1000, "2"));
		ArrayList<SincEventBean> paraTablet = new ArrayList<SincEventBean>(Arrays.asList(evento(1000, "2")));
		when(action.getEventosParaCliente("tablet")).thenReturn(paraTablet);

		SincronizacaoBean sinc = new SincronizacaoBean("tablet");
		sinc.addEvent(novo);
		sinc.addEvent(velho);
		sinc.addEvent(desconhecido);
		SincronizacaoBean resposta = SincServerService.processa(sinc, action);

		// The newer event and the event with no stored copy are each written once.
		verify(action).gravaEvent(novo);
		verify(action).gravaEvent(desconhecido);
		// The older event must not overwrite the stored copy.
		verify(action, never()).gravaEvent(velho);
		// Exactly two writes in all, so no other event is written.
		verify(action, times(2)).gravaEvent(any());
		// The response events are the list the action gave for "tablet".
		assertEquals(paraTablet, resposta.getEventos());
	}
}
