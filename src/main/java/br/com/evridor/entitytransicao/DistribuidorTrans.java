/*
 * Holds a distributor's configuration as a serializable bean: names and ids, two URL strings, two
 * key strings, a loan limit, a link expiration number and a DRM type. MarcaTrans keeps a list of
 * these. Each setter stores its value unchanged and returns this. URLs are not parsed and keys are
 * not decoded, so the class accepts malformed text as readily as valid text.
 */
package br.com.evridor.entitytransicao;

import java.io.Serializable;

public class DistribuidorTrans implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer id;
	private String nome;
	private String distribUID;
	private String descricao;
	private String distribURL;
	private String notificURL;
	private String chavePublica;
	private String chaveCompart;
	/**
	 * Integer limits stay null until set. Unboxing code such as int max = d.getQtdMaxEmprest()
	 * therefore throws NullPointerException on a fresh instance.
	 */
	private Integer qtdMaxEmprest;
	/**
	 * This class does not fix a unit for linkExpiracao. It stores whatever integer is given,
	 * including zero or a negative value.
	 */
	private Integer linkExpiracao;
	private String tipoDRM;

	public Integer getId() {
		return id;
	}
	public DistribuidorTrans setId(Integer id) {
		this.id = id;
		return this;
	}
	public String getNome() {
		return nome;
	}
	public DistribuidorTrans setNome(String nome) {
		this.nome = nome;
		return this;
	}
	public String getDistribUID() {
		return distribUID;
	}
	public DistribuidorTrans setDistribUID(String distribUID) {
		this.distribUID = distribUID;
		return this;
	}
	public String getDescricao() {
		return descricao;
	}
	public DistribuidorTrans setDescricao(String descricao) {
		this.descricao = descricao;
		return this;
	}
	public String getDistribURL() {
		return distribURL;
	}
	public DistribuidorTrans setDistribURL(String distribURL) {
		this.distribURL = distribURL;
		return this;
	}
	public String getNotificURL() {
		return notificURL;
	}
	public DistribuidorTrans setNotificURL(String notificURL) {
		this.notificURL = notificURL;
		return this;
	}
	public String getChavePublica() {
		return chavePublica;
	}
	public DistribuidorTrans setChavePublica(String chavePublica) {
		this.chavePublica = chavePublica;
		return this;
	}
	public String getChaveCompart() {
		return chaveCompart;
	}
	public DistribuidorTrans setChaveCompart(String chaveCompart) {
		this.chaveCompart = chaveCompart;
		return this;
	}
	public Integer getQtdMaxEmprest() {
		return qtdMaxEmprest;
	}
	public DistribuidorTrans setQtdMaxEmprest(Integer qtdMaxEmprest) {
		this.qtdMaxEmprest = qtdMaxEmprest;
		return this;
	}
	public Integer getLinkExpiracao() {
		return linkExpiracao;
	}
	public DistribuidorTrans setLinkExpiracao(Integer linkExpiracao) {
		this.linkExpiracao = linkExpiracao;
		return this;
	}
	public String getTipoDRM() {
		return tipoDRM;
	}
	public DistribuidorTrans setTipoDRM(String tipoDRM) {
		this.tipoDRM = tipoDRM;
		return this;
	}

}
