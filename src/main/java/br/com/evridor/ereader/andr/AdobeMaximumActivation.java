/*
 * A checked exception with no fields; AdobeLogin reports it as an exceeded activation limit.
 */
package br.com.evridor.ereader.andr;

public class AdobeMaximumActivation extends Exception {

}
