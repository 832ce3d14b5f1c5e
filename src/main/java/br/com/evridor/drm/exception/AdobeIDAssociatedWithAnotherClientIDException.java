/*
 * DRMException subtype that carries only a message, so callers can catch it apart from other DRM
 * failures.
 */
package br.com.evridor.drm.exception;

public class AdobeIDAssociatedWithAnotherClientIDException extends DRMException {

	private static final long serialVersionUID = 1L;

	public AdobeIDAssociatedWithAnotherClientIDException(String message) {
		super(message);
	}
}
