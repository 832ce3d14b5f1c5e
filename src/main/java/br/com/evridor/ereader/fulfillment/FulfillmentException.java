/*
 * Checked exception for license fulfillment failures that looks for known server error codes
 * inside its message and exposes the match in the public tipo field.
 */
package br.com.evridor.ereader.fulfillment;

public class FulfillmentException extends Exception {
	private static final long serialVersionUID = 1L;

	public enum Tipo {

		E_LIC_ALREADY_RETURNED("E_LIC_ALREADY_RETURNED"), E_LIC_ALREADY_FULFILLED_BY_ANOTHER_USER("E_LIC_ALREADY_FULFILLED_BY_ANOTHER_USER"), E_LIC_NO_ITEMS_AVAILABLE("E_LIC_NO_ITEMS_AVAILABLE");

		final String descricao;

		Tipo(String id) {
			this.descricao = id;
		}

		public String getDescricao() {
			return descricao;
		}

	}

	public Tipo tipo;

	public FulfillmentException() {

	}

	public FulfillmentException(final String message, final Throwable cause) {
		super(message, cause);
		setTipo(message);
	}

	public FulfillmentException(final String message) {
		super(message);
		setTipo(message);
	}

	public FulfillmentException(final Throwable cause) {
		super(cause);
	}

	/**
	 * The loop checks every code without stopping, so if a message contains several, the one
	 * declared last wins. tipo stays null when nothing matches, and also with the no-arg or
	 * cause-only constructors.
	 */
	private void setTipo(String msg) {
		if (msg != null) {
			for (Tipo t: Tipo.values()) {
				if (msg.indexOf(t.descricao) != -1) {
					tipo = t;
				}
			}
		}
	}

}
