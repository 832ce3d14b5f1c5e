package br.com.evridor.ereader.andr;

/**
 * Trata as funções OnResize padrão de View do Android
 */
public class SaraivaResizeListener  {

	/**
	 * Padrão para override, onResize, existe porém não a rotina
	 * 
	 * @param id
	 * @param xNew
	 * @param yNew
	 * @param xOld
	 * @param yOld
	 */
	public void OnResize(int id,int xNew, int yNew, int xOld, int yOld){
	}
	
	
}
