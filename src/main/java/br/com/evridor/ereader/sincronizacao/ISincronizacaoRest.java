package br.com.evridor.ereader.sincronizacao;

import java.util.ArrayList;

public interface ISincronizacaoRest {

	/**
	 * Envia os eventos ao servidor e retorna os eventos devolvidos por ele.
	 */
	public ArrayList<SincEventBean> enviaParaServidor(SincronizacaoBean bean);

	/**
	 * Checked before each send; when false, sincronize makes no request and keeps the events
	 * pending.
	 */
	public boolean isConnected();

}
