/*
 * Holds one complementary value for a product as a serializable bean: an id, three integer fields
 * named carcamid, carcagid and cadid, and a compl string. Setters return this for chaining.
 */
package br.com.evridor.entitytransicao;

import java.io.Serializable;

public class ProdutoComplTrans implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer id;
	private Integer carcamid;
	private Integer carcagid;
	private Integer cadid;
	/**
	 * compl is free text, and nothing here ties its content to the three integer fields.
	 * ProdutoTrans holds any number of these entries in its produtoCompl list.
	 */
	private String compl;
	
	public Integer getId() {
		return id;
	}
	public ProdutoComplTrans setId(Integer id) {
		this.id = id;
		return this;
	}
	public Integer getCarcamid() {
		return carcamid;
	}
	public ProdutoComplTrans setCarcamid(Integer carcamid) {
		this.carcamid = carcamid;
		return this;
	}
	public Integer getCarcagid() {
		return carcagid;
	}
	public ProdutoComplTrans setCarcagid(Integer carcagid) {
		this.carcagid = carcagid;
		return this;
	}
	public Integer getCadid() {
		return cadid;
	}
	public ProdutoComplTrans setCadid(Integer cadid) {
		this.cadid = cadid;
		return this;
	}
	public String getCompl() {
		return compl;
	}
	public ProdutoComplTrans setCompl(String compl) {
		this.compl = compl;
		return this;
	}
	
}
