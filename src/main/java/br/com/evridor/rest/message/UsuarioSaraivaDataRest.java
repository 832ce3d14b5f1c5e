package br.com.evridor.rest.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class UsuarioSaraivaDataRest.
 */
public class UsuarioSaraivaDataRest implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The email. */
	private String email;

	/** The senha. */
	private String senha;

	/** The nome completo. */
	private String nomeCompleto;

	/** The tipo documento. */
	private String tipoDocumento;

	/** The numero documento. */
	private String numeroDocumento;

	/** The data nascimento. */
	private String dataNascimento;

	/** The sexo. */
	private String sexo;

	/** The cidade. */
	private String cidade;

	/** The estado. */
	private String estado;

	/** The bairro. */
	private String bairro;

	/** The complemento. */
	private String complemento;

	/** The endereco. */
	private String endereco;

	/** The numero. */
	private String numero;

	/** The cep. */
	private String cep;

	/** The pais. */
	private String pais;

	/** The ocupacao. */
	private String ocupacao;

	/** The estado civil. */
	private String estadoCivil;

	/** The receber email ofertas. */
	private boolean receberEmailOfertas;

	/** The telefones. */
	private List<TelefoneDataRest> telefones = new ArrayList<>();

	/** The filhos. */
	private boolean filhos;

	/**
	 * Sets the email.
	 *
	 * @param email the email
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setEmail(String email) {
		// Each setter stores the value unchecked, accepts null and returns this so calls can be
		// chained.
		this.email = email;
		return this;
	}

	/**
	 * Sets the senha.
	 *
	 * @param senha the senha
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setSenha(String senha) {
		this.senha = senha;
		return this;
	}

	/**
	 * Sets the nome completo.
	 *
	 * @param nomeCompleto the nome completo
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setNomeCompleto(String nomeCompleto) {
		this.nomeCompleto = nomeCompleto;
		return this;
	}

	/**
	 * Sets the tipo documento.
	 *
	 * @param tipoDocumento the tipo documento
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setTipoDocumento(String tipoDocumento) {
		// Nothing here ties tipoDocumento to numeroDocumento; each is set on its own.
		this.tipoDocumento = tipoDocumento;
		return this;
	}

	/**
	 * Sets the numero documento.
	 *
	 * @param numeroDocumento the numero documento
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
		return this;
	}

	/**
	 * Sets the data nascimento.
	 *
	 * @param dataNasc the data nasc
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setDataNascimento(String dataNasc) {
		// The birth date is kept as a String; no format is checked or parsed here.
		this.dataNascimento = dataNasc;
		return this;
	}

	/**
	 * Sets the sexo.
	 *
	 * @param sexo the sexo
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setSexo(String sexo) {
		this.sexo = sexo;
		return this;
	}

	/**
	 * Sets the estado civil.
	 *
	 * @param estadoCivil the estado civil
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setEstadoCivil(String estadoCivil) {
		this.estadoCivil = estadoCivil;
		return this;
	}

	/**
	 * Sets the ocupacao.
	 *
	 * @param ocupacao the ocupacao
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setOcupacao(String ocupacao) {
		this.ocupacao = ocupacao;
		return this;
	}

	/**
	 * Sets the pais.
	 *
	 * @param pais the pais
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setPais(String pais) {
		this.pais = pais;
		return this;
	}

	/**
	 * Sets the endereco.
	 *
	 * @param endereco the endereco
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setEndereco(String endereco) {
		this.endereco = endereco;
		return this;
	}

	/**
	 * Sets the numero.
	 *
	 * @param string the string
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setNumero(String string) {
		// As a String, leading zeros in the number are preserved.
		this.numero = string;
		return this;
	}

	/**
	 * Gets the numero.
	 *
	 * @return the numero
	 */
	public String getNumero() {
		return numero;
	}

	/**
	 * Sets the complemento.
	 *
	 * @param complemento the complemento
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setComplemento(String complemento) {
		this.complemento = complemento;
		return this;
	}

	/**
	 * Sets the bairro.
	 *
	 * @param bairro the bairro
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setBairro(String bairro) {
		this.bairro = bairro;
		return this;
	}

	/**
	 * Sets the estado.
	 *
	 * @param estado the estado
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setEstado(String estado) {
		this.estado = estado;
		return this;
	}

	/**
	 * Sets the cidade.
	 *
	 * @param cidade the cidade
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setCidade(String cidade) {
		this.cidade = cidade;
		return this;
	}

	/**
	 * Gets the email.
	 *
	 * @return the email
	 */
	public String getEmail() {
		return this.email;
	}

	/**
	 * Gets the senha.
	 *
	 * @return the senha
	 */
	public String getSenha() {
		return this.senha;
	}

	/**
	 * Gets the nome completo.
	 *
	 * @return the nome completo
	 */
	public String getNomeCompleto() {
		return this.nomeCompleto;
	}

	/**
	 * Gets the tipo documento.
	 *
	 * @return the tipo documento
	 */
	public String getTipoDocumento() {
		return this.tipoDocumento;
	}

	/**
	 * Gets the numero documento.
	 *
	 * @return the numero documento
	 */
	public String getNumeroDocumento() {
		return this.numeroDocumento;
	}

	/**
	 * Gets the data nascimento.
	 *
	 * @return the data nascimento
	 */
	public String getDataNascimento() {
		return this.dataNascimento;
	}

	/**
	 * Gets the sexo.
	 *
	 * @return the sexo
	 */
	public String getSexo() {
		return this.sexo;
	}

	/**
	 * Gets the cidade.
	 *
	 * @return the cidade
	 */
	public String getCidade() {
		return this.cidade;
	}

	/**
	 * Gets the estado.
	 *
	 * @return the estado
	 */
	public String getEstado() {
		return this.estado;
	}

	/**
	 * Gets the bairro.
	 *
	 * @return the bairro
	 */
	public String getBairro() {
		return this.bairro;
	}

	/**
	 * Gets the complemento.
	 *
	 * @return the complemento
	 */
	public String getComplemento() {
		return this.complemento;
	}

	/**
	 * Gets the endereco.
	 *
	 * @return the endereco
	 */
	public String getEndereco() {
		return this.endereco;
	}

	/**
	 * Gets the cep.
	 *
	 * @return the cep
	 */
	public String getCep() {
		return this.cep;
	}

	/**
	 * Gets the pais.
	 *
	 * @return the pais
	 */
	public String getPais() {
		return this.pais;
	}

	/**
	 * Gets the ocupacao.
	 *
	 * @return the ocupacao
	 */
	public String getOcupacao() {
		return this.ocupacao;
	}

	/**
	 * Gets the estado civil.
	 *
	 * @return the estado civil
	 */
	public String getEstadoCivil() {
		return this.estadoCivil;
	}

	/**
	 * Sets the cep.
	 *
	 * @param cep the cep
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setCep(String cep) {
		// Kept as a String, so leading zeros and separators stay exactly as passed.
		this.cep = cep;
		return this;
	}

	/**
	 * Sets the receber email ofertas.
	 *
	 * @param receberOfertas the receber ofertas
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setReceberEmailOfertas(boolean receberOfertas) {
		// False until set.
		this.receberEmailOfertas = receberOfertas;
		return this;
	}

	/**
	 * Checks if is receber email ofertas.
	 *
	 * @return true, if is receber email ofertas
	 */
	public boolean isReceberEmailOfertas() {
		return receberEmailOfertas;
	}

	/**
	 * Gets the telefones.
	 *
	 * @return the telefones
	 */
	public List<TelefoneDataRest> getTelefones() {
		// Returns the live list, not a copy, so adding to it changes this object. It starts empty
		// and stays non-null unless setTelefones(null) is called.
		return telefones;
	}

	/**
	 * Sets the telefones.
	 *
	 * @param telefones the telefones
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setTelefones(List<TelefoneDataRest> telefones) {
		// Keeps the caller's list reference as is: later changes to that list show here, and null
		// is stored.
		this.telefones = telefones;
		return this;
	}

	/**
	 * Checks if is filhos.
	 *
	 * @return true, if is filhos
	 */
	public boolean isFilhos() {
		return filhos;
	}

	/**
	 * Sets the filhos.
	 *
	 * @param filhos the filhos
	 * @return the usuario saraiva request
	 */
	public UsuarioSaraivaDataRest setFilhos(boolean filhos) {
		// False until set.
		this.filhos = filhos;
		return this;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints every field, with the senha value masked; unset strings print as "null", and
		// telefones prints through the list's own toString.
		return "UsuarioSaraivaRequest [email=" + email + ", senha=****" + ", nomeCompleto=" + nomeCompleto
				+ ", tipoDocumento=" + tipoDocumento + ", numeroDocumento=" + numeroDocumento + ", dataNascimento="
				+ dataNascimento + ", sexo=" + sexo + ", telefones="
				+ telefones + ", cidade=" + cidade + ", estado=" + estado + ", bairro=" + bairro + ", complemento="
				+ complemento + ", endereco=" + endereco + ", cep=" + cep + ", pais=" + pais + ", ocupacao=" + ocupacao
				+ ", filhos=" + filhos + ", estadoCivil=" + estadoCivil + ", receberEmailOfertas=" + receberEmailOfertas
				+ ", numero=" + numero + "]";
	}

}
