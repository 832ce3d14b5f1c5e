/*
 * Carries one identity record between layers as a serializable bean: a full name, an email, a
 * login pair, an idCripto string, an owning client id and a URN/UUID string. Each setter returns
 * the instance for chaining. Nothing here checks, derives or links the fields, so each getter
 * returns what was last set, or null.
 */
package br.com.evridor.entitytransicao;

import java.io.Serializable;
import java.util.Date;

public class AdobeIdentTrans implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed Integer ids stay null until set, so unboxing getId() or getIdCliente() into an int on
	 * a fresh object throws NullPointerException.
	 */
	private Integer id;
	private String nomeCompleto;
	private String email;
	private String idCripto;
	private Integer idCliente;
	/**
	 * The field name contains an accented character, while its accessors are getUsuario and
	 * setUsuario. Code that reaches the field directly by name, rather than through the accessors,
	 * must use usuário.
	 */
	private String usuário;
	private String senha;
	private String adobeURNUUID;
	/**
	 * java.util.Date is mutable, and setDataCadastro keeps the caller's reference. Changing that
	 * Date later therefore changes this record's dataCadastro as well.
	 */
	private Date dataCadastro;
	
	public Integer getId() {
		return id;
	}
	public AdobeIdentTrans setId(Integer id) {
		this.id = id;
		return this;
	}
	public String getNomeCompleto() {
		return nomeCompleto;
	}
	public AdobeIdentTrans setNomeCompleto(String nomeCompleto) {
		this.nomeCompleto = nomeCompleto;
		return this;
	}
	public String getEmail() {
		return email;
	}
	public AdobeIdentTrans setEmail(String email) {
		this.email = email;
		return this;
	}
	public String getIdCripto() {
		return idCripto;
	}
	public AdobeIdentTrans setIdCripto(String idCripto) {
		this.idCripto = idCripto;
		return this;
	}
	public Integer getIdCliente() {
		return idCliente;
	}
	public AdobeIdentTrans setIdCliente(Integer idCliente) {
		this.idCliente = idCliente;
		return this;
	}
	public String getUsuario() {
		return usuário;
	}
	public AdobeIdentTrans setUsuario(String usuario) {
		this.usuário = usuario;
		return this;
	}
	public String getSenha() {
		return senha;
	}
	public AdobeIdentTrans setSenha(String senha) {
		this.senha = senha;
		return this;
	}
	public String getAdobeURNUUID() {
		return adobeURNUUID;
	}
	public AdobeIdentTrans setAdobeURNUUID(String adobeURNUUID) {
		this.adobeURNUUID = adobeURNUUID;
		return this;
	}
	public Date getDataCadastro() {
		return dataCadastro;
	}
	public AdobeIdentTrans setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
		return this;
	}
}
