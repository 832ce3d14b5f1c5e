/*
 * Hands server-sent beans to the client store, removals before inserts or updates.
 */
package br.com.evridor.ereader.sincronizacao;

import java.util.ArrayList;

public interface ISincBeanDAO {
	void inseridosOuAlterados(ArrayList<SincBean> lista);
	void removidos(ArrayList<SincBean> lista);
}
