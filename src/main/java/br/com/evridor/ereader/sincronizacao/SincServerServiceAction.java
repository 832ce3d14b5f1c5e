/*
 * Server storage hooks for SincServerService.processa: look up an event, write it, and list a
 * device's outbound events.
 */
package br.com.evridor.ereader.sincronizacao;

import java.util.ArrayList;

public interface SincServerServiceAction {

	SincEventBean get(SincEventBean s);

	void gravaEvent(SincEventBean s);

	ArrayList<SincEventBean> getEventosParaCliente(String idDispositivo);


}
