/*
 * Checked exception outside the DRMException hierarchy, holding a message and optionally the cause
 * it wraps.
 */
package br.com.evridor.drm.exception;

public class MessageWarningException extends Exception {

	private static final long serialVersionUID = 1L;

	public MessageWarningException(String message) {
		super(message);
	}

	public MessageWarningException(String message, Throwable cause) {
		super(message, cause);
	}
}
