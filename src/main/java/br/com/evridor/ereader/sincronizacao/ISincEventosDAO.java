/*
 * Stores sync events one at a time through insert, get, update and delete, plus hasMore.
 */
package br.com.evridor.ereader.sincronizacao;

public interface ISincEventosDAO {
	boolean hasMore();

	void insert(SincEventBean pBean);

	SincEventBean get(SincEventBean pBean);

	void delete(SincEventBean pBean);

	void update(SincEventBean pBean);

}
