/*
 * A checked exception with no fields; AdobeLogin reports it as an incorrect login or password.
 */
package br.com.evridor.ereader.andr;

public class AdobeInvalidPasswordException extends Exception {

}
