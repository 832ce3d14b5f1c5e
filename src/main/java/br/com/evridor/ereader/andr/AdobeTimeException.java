/*
 * Empty checked exception; AdobeNew.run() catches it and asks the user to check the device clock
 * settings.
 */
package br.com.evridor.ereader.andr;

public class AdobeTimeException extends Exception {


}
