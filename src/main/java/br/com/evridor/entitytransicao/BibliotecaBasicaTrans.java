/*
 * Describes a basic library as a serializable bean with chaining setters: a name, a description, a
 * unique flag, an active flag and a registration date. BibliotecaBasicaItemTrans holds a reference
 * to it, so several items may share one instance. Java serialization writes a shared instance once
 * per stream and restores it as one shared object.
 */
package br.com.evridor.entitytransicao;

import java.io.Serializable;
import java.util.Date;

public class BibliotecaBasicaTrans implements Serializable {

	private static final long serialVersionUID = 1L;

    private Integer id;
    private String nome;
    private String descricao;
    /**
     * Both flags are free-form strings, and nothing in the class restricts them to particular
     * values.
     */
    private String fgUnico;
    private String fgAtivo;
    private Date dataCadastro;
    
	public Integer getId() {
		return id;
	}
	public BibliotecaBasicaTrans setId(Integer id) {
		this.id = id;
		return this;
	}
	public String getNome() {
		return nome;
	}
	public BibliotecaBasicaTrans setNome(String nome) {
		this.nome = nome;
		return this;
	}
	public String getDescricao() {
		return descricao;
	}
	public BibliotecaBasicaTrans setDescricao(String descricao) {
		this.descricao = descricao;
		return this;
	}
	public String getFgUnico() {
		return fgUnico;
	}
	public BibliotecaBasicaTrans setFgUnico(String fgUnico) {
		this.fgUnico = fgUnico;
		return this;
	}
	public String getFgAtivo() {
		return fgAtivo;
	}
	public BibliotecaBasicaTrans setFgAtivo(String fgAtivo) {
		this.fgAtivo = fgAtivo;
		return this;
	}
	public Date getDataCadastro() {
		return dataCadastro;
	}
	public BibliotecaBasicaTrans setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
		return this;
	}
}
