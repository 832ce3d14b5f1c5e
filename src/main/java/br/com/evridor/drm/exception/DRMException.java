/*
 * Checked base exception for DRM failures, taking a message and optionally the underlying cause.
 */
package br.com.evridor.drm.exception;

public class DRMException extends Exception {

	private static final long serialVersionUID = 1L;

	public DRMException(String message) {
		super(message);
	}

	public DRMException(String message, Throwable cause) {
		super(message, cause);
	}
}
