/*
 * Drives one book download and relays its outcome. get picks a DRM or a regular downloader by the
 * book's type code, makes this object that downloader's delegate and starts it. The downloader
 * then calls back updateProgress, showErrorMessage or finishedDownload, which pass results on to
 * the DownloadInterface delegate. After a download finishes, the fulfillment is confirmed with the
 * web service, and non-HTTP link references in the book are recorded and queued as extra
 * downloads. abort sets aborted and the cancel flags of both downloaders, and finishedDownload
 * checks aborted.
 */
package br.com.evridor.ereader.andr.download;

import android.util.Log;
import android.widget.ImageView;

import br.com.evridor.ereader.andr.PDFLinkHandler;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.ConfirmaFulfillment;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.entity.VODownload;
import br.com.evridor.ereader.andr.integ.ConfirmaFulfilmentManage;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.srv.WS;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.util.ArrayList;

public class Download {

    public ImageView donwloadButton;
    public VODownload voDownload;

    public DownloadInterface delegate;
    private LivroCliente livro;

    public String username;
    public String token;
    /**
     * Set by abort and cleared by get. While it is true, finishedDownload skips the delegate
     * callback, the confirmation and the link scan.
     */
    public boolean aborted = false;
    /**
     * Set once when the object is created, so every duration logged by get and finishedDownload
     * counts from then and not from the call.
     */
    private long init = System.currentTimeMillis();

    public boolean isDownloading = false;
    /**
     * Both downloaders live as long as this object and are reused by each get call.
     */
    DownloadDRM downloadDRM = new DownloadDRM();
    DownloadRegular downloadRegular = new DownloadRegular();

    public void abort() {
        isDownloading = false;

        aborted = true;
        downloadDRM.canceled = true;
        downloadRegular.setCancelado(true);

        // livro is null if get was never called, in which case an empty id is logged.
        LogDigital.error(LogDigital.ProcessType.LIVRO_DOWNLOAD, "downloadAborted", "idLivro", livro == null ? "" : livro.getId());
    }

    public void finishedDownload(final String filename, final ConfirmaFulfillment confirma) {
        isDownloading = false;

        try {
            if (!aborted) {
                // The delegate is told first, so it learns of the file even if the confirmation or
                // scan below throws.
                delegate.finishedDownload(livro.getId(), filename);

                // Fulfillment is confirmed with the web service before the links are scanned, so a
                // failed scan cannot skip it. One that could not be sent is persisted locally and
                // sent again when the shelf syncs.
                if (!WS.confirmaFulfillment(confirma))
                    ConfirmaFulfilmentManage.persiste(confirma);

                PDFLinkHandler pdf = new PDFLinkHandler(livro);
                ArrayList<PDFLinkHandler.VOLink> refAs = pdf.listRef();

                for (int i = 0; i < refAs.size(); i++) {
                    PDFLinkHandler.VOLink vo = refAs.get(i);

                    // References not starting with http are recorded as file references with an
                    // empty filename and queued as EXTERNAL downloads for the logged user.
                    if (!vo.ref.startsWith("http")) {
                        Database.getInstance().download.putFileRefence(livro.getId(), vo.ref, "", vo.name);
                        Log.i("DOWNLOAD", "ADD D: " + vo.ref);
                        Database.getInstance().download.insertDownload(vo.ref, 1, 1, "EXTERNAL", null, livro.getId(), Database.getInstance().user.getLoggedUser().getUsername(), 0);
                    }
                }
            }
        } catch (Exception e) {
            LogDigital.error(LogDigital.ProcessType.INFRA_LIVRO_DOWNLOAD_FINISH, e, "idLivro", livro == null ? "" : livro.getId());
        } finally {
            LogDigital.endProcess(LogDigital.ProcessType.INFRA_LIVRO_DOWNLOAD_FINISH, init, "idLivro", livro == null ? "" : livro.getId());
        }
    }

    /**
     * The id argument is ignored; progress is reported against voDownload.
     */
    public void updateProgress(String id, float progress) {
        delegate.updateProgress(this.voDownload, progress, null);
    }

    public void showErrorMessage(String message) {
        isDownloading = false;

        delegate.showErrorMessage(this.voDownload, message);
    }

    public boolean get(LivroCliente livro, String stringToken) {
        this.livro = livro;

        // Stays false unless the chosen downloader's download() returns true.
        boolean sicro = false;
        boolean shouldDRMForward = true;
        // Reset so that a Download reused after abort can run again.
        aborted = false;
        downloadDRM.canceled = false;

        try {
            WS.getBookConfiguration(livro.getId());

            // Only a type code equal to CNT, ignoring case, takes the DRM path; any other code
            // goes to the regular downloader.
            shouldDRMForward = livro.getTipoLivroSigla().equalsIgnoreCase("CNT");

            if (shouldDRMForward) {
                if (livro.getUuid().contains(":")) {
                    // For a uuid with colons, the third colon-separated part is used: a:b:c:d with
                    // format epub gives c.epub. A uuid with one colon has no third part, and the
                    // resulting exception reaches the catch below.
                    downloadDRM.filename = livro.getUuid().split(":")[2] + "." + livro.getFormato();
                } else {
                    downloadDRM.filename = livro.getUuid() + "." + livro.getFormato().trim();
                }

                downloadDRM.setClientID(stringToken);
                downloadDRM.livro = livro;
                downloadDRM.delegate = this;

                if (downloadDRM.download()) {
                    sicro = true;
                }
            } else {
                // The regular file goes under Documents/Digital Editions in the data directory,
                // named from the book's full name and its lower-cased format.
                downloadRegular.filename = "" + Configuration.dataDirectory() + "/Documents/Digital Editions/" + livro.getNomeExtenso() + "." + livro.getFormato().toLowerCase().trim();
                downloadRegular.livro = livro;
                downloadRegular.delegate = this;
                if (downloadRegular.download()) {
                    sicro = true;
                }
            }
        } catch (Exception e) {
            // Any exception is reported to the delegate through showErrorMessage and logged, and
            // get then returns false.
            showErrorMessage(e.getLocalizedMessage());
            LogDigital.error(LogDigital.ProcessType.LIVRO_DOWNLOAD, e, "idLivro", livro.getId());
        } finally {
            // The end-of-process log runs on both success and failure.
            LogDigital.endProcess(LogDigital.ProcessType.LIVRO_DOWNLOAD, init, "idLivro", livro.getId());
        }
        return sicro;
    }
}
