/*
 * Aggregates a product for transfer: scalar fields for id, full name, a price and two string
 * markers, plus a brand and lists of authors, codes, complements and texts. It is the root of a
 * graph that reaches MarcaTrans and its DistribuidorTrans list, so serializing one product writes
 * all of them. Setters store references as given and return this, letting a caller build the whole
 * tree in chained calls.
 */
package br.com.evridor.entitytransicao;

import java.io.Serializable;
import java.util.List;

public class ProdutoTrans implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer id;
	private String nomeExtenso;
	/**
	 * Float is binary floating point, so a price given as 19.9f is actually held as
	 * 19.8999996185302734375. Summing many such values can drift by small amounts.
	 */
	private Float vlrPrecoDe;
	private String cadImportado;
	private MarcaTrans marca;
	/**
	 * Each list is kept by reference and may be null. Serialization succeeds only if the runtime
	 * list type and every element in it, including each AutorTrans, is serializable.
	 */
	private List<AutorTrans> autores;
	private List<ProdutoCodigoTrans> produtoCodigo;
	private List<ProdutoComplTrans> produtoCompl;
	private List<ProdutoTextoTrans> produtoTexto;
	/**
	 * estruturado and cadImportado are plain strings, and this class defines no fixed set of
	 * values for them.
	 */
	private String estruturado;
	
	public Integer getId() {
		return id;
	}
	public ProdutoTrans setId(Integer id) {
		this.id = id;
		return this;
	}
	public String getNomeExtenso() {
		return nomeExtenso;
	}
	public ProdutoTrans setNomeExtenso(String nomeExtenso) {
		this.nomeExtenso = nomeExtenso;
		return this;
	}
	public Float getVlrPrecoDe() {
		return vlrPrecoDe;
	}
	public ProdutoTrans setVlrPrecoDe(Float vlrPrecoDe) {
		this.vlrPrecoDe = vlrPrecoDe;
		return this;
	}
	public String getCadImportado() {
		return cadImportado;
	}
	public ProdutoTrans setCadImportado(String cadImportado) {
		this.cadImportado = cadImportado;
		return this;
	}
	public MarcaTrans getMarca() {
		return marca;
	}
	public ProdutoTrans setMarca(MarcaTrans marca) {
		this.marca = marca;
		return this;
	}
	public List<AutorTrans> getAutores() {
		return autores;
	}
	public ProdutoTrans setAutores(List<AutorTrans> autores) {
		this.autores = autores;
		return this;
	}
	public List<ProdutoCodigoTrans> getProdutoCodigo() {
		return produtoCodigo;
	}
	public ProdutoTrans setProdutoCodigo(List<ProdutoCodigoTrans> produtoCodigo) {
		this.produtoCodigo = produtoCodigo;
		return this;
	}
	public List<ProdutoComplTrans> getProdutoCompl() {
		return produtoCompl;
	}
	public ProdutoTrans setProdutoCompl(List<ProdutoComplTrans> produtoCompl) {
		this.produtoCompl = produtoCompl;
		return this;
	}
	public List<ProdutoTextoTrans> getProdutoTexto() {
		return produtoTexto;
	}
	public ProdutoTrans setProdutoTexto(List<ProdutoTextoTrans> produtoTexto) {
		this.produtoTexto = produtoTexto;
		return this;
	}
	public String getEstruturado() {
		return estruturado;
	}
	public ProdutoTrans setEstruturado(String estruturado) {
		this.estruturado = estruturado;
		return this;
	}
	
}
