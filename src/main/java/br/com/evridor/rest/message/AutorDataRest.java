/*
 * Value object for idAut and nme whose equals and hashCode both depend on both fields; setters
 * return this for chaining.
 */
package br.com.evridor.rest.message;

public class AutorDataRest {
	protected String idAut;
	protected String nme;
	
	public String getIdAut() {
		return idAut;
	}
	public AutorDataRest setIdAut(String idAut) {
		this.idAut = idAut;
		return this;
	}
	public String getNme() {
		return nme;
	}
	public AutorDataRest setNme(String nme) {
		this.nme = nme;
		return this;
	}
	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A 31-based hash that counts null fields as 0; with both fields null the result is 31 *
		// (31 * 1 + 0) + 0 = 961.
		result = prime * result + ((idAut == null) ? 0 : idAut.hashCode());
		result = prime * result + ((nme == null) ? 0 : nme.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so an instance of a subclass is never equal to an AutorDataRest.
		if (getClass() != obj.getClass())
			return false;
		AutorDataRest other = (AutorDataRest) obj;
		if (idAut == null) {
			if (other.idAut != null)
				return false;
		} else if (!idAut.equals(other.idAut))
			return false;
		if (nme == null) {
			if (other.nme != null)
				return false;
		} else if (!nme.equals(other.nme))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "AutorResponse [idAut=" + idAut + ", nme=" + nme + "]";
	}

}
