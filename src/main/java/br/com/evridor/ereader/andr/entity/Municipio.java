/*
 * Holds codMunicipio and descMunicipio as two strings with plain accessors; nothing checks them or
 * keeps them paired.
 */
package br.com.evridor.ereader.andr.entity;

public class Municipio {

	private String codMunicipio;
	private String descMunicipio;

	public String getCodMunicipio() {
		return codMunicipio;
	}

	public void setCodMunicipio(String codMunicipio) {
		this.codMunicipio = codMunicipio;
	}

	public String getDescMunicipio() {
		return descMunicipio;
	}

	public void setDescMunicipio(String descMunicipio) {
		this.descMunicipio = descMunicipio;
	}

}
