/*
 * Holds one product code string together with an fgTipo string that marks its kind. ProdutoTrans
 * keeps a list of these, so one product can carry several codes of different kinds.
 */
package br.com.evridor.entitytransicao;

import java.io.Serializable;

public class ProdutoCodigoTrans implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String codigo;
	private String fgTipo;
	
	public String getCodigo() {
		return codigo;
	}
	public ProdutoCodigoTrans setCodigo(String codigo) {
		this.codigo = codigo;
		return this;
	}
	public String getFgTipo() {
		return fgTipo;
	}
	public ProdutoCodigoTrans setFgTipo(String fgTipo) {
		this.fgTipo = fgTipo;
		return this;
	}
	
}
