/*
 * Callbacks from selection markers and TextActionView's buttons to the object that handles
 * highlighting: marker press positions, highlight, comment and cancel.
 */
package br.com.evridor.ereader.andr;

public interface TextActionInterface {

	public void markerPointerDown(MarkerView markerView, int posX, int posY);

	public void markerPointerUp(MarkerView markerView, int posX, int posY);

	public void addHighLight(String startPoint, String endPoint);

	public void markerCancel();
	
	public void createHighlight();

}
