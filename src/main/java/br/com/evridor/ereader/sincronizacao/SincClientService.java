package br.com.evridor.ereader.sincronizacao;

import br.com.evridor.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Orquestra a sincronizaçao do lado do cliente: guarda os eventos pendentes
 * (serializados em arquivo, se informado) e os envia periodicamente ao servidor.
 */
public class SincClientService {

	private Timer timer;
	/**
	 * 5 * 60 * 1000 = 300000 ms. This is both the first delay and the repeat interval.
	 */
	private static final long PERIOD_SINC_MILLIS = 5 * 60 * 1000;//COLOCA COM PERIODO A CADA 5M
	private ISincronizacaoRest rest;
	private ISincBeanDAO rw;
	/**
	 * Stops sincronize from running again while a run is in progress; it is reset in finally.
	 */
	private boolean sincronizando = false;
	private boolean desligarTimer = false;
	private SincronizacaoBean sincronizacaoBean;
	private File fileSerialization;
	

	/**
	 * A bean restored from the file keeps its own device id, and idDispositivo is used only when
	 * nothing is restored (null).
	 */
	public SincClientService(String idDispositivo, ISincronizacaoRest pIAcessoDadosRest, ISincBeanDAO pIRead,
			File pFile) {
		super();
		rest = pIAcessoDadosRest;
		rw = pIRead;
		fileSerialization = pFile;
		if (fileSerialization != null) {
			sincronizacaoBean = (SincronizacaoBean) Util.openSerializable(fileSerialization);
		}
		if (sincronizacaoBean == null) {
			sincronizacaoBean = new SincronizacaoBean(idDispositivo);
		}
		
	}

	/**
	 * Blocks reiniciaTimer until ligarTimer is called. Events are still recorded and saved
	 * meanwhile.
	 */
	public void desligarTimer() {	
		pararTimer();
		desligarTimer = true;
	}

	/**
	 * Restarts only when events are pending; otherwise the next recorded event starts the timer.
	 */
	public void ligarTimer() {	
		desligarTimer = false;
		if(!sincronizacaoBean.getEventos().isEmpty()){
			reiniciaTimer();
		}
	}


	
	/**
	 * Without a file, pending events are held only in memory and a new instance starts empty.
	 */
	private void save() {
		
		if (fileSerialization != null) {		
			Util.saveSerializable(fileSerialization,sincronizacaoBean);
		}
	}



	/**
	 * Unlike desligarTimer, this lets the next recorded event start the timer again.
	 */
	public void finalizar(){
		pararTimer();
	}
	
	
	private void pararTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	

	
	/**
	 * registra um evento de insercao ou alteracao do bean
	 */
	public void insertOrUpdate(SincBean pBean) {
		addEvent(getBeanEvent(SincEventBean.Evento.UPDATE, pBean));
	}


	/**
	 * registra um evento de remocao do bean
	 */
	public void delete(SincBean pBean) {
		addEvent(getBeanEvent(SincEventBean.Evento.DELETE, pBean));
	}

	/**
	 * The local clock in milliseconds; this timestamp decides conflicts against server events.
	 */
	private SincEventBean getBeanEvent(SincEventBean.Evento evento, SincBean pBean) {		
		return new SincEventBean(new java.sql.Date(System.currentTimeMillis()), evento, pBean);
	}



	/**
	 * adiciona o evento ou atualiza o evento ja existente do mesmo bean
	 */
	private synchronized void addEvent(SincEventBean pBean) {	
		// Reuses the pending event for the same bean id, so a DELETE after an UPDATE replaces it
		// and only the last action is sent.
		SincEventBean bean = get(pBean.getBean().getId());
		if(bean != null){
			bean.setBean(pBean.getBean());
			bean.setData(pBean.getData());
			bean.setEvento(pBean.getEvento());
		}else{
			sincronizacaoBean.addEvent(pBean);	
		}
		// Saved before scheduling, so a crash after this call does not lose the event.
		save();
		reiniciaTimer();
	}


	private void reiniciaTimer() {
		// An already running timer is kept, so new events do not push back its schedule.
		if (!desligarTimer && timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						sincronize();
					} catch (RuntimeException e) {
						// o timer segue e tenta novamente no proximo periodo
					}
				}
			}, PERIOD_SINC_MILLIS, PERIOD_SINC_MILLIS);
		}
	}


	private SincEventBean get(String id) {
		//FIXME MELHORAR PARA PERFORMANCE
		for(SincEventBean s : sincronizacaoBean.getEventos()){
			if(s.getBean().getId().equals(id)){
				return s;
			}
		}
		return null;
	}

	/**
	 * Envia os eventos pendentes ao servidor e aplica localmente os eventos recebidos.
	 */
	public synchronized void sincronize() {
		if (sincronizando == false) {
			sincronizando = true;
			try {
				// When empty or offline, nothing is sent and the timer keeps running.
				if (!sincronizacaoBean.isEmpty() && rest.isConnected()) {
					ArrayList<SincEventBean> retorno = rest.enviaParaServidor(sincronizacaoBean);					
					ArrayList<SincBean> removidos = new ArrayList<SincBean>();
					ArrayList<SincBean> inseridosOuAlterados = new ArrayList<SincBean>();
					for (SincEventBean s : retorno) {
						boolean adicionar = false;
						// Events the pending list already contains are not applied again.
						if(!sincronizacaoBean.getEventos().contains(s)){
							SincEventBean bean = get(s.getBean().getId());
							if(bean != null){
								// The newer timestamp wins; on a tie the local event is kept.
								if(bean.getData().getTime() < s.getData().getTime()){
									adicionar = true;
								}//caso contrario o evento local e o mais recente
							}else{
								adicionar = true;
							}
						}
						if(adicionar){
							if(s.getEvento() == SincEventBean.Evento.DELETE){
								removidos.add(s.getBean());
							}else{
								inseridosOuAlterados.add(s.getBean());
							}
						}
					}
					//o DAO do cliente aplica as remocoes e as insercoes/alteracoes
					try {
						if(removidos.size() > 0){
							rw.removidos(removidos);
						}
					} catch (Exception e) {
						// mantem os eventos pendentes para a proxima tentativa
						throw new RuntimeException(e);
					}
					try {
						if(inseridosOuAlterados.size() > 0){
							rw.inseridosOuAlterados(inseridosOuAlterados);
						}
					} catch (Exception e) {
						// mantem os eventos pendentes para a proxima tentativa
						throw new RuntimeException(e);
					}

					//todos os eventos pendentes foram enviados
					sincronizacaoBean.getEventos().clear();
					save();
					// Stays stopped until the next event is recorded.
					pararTimer();
				}
			} finally {
				sincronizando = false;
			}
		}
	}

}
