/*
 * Carries the registration form as 24 string fields and converts it to and from a flat list. The
 * list constructor and toList walk the fields in one fixed order, so a list made by toList
 * rebuilds the same values, and index 1 always holds senha, which toString relies on. A new field
 * must go at the same position in both methods, or every later value shifts by one. No field is
 * checked or trimmed, and nulls pass through in both directions.
 */
package br.com.evridor.ereader.andr.entity;

import java.util.ArrayList;

/** Registration form state; travels between the Cadastro steps as the list of toList(). */
public class CadastroUsuario {

	private String login;
	private String senha;
	private String nome;
	private String tipoDoc;
	private String numDoc;
	private String dataNascimento;
	private String estadoCivil;
	private String sexo;
	private String pais;
	private String paisDescricao;
	private String estado;
	private String cidade;
	private String cidadeDescricao;
	private String cep;
	private String endereco;
	private String numero;
	private String complemento;
	private String bairro;
	private String dddFixo;
	private String numeroFixo;
	private String dddCelular;
	private String numeroCelular;
	private String dddOutros;
	private String numeroOutros;

	/**
	 * Leaves every field null until the setters run.
	 */
	public CadastroUsuario() {
	}

	/**
	 * Reads the fields back in the order toList writes them. The list needs at least 24 elements:
	 * a shorter one throws IndexOutOfBoundsException partway through, and elements past index 23
	 * are ignored. For example, list.get(0) becomes login and list.get(23) becomes numeroOutros.
	 */
	public CadastroUsuario(ArrayList<String> list) {
		// The cursor i advances once per field, so the order of these lines alone maps each index
		// to a field.
		int i = 0;
		login = list.get(i++);
		senha = list.get(i++);
		nome = list.get(i++);
		tipoDoc = list.get(i++);
		numDoc = list.get(i++);
		dataNascimento = list.get(i++);
		estadoCivil = list.get(i++);
		sexo = list.get(i++);
		pais = list.get(i++);
		paisDescricao = list.get(i++);
		estado = list.get(i++);
		cidade = list.get(i++);
		cidadeDescricao = list.get(i++);
		cep = list.get(i++);
		endereco = list.get(i++);
		numero = list.get(i++);
		complemento = list.get(i++);
		bairro = list.get(i++);
		dddFixo = list.get(i++);
		numeroFixo = list.get(i++);
		dddCelular = list.get(i++);
		numeroCelular = list.get(i++);
		dddOutros = list.get(i++);
		numeroOutros = list.get(i++);
	}

	/**
	 * Builds a new 24-entry list on each call, in the order the list constructor reads. A null
	 * field becomes a null entry, so the size never shrinks. Changing the returned list does not
	 * change this object.
	 */
	public ArrayList<String> toList() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(login);
		list.add(senha);
		list.add(nome);
		list.add(tipoDoc);
		list.add(numDoc);
		list.add(dataNascimento);
		list.add(estadoCivil);
		list.add(sexo);
		list.add(pais);
		list.add(paisDescricao);
		list.add(estado);
		list.add(cidade);
		list.add(cidadeDescricao);
		list.add(cep);
		list.add(endereco);
		list.add(numero);
		list.add(complemento);
		list.add(bairro);
		list.add(dddFixo);
		list.add(numeroFixo);
		list.add(dddCelular);
		list.add(numeroCelular);
		list.add(dddOutros);
		list.add(numeroOutros);
		return list;
	}

	@Override
	public String toString() {
		// The senha value is masked, as Cadastro2 logs this text.
		ArrayList<String> list = toList();
		// Index 1 is senha because it is the second value toList adds. The mask is applied to the
		// copy from toList, so the field keeps its real value.
		list.set(1, "****");
		return list.toString();
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTipoDoc() {
		return tipoDoc;
	}

	public void setTipoDoc(String tipoDoc) {
		this.tipoDoc = tipoDoc;
	}

	public String getNumDoc() {
		return numDoc;
	}

	public void setNumDoc(String numDoc) {
		this.numDoc = numDoc;
	}

	public String getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(String dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public String getEstadoCivil() {
		return estadoCivil;
	}

	public void setEstadoCivil(String estadoCivil) {
		this.estadoCivil = estadoCivil;
	}

	public String getSexo() {
		return sexo;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getPaisDescricao() {
		return paisDescricao;
	}

	public void setPaisDescricao(String paisDescricao) {
		this.paisDescricao = paisDescricao;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getCidadeDescricao() {
		return cidadeDescricao;
	}

	public void setCidadeDescricao(String cidadeDescricao) {
		this.cidadeDescricao = cidadeDescricao;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getDddFixo() {
		return dddFixo;
	}

	public void setDddFixo(String dddFixo) {
		this.dddFixo = dddFixo;
	}

	public String getNumeroFixo() {
		return numeroFixo;
	}

	public void setNumeroFixo(String numeroFixo) {
		this.numeroFixo = numeroFixo;
	}

	public String getDddCelular() {
		return dddCelular;
	}

	public void setDddCelular(String dddCelular) {
		this.dddCelular = dddCelular;
	}

	public String getNumeroCelular() {
		return numeroCelular;
	}

	public void setNumeroCelular(String numeroCelular) {
		this.numeroCelular = numeroCelular;
	}

	public String getDddOutros() {
		return dddOutros;
	}

	public void setDddOutros(String dddOutros) {
		this.dddOutros = dddOutros;
	}

	public String getNumeroOutros() {
		return numeroOutros;
	}

	public void setNumeroOutros(String numeroOutros) {
		this.numeroOutros = numeroOutros;
	}

}
