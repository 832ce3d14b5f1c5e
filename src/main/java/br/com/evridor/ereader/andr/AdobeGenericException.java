/*
 * A checked exception with no fields; AdobeLogin shows a generic activation-failure message for
 * it.
 */
package br.com.evridor.ereader.andr;

public class AdobeGenericException extends Exception {

}
