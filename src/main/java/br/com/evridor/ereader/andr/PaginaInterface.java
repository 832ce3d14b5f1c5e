/*
 * Callbacks a page screen offers to toggle its toolbars, lock scrolling and move between screens.
 */
package br.com.evridor.ereader.andr;

public interface PaginaInterface {
	public void showBotton();
	public void hideBotton();
	public void invertBotton();
	public void lockScroll(boolean lock);

	public void gotoNextScreen();
	public void gotoPreviousScreen();

}
