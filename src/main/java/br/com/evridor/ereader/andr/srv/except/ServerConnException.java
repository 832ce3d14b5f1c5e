package br.com.evridor.ereader.andr.srv.except;

/**
 * Exceção lançada quando o app não consegue estabelecer uma conexão com o servidor.
 *
 */
public class ServerConnException extends Exception {
	
	/** UID. */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Construtor sem informação.
	 */
	public ServerConnException() {
		// Extends Exception rather than SDRAndroidException, so it is checked and must be caught
		// or declared apart from the SDRAndroidException family.
		super();
	}
	
	/**
	 * Construtor com mensagem.
	 * 
	 * @param message Mensagem da exceção.
	 */
	public ServerConnException(String message) {
		super(message);
	}
	
	/**
	 * Construtor com mensagem e causa.
	 * 
	 * @param message Mensagem da exceção.
	 * @param cause Causa.
	 */
	public ServerConnException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Construtor com causa.
	 * 
	 * @param cause Causa.
	 */
	public ServerConnException(Throwable cause) {
		super(cause);
	}
}
