package br.com.evridor.ereader.andr.srv.except;

/**
 * Exceção lançada quando o login que o usuário está tentando fazer já está em
 * uso.
 */
public class UserInUseException extends Exception {

	/** UID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Construtor sem informação.
	 */
	public UserInUseException() {
		// Checked exception outside the SDRAndroidException family, like ServerConnException. A
		// catch of SDRAndroidException does not intercept it, so callers must handle it
		// separately.
		super();
	}

	/**
	 * Construtor com mensagem e causa.
	 * 
	 * @param message
	 *            Mensagem da exceção.
	 * @param cause
	 *            Causa.
	 */
	public UserInUseException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Construtor com mensagem de erro.
	 * 
	 * @param message
	 *            Mensagem de erro.
	 */
	public UserInUseException(final String message) {
		super(message);
	}

	/**
	 * Construtor com causa.
	 * 
	 * @param cause
	 *            Causa.
	 */
	public UserInUseException(final Throwable cause) {
		super(cause);
	}
}
