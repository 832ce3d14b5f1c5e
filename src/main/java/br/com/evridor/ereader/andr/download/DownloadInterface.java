/*
 * Callbacks for download outcomes: an error message, completion with file name and DRM info, and
 * progress as a fraction.
 */
package br.com.evridor.ereader.andr.download;

import br.com.evridor.ereader.andr.entity.VODownload;

public interface DownloadInterface {
	void showErrorMessage( VODownload voDownload, String msg);
	void finishedDownload( String filenameAcronimoIssn, String drmInfo);
	void updateProgress( VODownload voDownload, float progress, String urlFile);
}
