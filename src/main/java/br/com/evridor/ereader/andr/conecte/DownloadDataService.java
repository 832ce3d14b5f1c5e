/*
 * Exposes the shared download-data service under this app's package, adding no behavior.
 */
package br.com.evridor.ereader.andr.conecte;

public class DownloadDataService extends br.com.evridor.ereader.andr.DownloadDataService {

}
