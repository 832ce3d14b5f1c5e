/*
 * Exposes the shared download service under this app's package, adding no behavior.
 */
package br.com.evridor.ereader.andr.conecte;

public class DownloadService extends br.com.evridor.ereader.andr.DownloadService {

}
