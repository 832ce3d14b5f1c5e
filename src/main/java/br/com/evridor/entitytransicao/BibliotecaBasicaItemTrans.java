/*
 * Represents one item of a basic library as a serializable bean: a product id, a validity window
 * given by two dates, a maximum and a current association count, an active flag, an array of
 * device strings, and book and action type strings. The item points up to its parent
 * BibliotecaBasicaTrans, and BibliotecaTrans in turn points to an item, so serializing a
 * BibliotecaTrans writes this item and its parent too. Every setter returns this and none
 * validates its argument. The class therefore does not enforce that the start date precedes the
 * end date, or that qtdAssociado stays at or below qtdMaximaAssociado.
 */
package br.com.evridor.entitytransicao;

import java.io.Serializable;
import java.util.Date;

public class BibliotecaBasicaItemTrans implements Serializable {

	private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer idProduto;
    private Date dataValidadeInicial;
    private Date dataValidadeFinal;
    private Integer qtdMaximaAssociado;
    private Integer qtdAssociado;
    private String fgAtivo;
    private Date dataCadastro;
    /**
     * Serialized together with the item, and a null parent is written and read back as null.
     */
    private BibliotecaBasicaTrans bibliotecaBasicaTrans;
    /**
     * setDispositivos keeps the caller's array itself rather than a copy, so later writes to that
     * array show up here. getDispositivos hands out the same array, and changes made through it
     * also change this item.
     */
    private String[] dispositivos;
    private String tipoLivro;
    private String tipoAcao;
    
	public Integer getId() {
		return id;
	}
	public BibliotecaBasicaItemTrans setId(Integer id) {
		this.id = id;
		return this;
	}
	public Date getDataValidadeInicial() {
		return dataValidadeInicial;
	}
	public BibliotecaBasicaItemTrans setDataValidadeInicial(Date dataValidadeInicial) {
		this.dataValidadeInicial = dataValidadeInicial;
		return this;
	}
	public Date getDataValidadeFinal() {
		return dataValidadeFinal;
	}
	public BibliotecaBasicaItemTrans setDataValidadeFinal(Date dataValidadeFinal) {
		this.dataValidadeFinal = dataValidadeFinal;
		return this;
	}
	public Integer getQtdMaximaAssociado() {
		return qtdMaximaAssociado;
	}
	public BibliotecaBasicaItemTrans setQtdMaximaAssociado(Integer qtdMaximaAssociado) {
		this.qtdMaximaAssociado = qtdMaximaAssociado;
		return this;
	}
	public Integer getQtdAssociado() {
		return qtdAssociado;
	}
	public BibliotecaBasicaItemTrans setQtdAssociado(Integer qtdAssociado) {
		this.qtdAssociado = qtdAssociado;
		return this;
	}
	public String getFgAtivo() {
		return fgAtivo;
	}
	public BibliotecaBasicaItemTrans setFgAtivo(String fgAtivo) {
		this.fgAtivo = fgAtivo;
		return this;
	}
	public Date getDataCadastro() {
		return dataCadastro;
	}
	public BibliotecaBasicaItemTrans setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
		return this;
	}
	public BibliotecaBasicaTrans getBibliotecaBasicaTrans() {
		return bibliotecaBasicaTrans;
	}
	public BibliotecaBasicaItemTrans setBibliotecaBasicaTrans(BibliotecaBasicaTrans bibliotecaBasicaTrans) {
		this.bibliotecaBasicaTrans = bibliotecaBasicaTrans;
		return this;
	}
	public String[] getDispositivos() {
		return dispositivos;
	}
	public BibliotecaBasicaItemTrans setDispositivos(String[] dispositivos) {
		this.dispositivos = dispositivos;
		return this;
	}
	public Integer getIdProduto() {
		return idProduto;
	}
	public BibliotecaBasicaItemTrans setIdProduto(Integer idProduto) {
		this.idProduto = idProduto;
		return this;
	}
	public String getTipoLivro() {
		return tipoLivro;
	}
	public BibliotecaBasicaItemTrans setTipoLivro(String tipoLivro) {
		this.tipoLivro = tipoLivro;
		return this;
	}
	public String getTipoAcao() {
		return tipoAcao;
	}
	public BibliotecaBasicaItemTrans setTipoAcao(String tipoAcao) {
		this.tipoAcao = tipoAcao;
		return this;
	}
}
