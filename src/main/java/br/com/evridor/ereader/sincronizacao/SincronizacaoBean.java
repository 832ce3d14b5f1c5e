/*
 * Holds one device's pending sync events in insertion order as one serializable object.
 * SincClientService saves it whole to a file and clears its events after sending, and
 * SincServerService.processa empties and refills the same list.
 */
package br.com.evridor.ereader.sincronizacao;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Eventos pendentes de sincronizaçao de um dispositivo.
 */
public class SincronizacaoBean implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * getEventos returns this list itself, so callers that clear or refill it change the bean
	 * directly.
	 */
	private ArrayList<SincEventBean> listaEventos = new ArrayList<SincEventBean>();
	private String idDispositivo;
	

	public SincronizacaoBean(String idDispositivo) {
		super();
		this.idDispositivo = idDispositivo;
	}

	public SincEventBean get(int i) {
		return listaEventos.get(i);
	}

	public void addEvent(SincEventBean event) {
		listaEventos.add(event);
	}

	public String getIdDispositivo() {
		return idDispositivo;
	}

	/**
	 * Mixes in the whole event list, so the hash changes whenever an event is added, removed or
	 * replaced; a bean mutated while in a hash-based set can no longer be found there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((idDispositivo == null) ? 0 : idDispositivo.hashCode());
		result = prime * result
				+ ((listaEventos == null) ? 0 : listaEventos.hashCode());
		return result;
	}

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
		SincronizacaoBean other = (SincronizacaoBean) obj;
		if (idDispositivo == null) {
			if (other.idDispositivo != null) {
				return false;
			}
		} else if (!idDispositivo.equals(other.idDispositivo)) {
			return false;
		}
		if (listaEventos == null) {
			if (other.listaEventos != null) {
				return false;
			}
		} else if (!listaEventos.equals(other.listaEventos)) {
			return false;
		}
		return true;
	}

	/**
	 * ArrayList.remove drops the first event equal under SincEventBean.equals and returns false
	 * when none matches.
	 */
	public boolean remove(SincEventBean b) {
		return listaEventos.remove(b);
	}

	public boolean isEmpty() {
		return listaEventos.isEmpty();
	}

	public ArrayList<SincEventBean> getEventos() {
		return listaEventos;
	}

}
