package br.com.evridor.ereader.util;

/**
 * Progress callback; the interface itself does not enforce the 0-100 range.
 */
public interface ConverterAction {
	
	/**
	 * Define o valor (0-100) de percentual concluido
	 */
	void setValuePorcentagem(int value);
	
	int getValuePorcentagem();
}
