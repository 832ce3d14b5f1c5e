/*
 * Declared by Network's public methods under its fully qualified name, which keeps it apart from
 * java.lang.SecurityException; every constructor only forwards to the superclass.
 */
package br.com.evridor.ereader.andr.integ;

import br.com.evridor.ereader.andr.SDRAndroidException;

public class SecurityException extends SDRAndroidException {

	private static final long serialVersionUID = 1L;
	
	public SecurityException() {
		super();
	}

	public SecurityException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SecurityException(String detailMessage) {
		super(detailMessage);
	}

	public SecurityException(Throwable throwable) {
		super(throwable);
	}

}
