/*
 * Serializable author with an id and a name; only the name has a getter.
 */
package br.com.evridor.ereader.andr.entity;

import java.io.Serializable;

public class Autor implements Serializable {

	private String idAutor;
	private String nome;

	public void setIdAutor(String idAutor) {
		this.idAutor = idAutor;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

}
