/*
 * DRMException subtype with only a message, which callers can catch by its type.
 */
package br.com.evridor.drm.exception;

public class DRMAdobeIDInUseException extends DRMException {

	private static final long serialVersionUID = 1L;

	public DRMAdobeIDInUseException(String message) {
		super(message);
	}
}
