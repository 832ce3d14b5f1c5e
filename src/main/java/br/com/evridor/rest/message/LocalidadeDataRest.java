/*
 * Read-only: codigo and nome have no setters, so they are filled only by JSON parsing by field
 * name.
 */
package br.com.evridor.rest.message;

/** A city of SERV/Localidade/{UF}. */
public class LocalidadeDataRest {

	private String codigo;
	private String nome;

	public String getCodigo() {
		return codigo;
	}

	public String getNome() {
		return nome;
	}

}
