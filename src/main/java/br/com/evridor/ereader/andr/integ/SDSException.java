/*
 * Thrown by Network when a response carries an ERROR header or token signing fails; every
 * constructor only forwards to the superclass.
 */
package br.com.evridor.ereader.andr.integ;

import br.com.evridor.ereader.andr.SDRAndroidException;

public class SDSException extends SDRAndroidException {

	private static final long serialVersionUID = 1L;
	
	public SDSException() {
		super();
	}

	public SDSException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SDSException(String detailMessage) {
		super(detailMessage);
	}

	public SDSException(Throwable throwable) {
		super(throwable);
	}

}
