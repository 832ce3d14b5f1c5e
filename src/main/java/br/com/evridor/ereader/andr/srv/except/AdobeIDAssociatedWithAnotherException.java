/*
 * Subclass of SDRAndroidException that adds no fields or behaviour, so callers can catch this case
 * on its own; every constructor forwards its message and cause unchanged to the matching
 * superclass constructor.
 */
package br.com.evridor.ereader.andr.srv.except;

import br.com.evridor.ereader.andr.SDRAndroidException;

public class AdobeIDAssociatedWithAnotherException extends SDRAndroidException {

	private static final long serialVersionUID = 1L;

	public AdobeIDAssociatedWithAnotherException() {
		super();
	}

	public AdobeIDAssociatedWithAnotherException(final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AdobeIDAssociatedWithAnotherException(final String detailMessage) {
		super(detailMessage);
	}

	public AdobeIDAssociatedWithAnotherException(final Throwable throwable) {
		super(throwable);
	}

}
