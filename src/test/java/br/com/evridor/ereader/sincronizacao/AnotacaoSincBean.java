/*
 * A minimal SincBean carried by the sync tests' events. It holds an id and an optional text, and
 * two beans are equal only when both match.
 */
package br.com.evridor.ereader.sincronizacao;

/** A note as the sync test records it. */
public class AnotacaoSincBean implements SincBean {

	private static final long serialVersionUID = 1L;

	private final String id;
	private String texto;

	public AnotacaoSincBean(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public AnotacaoSincBean setTexto(String texto) {
		this.texto = texto;
		return this;
	}

	/**
	 * Hashes on id alone. This agrees with equals, because equal beans always share their id.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// A null texto equals only another null texto.
		return obj instanceof AnotacaoSincBean && id.equals(((AnotacaoSincBean) obj).id)
				&& (texto == null ? ((AnotacaoSincBean) obj).texto == null : texto.equals(((AnotacaoSincBean) obj).texto));
	}
}
