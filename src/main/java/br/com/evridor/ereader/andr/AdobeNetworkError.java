/*
 * A checked exception with no fields; AdobeLogin reports it as a server communication problem.
 */
package br.com.evridor.ereader.andr;

public class AdobeNetworkError extends Exception {

}
