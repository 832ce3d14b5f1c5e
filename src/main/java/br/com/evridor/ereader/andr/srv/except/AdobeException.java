/*
 * Marker subclass of SDRAndroidException with no state of its own; each of the four constructors
 * forwards its message and cause unchanged to the matching superclass constructor.
 */
package br.com.evridor.ereader.andr.srv.except;

import br.com.evridor.ereader.andr.SDRAndroidException;

public class AdobeException extends SDRAndroidException {

	private static final long serialVersionUID = 1L;

	public AdobeException() {
		super();
	}

	public AdobeException(final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AdobeException(final String detailMessage) {
		super(detailMessage);
	}

	public AdobeException(final Throwable throwable) {
		super(throwable);
	}

}
