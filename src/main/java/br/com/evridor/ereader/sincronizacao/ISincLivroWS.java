/*
 * Fetches and sends book sync records over a web service; either call may throw.
 */
package br.com.evridor.ereader.sincronizacao;

import java.util.List;

public interface ISincLivroWS {

	List<LivroSincDataRest> getLivrosSinc() throws Exception;

	void sendLivroSinc(List<LivroSincDataRest> pList) throws Exception;

}
