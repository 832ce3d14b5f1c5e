/*
 * Empty checked exception; AdobeNew.run() catches it during activation and reports an incorrect
 * user.
 */
package br.com.evridor.ereader.andr;

public class AdobeNoUserException extends Exception {

}
