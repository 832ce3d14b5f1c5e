/*
 * Holder that pairs a book with the view showing it.
 */
package br.com.evridor.ereader.andr;

import android.view.View;

import br.com.evridor.ereader.andr.entity.LivroCliente;

public class DownloadInfo {
	
	public LivroCliente livro;
	public View view;
}
