/*
 * Pairs a brand id and description with the list of DistribuidorTrans attached to it, as a
 * serializable bean with chaining setters.
 */
package br.com.evridor.entitytransicao;

import java.io.Serializable;
import java.util.List;

public class MarcaTrans implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Integer id;
	private String descricao;
	/**
	 * The list reference is stored and returned as given, so callers share it and may change it.
	 * Serialization succeeds only if the list's concrete type is serializable, as ArrayList is.
	 */
	private List<DistribuidorTrans> distribuidores;
	
	public Integer getId() {
		return id;
	}
	public MarcaTrans setId(Integer id) {
		this.id = id;
		return this;
	}
	public String getDescricao() {
		return descricao;
	}
	public MarcaTrans setDescricao(String descricao) {
		this.descricao = descricao;
		return this;
	}
	public List<DistribuidorTrans> getDistribuidores() {
		return distribuidores;
	}
	public MarcaTrans setDistribuidores(List<DistribuidorTrans> distribuidores) {
		this.distribuidores = distribuidores;
		return this;
	}
}
