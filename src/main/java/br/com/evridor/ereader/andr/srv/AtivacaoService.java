/*
 * Holds only the activation service path prefix and a log tag.
 */
package br.com.evridor.ereader.andr.srv;

public class AtivacaoService {
	private static final String PATH = "SERV/Ativacao/";

	private static final String TAG = "SDR";
}
