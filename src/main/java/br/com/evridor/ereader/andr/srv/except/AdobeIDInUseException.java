package br.com.evridor.ereader.andr.srv.except;

import br.com.evridor.ereader.andr.SDRAndroidException;

/**
 * Exceção lançada quando o Adobe ID informado pelo usuário já está em uso.
 */
public class AdobeIDInUseException extends SDRAndroidException {

	/** UID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Construtor sem informação.
	 */
	public AdobeIDInUseException() {
		// Shares SDRAndroidException as its base with InvalidLoginException and the Adobe
		// exceptions, so a handler written for the base class also catches this one.
		super();
	}

	/**
	 * Construtor com mensagem e causa.
	 * 
	 * @param detailMessage
	 *            Mensagem da exceção.
	 * @param throwable
	 *            Causa.
	 */
	public AdobeIDInUseException(final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Construtor com mensagem de erro.
	 * 
	 * @param detailMessage
	 *            Mensagem de erro.
	 */
	public AdobeIDInUseException(final String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Construtor com causa.
	 * 
	 * @param throwable
	 *            Causa.
	 */
	public AdobeIDInUseException(final Throwable throwable) {
		super(throwable);
	}
}
