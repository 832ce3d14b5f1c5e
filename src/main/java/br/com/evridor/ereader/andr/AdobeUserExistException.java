/*
 * Empty checked exception whose type alone carries meaning; it adds no fields or constructors.
 */
package br.com.evridor.ereader.andr;

public class AdobeUserExistException extends Exception {


}
