/*
 * Serializable base bean for records synced with the cloud, holding the action code, book id,
 * record id, creation date and user that subclasses such as AnotacaoCloud share.
 */
package br.com.evridor.ereader.cloud;

import java.io.Serializable;
import java.util.Date;

public class CloudBean implements Serializable {

	public enum Acao {
		// ATENCAO NUNCA MUDAR VALORES AQUI
		ADD(1), CHANGE(2), DELETE(0);

		int id;

		private Acao(int i) {
			id = i;
		}

		public int getId() {
			return id;
		}

	}

	private int acao;
	private String idLivro;
	private String id;
	private Date dataCriacao;
	/**
	 * Stored under an accented name but exposed through the unaccented getUsuario and setUsuario.
	 */
	private String usuário;

	public int getAcao() {
		return acao;
	}

	public void setAcao(int acao) {
		this.acao = acao;
	}

	public String getIdLivro() {
		return idLivro;
	}

	public void setIdLivro(String idLivro) {
		this.idLivro = idLivro;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public String getUsuario() {
		return usuário;
	}

	public void setUsuario(String usuário) {
		this.usuário = usuário;
	}

}
