/*
 * Callbacks for showing or removing a book's details fragment, removing the FOptions fragment and
 * refreshing the library screen.
 */
package br.com.evridor.ereader.andr;

public interface ShelfInterface {
	public void addLivroDetailsFragment(String livroId);
	public void deleteLivroDetailsFragment();
	public void deleteFOptionsFragment();
	public void updateLibraryScreen();
}
