/*
 * Serializable record of one book's sync state passed between device and service: book id, sync
 * and last-change dates, device id and an XML payload. Setters return this so setup can be
 * chained, and equality and hashing rest on the book id alone.
 */
package br.com.evridor.ereader.sincronizacao;

import java.io.Serializable;
import java.util.Date;

public class LivroSincDataRest implements Serializable {

    private static final long serialVersionUID = 1L;
	
	private String idLivro;
	private Date dataSicronizacao;
	private Date dataUltimaAlteracao;
	private String idDevice;
	private String xmlInfo;
	
	public String getIdLivro() {
		return idLivro;
	}
	public LivroSincDataRest setIdLivro(String idLivro) {
		this.idLivro = idLivro;
		return this;
	}
	public Date getDataSicronizacao() {
		return dataSicronizacao;
	}
	public LivroSincDataRest setDataSicronizacao(Date dataSicronizacao) {
		this.dataSicronizacao = dataSicronizacao;
		return this;
	}
	public Date getDataUltimaAlteracao() {
		return dataUltimaAlteracao;
	}
	public LivroSincDataRest setDataUltimaAlteracao(Date dataUltimaAlteracao) {
		this.dataUltimaAlteracao = dataUltimaAlteracao;
		return this;
	}
	public String getIdDevice() {
		return idDevice;
	}
	public LivroSincDataRest setIdDevice(String idDevice) {
		this.idDevice = idDevice;
		return this;
	}
	
	public String getXmlInfo() {
		return xmlInfo;
	}
	public LivroSincDataRest setXmlInfo(String xmlInfo) {
		this.xmlInfo = xmlInfo;
		return this;
	}
	
	/**
	 * Hashes only idLivro, to match equals, so records for the same book with different dates or
	 * devices hash alike; a null id gives 31 (31 * 1 + 0).
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((idLivro == null) ? 0 : idLivro.hashCode());
		return result;
	}
	
	/**
	 * Equal exactly when the classes match and idLivro is equal or both are null; dates, device
	 * and XML are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LivroSincDataRest other = (LivroSincDataRest) obj;
		if (idLivro == null) {
			if (other.idLivro != null) {
				return false;
			}
		} else if (!idLivro.equals(other.idLivro)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "LivroSincDataRest [idLivro=" + idLivro + ", dataSicronizacao="
				+ dataSicronizacao + ", dataUltimaAlteracao="
				+ dataUltimaAlteracao + ", idDevice=" + idDevice + ", xmlInfo="
				+ xmlInfo + "]";
	}
	
	
	
}
