package br.com.evridor.ereader.sincronizacao;

import java.io.Serializable;

/**
 * The id is the merge key: SincClientService keeps at most one pending event per id, and ids must
 * not be null.
 */
public interface SincBean extends Serializable {

	/**
	 * retorna o identificador do bean
	 */
	public String getId();

}
