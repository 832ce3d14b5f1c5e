package br.com.evridor.ereader.andr.download;

import android.content.Intent;
import android.util.Log;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.ConfirmaFulfillment;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.srv.EducacaoFulfillmentServiceRest;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a book without DRM straight to filename, then saves the token's multimedia links.
 */
public class DownloadRegular {
	public Download delegate;
	public LivroCliente livro;
	public String filename;
	EducacaoFulfillmentServiceRest.TokenObj token;
	private boolean canceled = false;

	public DownloadRegular() {
	}

	// saves the file
	public boolean download() {
		// Stays false if anything throws; the catch shows the message and returns false.
		boolean wentOk = false;
		canceled = false;
		try {
			// pega as informacoes no servicos dos servidores da saraiva
			token = EducacaoFulfillmentServiceRest.getFulfillmentToken(
					Database.getInstance().user.getLoggedUser().getClientID(),
					livro.getId());
			wentOk = this.download(filename, token.urlDownload);
			// Skipped after a cancel, so a cancelled download is neither recorded nor confirmed;
			// its progress notification is then ended with an empty message, as DownloadDRM does.
			// links.xml is written again, as the inner download already saves it.
			if (canceled) {
				delegate.showErrorMessage("");
			} else {
				ConfirmaFulfillment confirma = new ConfirmaFulfillment();
				confirma.setCdAtivacao(token.cdAtivacao);
				confirma.setCdFulfillment(token.cdFullFilment);
				delegate.finishedDownload(filename, confirma);
				File file = new File(Configuration.dataDirectory()
						+ "/files/" + livro.getId());
				try {
					file.mkdirs();// caso n‹o exista
				} catch (Exception E) {
				}
				File fileMXML = new File(Configuration.dataDirectory()
						+ "/files/" + livro.getId() + "/links.xml");

				// saves the multimedia string to file
				if (token.multimedia != null) {
					FileOutputStream fos = new FileOutputStream(fileMXML);
					OutputStreamWriter out = new OutputStreamWriter(fos, "UTF8");
					out.write(token.multimedia);
					out.close();
					fos.close();
				}
			}
		} catch (Exception e) {
			delegate.showErrorMessage(e.getLocalizedMessage());
		}
		return wentOk;
	}

	public boolean download(String filename, String urlString) throws Exception {
		try {
			new File(Configuration.dataDirectory()
					+ "/Documents/Digital Editions").mkdirs();
		} catch (Exception e) {
		}
		Log.i("DOWNLOAD", "NODRM " + urlString);
		Log.i("DOWNLOAD", "" + filename);

		File filetemp = new File(filename);
		// Removed before connecting, so a failed connection leaves no old file behind.
		filetemp.delete();

		int count = 0;

		URL url = new URL(urlString);
		URLConnection conection = url.openConnection();

		// 20 s limit for connecting and for each read.
		conection.setConnectTimeout(20000);
		conection.setReadTimeout(20000);
		// getting file length
		int lenghtOfFile = conection.getContentLength();

		// input stream to read file - with 8k buffer
		InputStream input = new BufferedInputStream(conection.getInputStream());
		// Output stream to write file
		OutputStream output = null;
		try {
		output = new FileOutputStream(filename);

		byte data[] = new byte[512000];
		long total = 0;
		long lastCheckTime = System.currentTimeMillis();
		while ((count = input.read(data)) != -1) {
			total += count;
			// writing data to file
			output.write(data, 0, count);

			// checks every 500 ms the download progress
			long v = System.currentTimeMillis();
			// Progress and the stop checks run at most every 500 ms. The chunk is written first,
			// so on a stop the last chunk is already saved.
			if (v > (lastCheckTime + 500)) {

				Intent communityIntent = new Intent();
				delegate.updateProgress(livro.getId(), (float) total
						/ lenghtOfFile);

				// stops program if new user has logged
				if (Database.getInstance().user.getLoggedUser() == null
						|| !Database.getInstance().user.getLoggedUser()
								.getUsername().equals(delegate.username)) {
					canceled = true;
					break;
				}
				// checks if should cancel download
				if (Configuration.shouldCancelDownload(livro.getId())) {
					canceled = true;
					break;
				}
				// stops if the book is no longer marked as downloading
				if (!Configuration.isDownloading(livro.getId())) {
					canceled = true;
					break;
				}
				lastCheckTime = v;
			}

		}

		// Sent even after a stop. With an unknown length of -1 the fraction is negative.
		delegate.updateProgress(livro.getId(), ((float) total / lenghtOfFile));
		} finally {
			// closing streams
			input.close();
			if (output != null) {
				output.close();
			}
		}
		if (!canceled) {
			File file = new File(Configuration.dataDirectory() + "/files/"
					+ livro.getId());
			try {
				file.mkdirs();// caso n‹o exista
			} catch (Exception E) {
			}
			File fileMXML = new File(Configuration.dataDirectory()
					+ "/files/" + livro.getId() + "/links.xml");

			// saves the multimedia string to file
			if (token.multimedia != null) {
				FileOutputStream fos = new FileOutputStream(fileMXML);
				OutputStreamWriter out = new OutputStreamWriter(fos, "UTF8");
				out.write(token.multimedia);
				out.close();
				fos.close();
			}
		}

		// Always true; failures are thrown instead.
		return true;
	}

	public void setCancelado(boolean cancel) {
		this.canceled = cancel;
	}
}
