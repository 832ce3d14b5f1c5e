package br.com.evridor.ereader.sincronizacao;

import java.io.Serializable;
import java.util.Date;

/**
 * One change of a bean to be synchronized: when it happened, what happened and the bean. Two
 * events are equal when all three are, so a server's echo of a pending event is recognised.
 */
public class SincEventBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Evento {
		UPDATE, DELETE
	}

	private Date data;
	private Evento evento;
	private SincBean bean;

	public SincEventBean(Date data, Evento evento, SincBean bean) {
		this.data = data;
		this.evento = evento;
		this.bean = bean;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Evento getEvento() {
		return evento;
	}

	public void setEvento(Evento evento) {
		this.evento = evento;
	}

	public SincBean getBean() {
		return bean;
	}

	public void setBean(SincBean bean) {
		this.bean = bean;
	}

	@Override
	public int hashCode() {
		return (int) data.getTime() ^ evento.hashCode() ^ (bean == null ? 0 : bean.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SincEventBean)) {
			return false;
		}
		SincEventBean other = (SincEventBean) obj;
		return data.getTime() == other.data.getTime() && evento == other.evento
				&& (bean == null ? other.bean == null : bean.equals(other.bean));
	}
}
