/*
 * Records one library entry tied to an order: the order number and sequence, an ordemBBS string,
 * registration and fulfillment dates, an identifier, integer adobeID and produto values, and book,
 * action and DRM type strings. It links to a BibliotecaBasicaItemTrans, which links to a
 * BibliotecaBasicaTrans, so the whole chain serializes as one object graph. Setters assign and
 * return this, and no field is derived from another. For example, tipoLivro here and tipoLivro on
 * the linked item can differ unless the caller copies one into the other.
 */
package br.com.evridor.entitytransicao;

import java.io.Serializable;
import java.util.Date;

public class BibliotecaTrans implements Serializable {

	private static final long serialVersionUID = 1L;
	
    private Integer id;
    private Integer encomenda;
    private Integer sequencia;
    private String ordemBBS;
    private Date dataCadastro;
    /**
     * Starts null like every field. An unset fulfillment date stays null; it is not filled from
     * the registration date.
     */
    private Date dataFulfillment;
    private String identificador;
    /**
     * adobeID and produto hold plain Integer values rather than object references, so nothing here
     * loads or checks the record they name.
     */
    private Integer adobeID;
    private Integer produto;
    private String tipoLivro;
    private String tipoAcao;
    private String tipoDrm;
    private BibliotecaBasicaItemTrans bibliotecaBasicaItemTrans;
    
	public Integer getId() {
		return id;
	}
	public BibliotecaTrans setId(Integer id) {
		this.id = id;
		return this;
	}
	public Integer getEncomenda() {
		return encomenda;
	}
	public BibliotecaTrans setEncomenda(Integer encomenda) {
		this.encomenda = encomenda;
		return this;
	}
	public Integer getSequencia() {
		return sequencia;
	}
	public BibliotecaTrans setSequencia(Integer sequencia) {
		this.sequencia = sequencia;
		return this;
	}
	public String getOrdemBBS() {
		return ordemBBS;
	}
	public BibliotecaTrans setOrdemBBS(String ordemBBS) {
		this.ordemBBS = ordemBBS;
		return this;
	}
	public Date getDataCadastro() {
		return dataCadastro;
	}
	public BibliotecaTrans setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
		return this;
	}
	public Date getDataFulfillment() {
		return dataFulfillment;
	}
	public BibliotecaTrans setDataFulfillment(Date dataFulfillment) {
		this.dataFulfillment = dataFulfillment;
		return this;
	}
	public String getIdentificador() {
		return identificador;
	}
	public BibliotecaTrans setIdentificador(String identificador) {
		this.identificador = identificador;
		return this;
	}
	public Integer getAdobeID() {
		return adobeID;
	}
	public BibliotecaTrans setAdobeID(Integer adobeID) {
		this.adobeID = adobeID;
		return this;
	}
	public Integer getProduto() {
		return produto;
	}
	public BibliotecaTrans setProduto(Integer produto) {
		this.produto = produto;
		return this;
	}
	public String getTipoLivro() {
		return tipoLivro;
	}
	public BibliotecaTrans setTipoLivro(String tipoLivro) {
		this.tipoLivro = tipoLivro;
		return this;
	}
	public String getTipoAcao() {
		return tipoAcao;
	}
	public BibliotecaTrans setTipoAcao(String tipoAcao) {
		this.tipoAcao = tipoAcao;
		return this;
	}
	public String getTipoDrm() {
		return tipoDrm;
	}
	public BibliotecaTrans setTipoDrm(String tipoDrm) {
		this.tipoDrm = tipoDrm;
		return this;
	}
	public BibliotecaBasicaItemTrans getBibliotecaBasicaItemTrans() {
		return bibliotecaBasicaItemTrans;
	}
	public BibliotecaTrans setBibliotecaBasicaItemTrans(BibliotecaBasicaItemTrans bibliotecaBasicaItemTrans) {
		this.bibliotecaBasicaItemTrans = bibliotecaBasicaItemTrans;
		return this;
	}
	
}
