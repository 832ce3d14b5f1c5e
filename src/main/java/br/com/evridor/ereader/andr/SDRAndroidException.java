/*
 * Checked exception offering the four standard Exception constructors: no arguments, message,
 * message with cause, and cause alone.
 */
package br.com.evridor.ereader.andr;

public class SDRAndroidException extends Exception {

	private static final long serialVersionUID = 1L;

	public SDRAndroidException() {
		super();
	}

	public SDRAndroidException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SDRAndroidException(String detailMessage) {
		super(detailMessage);
	}

	public SDRAndroidException(Throwable throwable) {
		super(throwable);
	}
	

}
