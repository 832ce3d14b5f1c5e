package br.com.evridor.ereader.andr.srv.except;

import br.com.evridor.ereader.andr.SDRAndroidException;

/**
 * Erro de nome de usuário ou senha incorretos.
 */
public class InvalidLoginException extends SDRAndroidException {

	/** UID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Construtor sem informação.
	 */
	public InvalidLoginException() {
		// Like AdobeIDInUseException, this extends SDRAndroidException. ServerConnException and
		// UserInUseException extend Exception directly, so handlers written for the base class do
		// not catch them.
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
	public InvalidLoginException(final String detailMessage, final Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * Construtor com mensagem de erro.
	 * 
	 * @param detailMessage
	 *            Mensagem de erro.
	 */
	public InvalidLoginException(final String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Construtor com causa.
	 * 
	 * @param throwable
	 *            Causa.
	 */
	public InvalidLoginException(final Throwable throwable) {
		super(throwable);
	}

}
