/*
 * Writes each incoming event that is newer than its stored copy, or has none, then refills the
 * same bean with events for that device.
 */
package br.com.evridor.ereader.sincronizacao;

public final class SincServerService {

	public static SincronizacaoBean processa(SincronizacaoBean sinc,	SincServerServiceAction action) {



		for (SincEventBean s : sinc.getEventos()) {
			SincEventBean e = action.get(s);
			if (e == null || s.getData().getTime() > e.getData().getTime()) {
				action.gravaEvent(s);
			}
		}

		sinc.getEventos().clear();
		sinc.getEventos().addAll(action.getEventosParaCliente(sinc.getIdDispositivo()));

		return sinc;
	}

}
