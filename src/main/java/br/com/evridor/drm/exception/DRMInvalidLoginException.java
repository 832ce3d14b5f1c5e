/*
 * DRMException subtype with only a message, told apart from other failures by its type alone.
 */
package br.com.evridor.drm.exception;

public class DRMInvalidLoginException extends DRMException {

	private static final long serialVersionUID = 1L;

	public DRMInvalidLoginException(String message) {
		super(message);
	}
}
