/*
 * Checked exception offering the four usual Exception constructors and adding no state of its own.
 */
package br.com.evridor.ereader.fulfillment;

public class AdeptResourceNotExist extends Exception {
	private static final long serialVersionUID = 1L;

	public AdeptResourceNotExist() {
	}

	public AdeptResourceNotExist(final String message, final Throwable cause) {
		super(message, cause);

	}

	public AdeptResourceNotExist(final String message) {
		super(message);

	}

	public AdeptResourceNotExist(final Throwable cause) {
		super(cause);

	}

}
