/*
 * Fetches a fulfillment token for a book, saves it to files/acsm, then runs the native fulfill
 * call on the calling thread. Meanwhile a second thread, started by download, waits for a URL to
 * appear in files/url and copies that resource into the private file.temp. The two threads share
 * the volatile canceled flag, the byte counter and tokenObj. doDownload sets canceled when the
 * logged user changes or a cancel is requested, and download reads it after fulfill returns. On
 * success download reads the saved name from files/last.fullfilmented and hands it, with the
 * activation and fulfillment codes, to the delegate; errors reach the delegate as messages.
 */
package br.com.evridor.ereader.andr.download;

import android.content.Context;
import android.util.Log;

import br.com.evridor.drm.exception.DRMException;
import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.ereader.andr.NativeLib;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.ConfirmaFulfillment;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.srv.EducacaoFulfillmentServiceRest;
import br.com.evridor.ereader.andr.srv.WS;
import br.com.evridor.ereader.andr.srv.except.AdobeException;
import br.com.evridor.ereader.andr.srv.except.ServerConnException;
import br.com.evridor.ereader.andr.tools.Configuration;

import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DownloadDRM {
	/**
	 * Receives the progress, error and completion callbacks; its username is compared with the
	 * logged user to detect a user change during the copy.
	 */
	public Download delegate;
	public String filename;
	public LivroCliente livro;
	public String token;
	/**
	 * Set by download before the worker thread starts; doDownload reads its multimedia field from
	 * that thread.
	 */
	EducacaoFulfillmentServiceRest.TokenObj tokenObj;
	String title = null;

	/**
	 * Volatile because doDownload writes it on the worker thread and download reads it after
	 * fulfill returns.
	 */
	public volatile boolean canceled = false;
	String errorMessage = null;
	/**
	 * Bytes copied so far; lenghtOfFile holds the Content-Length, which URLConnection reports as
	 * -1 when the server does not send it.
	 */
	int total = 0;
	int lenghtOfFile;

	/**
	 * Must be set before download, which sends it in the token request.
	 */
	private String clientID;

	public DownloadDRM() {
	}

	// saves the file
	public boolean download() {
		// Only an exception turns this false; a nonzero native status after fulfill reports an
		// error to the delegate but still returns true.
		boolean wentOk = true;

		canceled = false;
		// Clearing the url file and the last-fulfillment marker first keeps the worker thread and
		// getLastFullfilment from reading values left by an earlier download.
		File fileURL = new File(Configuration.dataDirectory() + "/files/url");
		fileURL.delete();
		errorMessage = null;

		File fileLast = new File(Configuration.dataDirectory()
				+ "/files/last.fullfilmented");
		fileLast.delete();

		long init = System.currentTimeMillis();
		try {
			// pega token, se o token não vir ele joga exception
			tokenObj = EducacaoFulfillmentServiceRest.getFulfillmentToken(
					this.getClientID(), livro.getId());
			try {
				File tokenFile = new File(Configuration.dataDirectory()
						+ "/files/acsm");
				FileOutputStream fos = new FileOutputStream(tokenFile);
				OutputStreamWriter out = new OutputStreamWriter(fos, "UTF8");
				out.write(tokenObj.token);
				out.close();
				fos.close();

				// The worker is started before fulfill so it can poll for files/url while the
				// native call runs; this thread stays in fulfill until it returns.
				new Thread() {
					public void run() {
						doDownload();
					}
				}.start();
				if (!canceled) {
					Log.i("FULLFIL", "A");
					NativeLib nl = new NativeLib();
					nl.fulfill(this.tokenObj.token);
					Log.i("FULLFIL", "B " + tokenObj.token);
					// A cancel raised by the worker during fulfill takes precedence over the
					// native status and is reported with an empty message.
					if (canceled)
						delegate.showErrorMessage("");
					// checks if file was actually downloaded
					else if (NativeLib.getInstance().getLastStatusMessage() == 0) {
						WS.log(0, "DOWNLOAD_DRM|" + livro.getProdutoId() + "|OK");

						ConfirmaFulfillment confirma = new ConfirmaFulfillment();
						confirma.setCdAtivacao(tokenObj.cdAtivacao);
						confirma.setCdFulfillment(tokenObj.cdFullFilment);

						// getLastFullfilment throws if the marker file is missing, which lands in
						// the handler below with wentOk set to false.
						delegate.finishedDownload(getLastFullfilment(),
								confirma);
					} else {
						WS.log(1, "FULLFILMENT|"
								+ NativeLib.getInstance().getLastErrorMessage()
								+ "|" + livro.getProdutoId());
						WS.log(1, "FULLFILMENT|" + livro.getProdutoId());
						delegate.showErrorMessage("Houve um problema no download do arquivo, contacte o suporte da saraiva");
					}
				} else
					delegate.showErrorMessage("");
			} catch (Exception e1) {
				// The message is chosen from the exception text: null gives ERRO 233, text
				// containing E_ADEPT_NOT_READY gives ERRO 234, anything else is shown as is;
				// nothing is shown or logged when the download was cancelled.
				wentOk = false;
				if (!canceled) {
					LogDigital.error(LogDigital.ProcessType.FULFILLMENT, e1,
							"idLivro", livro.getId());

					FlurryAgent.onEvent("FULLFILL_ERROR");

					if (e1.getMessage() == null) {
						errorMessage = "Houve um erro ao assinar o livro - ERRO 233 - Por favor, contate o suporte da evridor.com.br";
						WS.log(1, "DOWNLOAD_DRM|" + livro.getProdutoId()
								+ "|ERRO_233");
					} else if (e1.getMessage().contains("E_ADEPT_NOT_READY")) {
						errorMessage = "Houve um erro ao assinar o livro - ERRO 234 - Por favor, contate o suporte da evridor.com.br";
						WS.log(1, "DOWNLOAD_DRM|" + livro.getProdutoId()
								+ "|ERRO_234");
					} else
						errorMessage = e1.getMessage();

					delegate.showErrorMessage(errorMessage);
				}
			}
		} catch (NumberFormatException e) {
			// These handlers cover failures of getFulfillmentToken, since everything after it is
			// caught by the inner handler. NumberFormatException must come before
			// IllegalArgumentException, its superclass, or it would be unreachable.
			LogDigital.error(LogDigital.ProcessType.FULFILLMENT, e,
						"idLivro", livro.getId());
			errorMessage = e.getMessage();
			delegate.showErrorMessage(errorMessage);
			e.printStackTrace();
			wentOk = false;
		} catch (IllegalArgumentException e) {
			LogDigital.error(LogDigital.ProcessType.FULFILLMENT, e,
						"idLivro", livro.getId());
			errorMessage = e.getMessage();
			delegate.showErrorMessage(errorMessage);
			e.printStackTrace();
			wentOk = false;
		} catch (AdobeException e) {
			LogDigital.error(LogDigital.ProcessType.FULFILLMENT, e,
					"idLivro", livro.getId());
			errorMessage = e.getMessage();
			delegate.showErrorMessage(errorMessage);
			e.printStackTrace();
			wentOk = false;
			WS.log(1, "DOWNLOAD_DRM|" + livro.getProdutoId()
					+ "|AdobeException");
		} catch (ServerConnException e) {
			LogDigital.error(LogDigital.ProcessType.FULFILLMENT, e,
					"idLivro", livro.getId());
			errorMessage = e.getMessage();
			delegate.showErrorMessage(errorMessage);
			e.printStackTrace();
			wentOk = false;
			WS.log(1, "DOWNLOAD_DRM|" + livro.getProdutoId()
					+ "|ServerConnException");
		} catch (DRMException e) {
			LogDigital.error(LogDigital.ProcessType.FULFILLMENT, e,
					"idLivro", livro.getId());
			errorMessage = e.getMessage();
			delegate.showErrorMessage(errorMessage);
			e.printStackTrace();
			wentOk = false;
			WS.log(1, "DOWNLOAD_DRM|" + livro.getProdutoId() + "|DRMException");
		} catch (MessageWarningException e) {
			LogDigital.error(LogDigital.ProcessType.FULFILLMENT, e,
					"idLivro", livro.getId());
			errorMessage = e.getMessage();
			delegate.showErrorMessage(errorMessage);
			e.printStackTrace();
			wentOk = false;
			WS.log(1, "DOWNLOAD_DRM|" + livro.getProdutoId() + "|MESSAGE|"
					+ errorMessage);
		} finally {
			// Runs on every path, so the end of the process is logged with its start time even
			// after an error.
			LogDigital.endProcess(LogDigital.ProcessType.FULFILLMENT, init,
				"idLivro", livro.getId());
		}

		return wentOk;
	}

	// called when book is being downloaded
	public void doDownload() {
		// Runs on the worker thread; every failure here is only logged with WS.log and never sent
		// to the delegate.
		try {
			int timeout = 0;
			// keep waiting untill file is found
			String stringURL = null;
			// readUrlFile returns null for a missing file and for an empty one, so polling goes on
			// until the file has a first line. After 32 one-second sleeps the loop gives up and
			// continues with a null URL.
			while ((stringURL = readUrlFile()) == null) {
				try {
					Thread.sleep(1000);
					timeout++;
					if (timeout > 31) {
						Log.i("TIMEOUT", "TIMOUET + " + timeout);
						break;
					}
				} catch (InterruptedException e) {
				}
			}
			Log.i("STRINGURL", " " + stringURL);
			URL url = new URL(stringURL);
			URLConnection conexion = url.openConnection();
			conexion.connect();
			lenghtOfFile = conexion.getContentLength();
			// The content length comes from conexion, while the bytes are read through
			// url.openStream(), which opens a separate connection.
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = null;
			try {
			output = Configuration.appContext.openFileOutput(
					"file.temp", Context.MODE_PRIVATE);
			byte data[] = new byte[128800];
			int sizeLastMedia = 0;
			while (true) {
				int count = input.read(data);
				if (count == -1) {
					break;
				}
				
				// Cancellation is checked after each read, so the chunk just read is not written.
				if (canceled) {
					break;
				}
				total += count;
				
				// checks if file download size is greater than lastsize+5%
				if (total > (sizeLastMedia + ((lenghtOfFile * 5) / 100))) {
					delegate.updateProgress(livro.getId(), (float) total
							/ lenghtOfFile);
					sizeLastMedia = total;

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
				}
				output.write(data, 0, count);
			}
			output.flush();
			} finally {
				// The nested finally closes input even if closing output throws.
				try {
					if (output != null)
						output.close();
				} finally {
					input.close();
				}
			}
			// A cancelled copy skips creating the book folder and links.xml.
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
				if (tokenObj.multimedia != null) {
					FileOutputStream fos = new FileOutputStream(fileMXML);
					OutputStreamWriter out = new OutputStreamWriter(fos,
							"UTF8");
					out.write(tokenObj.multimedia);
					out.close();
					fos.close();
				}
			}
		} catch (MalformedURLException e) {
			// MalformedURLException and FileNotFoundException are subclasses of IOException, so
			// their handlers must come before the IOException one.
			WS.log(1, "DOWNLOAD_DRM|" + livro.getProdutoId()
					+ "|MalformedURLException");
		} catch (FileNotFoundException e) {
			WS.log(1, "DOWNLOAD_DRM|" + livro.getProdutoId()
					+ "|FileNotFoundException");
		} catch (IOException e) {
			WS.log(1, "DOWNLOAD_DRM|" + livro.getProdutoId() + "|IOException|"
					+ e.getLocalizedMessage());
		}
		// ensures file is deleted
		File fileURL = new File(Configuration.dataDirectory() + "/files/url");
		// Deleted on every path, including after a caught error, so a later poll cannot pick up
		// this URL.
		fileURL.delete();
	}

	// reads url from a file
	public String readUrlFile() {
		// Returns the first line of files/url, or null when the file is missing, empty or
		// unreadable; doDownload keeps polling on that null.
		String stringURL = null;
		try {
			File fileURL = new File(Configuration.dataDirectory()
					+ "/files/url");
			BufferedReader bufferedReader = new BufferedReader(new FileReader(
					fileURL));
			stringURL = bufferedReader.readLine();
			bufferedReader.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		Log.i("STRING", "STRING URL FOUND: " + stringURL);
		return stringURL;
	}

	public String getLastFullfilment() throws URISyntaxException, IOException {
		File fileUltimoFullfilment = new File(Configuration.dataDirectory()
				+ "/files/last.fullfilmented");
		StringBuilder text = new StringBuilder();

		BufferedReader br = new BufferedReader(new FileReader(
				fileUltimoFullfilment));

		String fileURL = br.readLine();
		if (fileURL != null && fileURL.length() > 0) {

			URI aux = new URI(fileURL);
			fileURL = aux.getPath();
			int end = fileURL.lastIndexOf('/');
			fileURL = fileURL.substring(end + 1);
		}
		br.close();
		return fileURL;
	}

	/**
	 * Parses the token text as XML and returns the text of the first loc element found anywhere
	 * under the root, or null when there is none.
	 */
	public static String getURLFromToken(String token) throws SAXException,
			IOException, ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// refuse DOCTYPE declarations so no external entities are resolved
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// This fallback serves parsers that reject the feature: entity references are then
			// left unexpanded.
			dbf.setExpandEntityReferences(false);
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(token));
		Document dom = db.parse(is);
		// get the response element to hold the nodes of the ACSM
		// request
		Element element = dom.getDocumentElement();
		element.getElementsByTagName("loc");
		String urlNodes;
		urlNodes = getValue(element, "loc");

		return urlNodes;
	}

	/**
	 * getElementsByTagName searches all descendants, not only direct children, and the node values
	 * of the first match's children are joined. Text children give their text. The result is null
	 * for a null or non-element node or when there is no match, and an empty string for an element
	 * with no children.
	 */
	public static String getValue(Node categoria, String strNodeID) {
		String nodeString = null;
		if (categoria != null && categoria.getNodeType() == Node.ELEMENT_NODE) {
			Element categoriaElementos = (Element) categoria;
			NodeList nodeIdList = categoriaElementos
					.getElementsByTagName(strNodeID);
			if (nodeIdList != null && nodeIdList.getLength() > 0) {
				// StringBuilder representation of the node value
				StringBuilder sb = new StringBuilder();
				// get the character nodes
				NodeList chars = nodeIdList.item(0).getChildNodes();
				for (int k = 0; k < chars.getLength(); k++) {
					sb.append(chars.item(k).getNodeValue());
				}
				nodeString = sb.toString();
			}
		}
		return nodeString;
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}
}
