/*
 * Serializable cloud record for a book annotation: start and end XPointer strings, the annotated
 * content and a user description, on top of the action, ids, date and user inherited from
 * CloudBean.
 */
package br.com.evridor.ereader.cloud;

import java.io.Serializable;

public class AnotacaoCloud extends CloudBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String xPointerInicio;
	private String xPointerFim;
	private String conteudo;
	private String descricao;

	public String getxPointerInicio() {
		return xPointerInicio;
	}

	public void setxPointerInicio(String xPointerInicio) {
		this.xPointerInicio = xPointerInicio;
	}

	public String getxPointerFim() {
		return xPointerFim;
	}

	public void setxPointerFim(String xPointerFim) {
		this.xPointerFim = xPointerFim;
	}

	public String getConteudo() {
		return conteudo;
	}

	public void setConteudo(String conteudo) {
		this.conteudo = conteudo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public String toString() {
		// Inherited fields are read through their getters. CloudBean does not override toString,
		// so super.toString() gives Object's class@hash text, which repeats the hash already
		// printed by hashCode().
		return "AnotacaoCloud [conteudo=" + conteudo + ", descricao=" + descricao + ", xPointerFim=" + xPointerFim
				+ ", xPointerInicio=" + xPointerInicio + ", getAcao()=" + getAcao() + ", getDataCriacao()=" + getDataCriacao()
				+ ", getId()=" + getId() + ", getIdLivro()=" + getIdLivro() + ", getUsuario()=" + getUsuario() + ", getClass()="
				+ getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString() + "]";
	}

}
