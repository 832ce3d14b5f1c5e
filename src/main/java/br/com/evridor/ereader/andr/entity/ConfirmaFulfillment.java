package br.com.evridor.ereader.andr.entity;

import java.io.Serializable;

/**
 * Confirma Fulfillment
 */
public class ConfirmaFulfillment implements Serializable {

	/**
	 * Version
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both codes are plain strings with no checks and are null until set. They are saved by Java
	 * serialization under serialVersionUID 1.
	 */
	private String cdAtivacao;
	private String cdFulfillment;

	/**
	 * @return the cdAtivacao
	 */
	public String getCdAtivacao() {
		return cdAtivacao;
	}

	/**
	 * @param cdAtivacao the cdAtivacao to set
	 */
	public void setCdAtivacao(String cdAtivacao) {
		this.cdAtivacao = cdAtivacao;
	}

	/**
	 * @return the cdFulfillment
	 */
	public String getCdFulfillment() {
		return cdFulfillment;
	}

	/**
	 * @param cdFulfillment the cdFulfillment to set
	 */
	public void setCdFulfillment(String cdFulfillment) {
		this.cdFulfillment = cdFulfillment;
	}
}
