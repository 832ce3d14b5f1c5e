/*
 * Marks a communication failure as an SDRAndroidException; each constructor passes its message,
 * its cause or both unchanged to the superclass.
 */
package br.com.evridor.ereader.andr.integ;

import br.com.evridor.ereader.andr.SDRAndroidException;

public class CommunicationException extends SDRAndroidException {

	private static final long serialVersionUID = 1L;

	public CommunicationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CommunicationException(String detailMessage) {
		super(detailMessage);
	}

	public CommunicationException(Throwable throwable) {
		super(throwable);
	}
}
