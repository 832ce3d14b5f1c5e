/*
 * Holds one text block for a product, labelled by a tipoTexto string. ProdutoTrans keeps several
 * of these in its produtoTexto list, so one product can carry texts of different kinds. Setters
 * return this for chaining.
 */
package br.com.evridor.entitytransicao;

import java.io.Serializable;

public class ProdutoTextoTrans implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer id;
	private String tipoTexto;
	private String texto;
	
	public Integer getId() {
		return id;
	}
	public ProdutoTextoTrans setId(Integer id) {
		this.id = id;
		return this;
	}
	public String getTipoTexto() {
		return tipoTexto;
	}
	public ProdutoTextoTrans setTipoTexto(String tipoTexto) {
		this.tipoTexto = tipoTexto;
		return this;
	}
	public String getTexto() {
		return texto;
	}
	public ProdutoTextoTrans setTexto(String texto) {
		this.texto = texto;
		return this;
	}
	
}
