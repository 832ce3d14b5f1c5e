/*
 * Mutable holder of the book fields described in the comments beside them: text identifiers and
 * labels, int counters, a reading percentage, an author array and a pre-sale Date. Unlike the
 * other message classes, its setters return void and it is not Serializable. toString lists every
 * field, printing the authors through Arrays.toString.
 */
package br.com.evridor.rest.message;

import java.util.Arrays;
import java.util.Date;

public class BibliotecaDataRest {
	private String id; // identificador textual
	private String tpLvrSgl; // Tipo do livro sigla
	private String tpLvr; // Tipo do livro
	private String tpAcaoSgl; //Tipo de acao da sigla
	private String tpAcao; // Tipo de acao do livro
	private String tpDRM; // Tipo do DRM
	private String formato; // Tipo do formato
	/**
	 * dtCad, dtInLt and dtUltLt are kept as text while dtPrevenda is a Date; no format is enforced
	 * on the text dates.
	 */
	private String dtCad; // Data de cadastro
	private String nmExtso; // Nome do livro
	private String snpse; // Sinopse do livro
	private String marca; // nome sigla da marca do livro
	/**
	 * int and double fields default to 0 and 0.0, so an unset value cannot be told apart from a
	 * real zero.
	 */
	private int idMarca; // id marca
	private String idioma; // Idioma do livro
	private int prodId;
	private int encom;
	private int qtdPg;
	private int qtdPgLd;
	/**
	 * percLd is stored as given; nothing here ties it to qtdPgLd and qtdPg or keeps it within a
	 * range.
	 */
	private double percLd;
	private String uuid; // Identificacao unica do Tipo do livro
	private String dtInLt; // Data inicial da leitura
	private String dtUltLt; // Data da ultima leitura
	/**
	 * The field name starts with a capital letter; its accessors are getAutores and setAutores.
	 */
	private AutorDataRest[] Autores; // Array de Autores
	private Date dtPrevenda; // Data pre-venda
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTpLvrSgl() {
		return tpLvrSgl;
	}
	public void setTpLvrSgl(String tpLvrSgl) {
		this.tpLvrSgl = tpLvrSgl;
	}
	public String getTpLvr() {
		return tpLvr;
	}
	public void setTpLvr(String tpLvr) {
		this.tpLvr = tpLvr;
	}
	public String getTpAcaoSgl() {
		return tpAcaoSgl;
	}
	public void setTpAcaoSgl(String tpAcaoSgl) {
		this.tpAcaoSgl = tpAcaoSgl;
	}
	public String getTpAcao() {
		return tpAcao;
	}
	public void setTpAcao(String tpAcao) {
		this.tpAcao = tpAcao;
	}
	public String getTpDRM() {
		return tpDRM;
	}
	public void setTpDRM(String tpDRM) {
		this.tpDRM = tpDRM;
	}
	public String getFormato() {
		return formato;
	}
	public void setFormato(String formato) {
		this.formato = formato;
	}
	public String getDtCad() {
		return dtCad;
	}
	public void setDtCad(String dtCad) {
		this.dtCad = dtCad;
	}
	public String getNmExtso() {
		return nmExtso;
	}
	public void setNmExtso(String nmExtso) {
		this.nmExtso = nmExtso;
	}
	public String getSnpse() {
		return snpse;
	}
	public void setSnpse(String snpse) {
		this.snpse = snpse;
	}
	public String getMarca() {
		return marca;
	}
	public void setMarca(String marca) {
		this.marca = marca;
	}
	public String getIdioma() {
		return idioma;
	}
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getDtInLt() {
		return dtInLt;
	}
	public void setDtInLt(String dtInLt) {
		this.dtInLt = dtInLt;
	}
	public String getDtUltLt() {
		return dtUltLt;
	}
	public void setDtUltLt(String dtUltLt) {
		this.dtUltLt = dtUltLt;
	}
	public int getIdMarca() {
		return idMarca;
	}
	public void setIdMarca(int idMarca) {
		this.idMarca = idMarca;
	}
	public int getProdId() {
		return prodId;
	}
	public void setProdId(int prodId) {
		this.prodId = prodId;
	}
	public int getEncom() {
		return encom;
	}
	public void setEncom(int encom) {
		this.encom = encom;
	}
	public int getQtdPg() {
		return qtdPg;
	}
	public void setQtdPg(int qtdPg) {
		this.qtdPg = qtdPg;
	}
	public int getQtdPgLd() {
		return qtdPgLd;
	}
	public void setQtdPgLd(int qtdPgLd) {
		this.qtdPgLd = qtdPgLd;
	}
	public double getPercLd() {
		return percLd;
	}
	public void setPercLd(double percLd) {
		this.percLd = percLd;
	}
	public AutorDataRest[] getAutores() {
		return Autores;
	}
	/**
	 * Stores the caller's array reference, not a copy, so later changes to that array or its
	 * elements show through getAutores.
	 */
	public void setAutores(AutorDataRest[] autores) {
		Autores = autores;
	}
	/**
	 * getDataPrevenda and getDtPrevenda return the same field, so bean introspection sees two read
	 * properties, dataPrevenda and dtPrevenda, and only dtPrevenda is writable.
	 */
	public Date getDataPrevenda() {
		return dtPrevenda;
	}
	public Date getDtPrevenda() {
		return dtPrevenda;
	}
	/**
	 * The Date is kept by reference, so changing it after the call changes this object's value.
	 */
	public void setDtPrevenda(Date dtPrevenda) {
		this.dtPrevenda = dtPrevenda;
	}
		
	@Override
	public String toString() {
		// Arrays.toString prints null for a null author array and otherwise uses each
		// AutorDataRest's own toString.
		return "BibliotecaDataRest [id=" + id + ", tpLvrSgl=" + tpLvrSgl + ", tpLvr=" + tpLvr
				+ ", tpAcaoSgl=" + tpAcaoSgl + ", tpAcao=" + tpAcao + ", tpDRM="
				+ tpDRM + ", formato=" + formato + ", dtCad=" + dtCad
				+ ", nmExtso=" + nmExtso + ", snpse=" + snpse + ", marca=" + marca
				+ ", idioma=" + idioma + ", uuid=" + uuid + ", dtInLt=" + dtInLt
				+ ", dtUltLt=" + dtUltLt + ", idMarca=" + idMarca + ", prodId="
				+ prodId + ", encom=" + encom + ", qtdPg=" + qtdPg
				+ ", qtdPgLd=" + qtdPgLd + ", percLd=" + percLd + ", Autores="
				+ Arrays.toString(Autores) + ", dtPrevenda=" + dtPrevenda + "]";
	}
	
	
}
