/*
 * Callback that Network runs after each response without an ERROR header.
 */
package br.com.evridor.ereader.andr.integ;

public interface NetworkAction {

	void processarConexaoInternet();
}
