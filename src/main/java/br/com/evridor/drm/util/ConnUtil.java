/*
 * Static helpers for an XML-over-HTTP service and for moving bytes to and from files. Requests are
 * POSTed with one fixed XML content type, either as a ready string or as a serialized DOM element,
 * and the UTF-8 reply is read in 2048-char chunks into a string; GET and file download return or
 * store raw bytes. Shared static state is a random counter and a fixed time prefix that together
 * make 16-byte nonces, and nonce creation is synchronized so concurrent callers get distinct
 * counter values. File helpers read a whole file into memory, with null on any failure, or
 * overwrite one.
 */
package br.com.evridor.drm.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConnUtil {
	
	public final static int EXPIRATION_INTERVAL = 15;

	private static final Logger logger = Logger.getLogger(ConnUtil.class.getName());

	/**
	 * Writes k big-endian into b[i..i+7]; e.g. k = 0x0102030405060708 gives b[i] = 0x01 up to
	 * b[i+7] = 0x08. Needs i + 8 <= b.length, otherwise ArrayIndexOutOfBoundsException.
	 */
	public static void longToBytes(long k, byte[] b, int i) {
		b[i] = (byte) (k >> 56);
		b[i + 1] = (byte) (k >> 48);
		b[i + 2] = (byte) (k >> 40);
		b[i + 3] = (byte) (k >> 32);
		b[i + 4] = (byte) (k >> 24);
		b[i + 5] = (byte) (k >> 16);
		b[i + 6] = (byte) (k >> 8);
		b[i + 7] = (byte) k;
	}

	/**
	 * Starts at a random 64-bit value and is only changed inside the synchronized makeNonce; it
	 * wraps silently on overflow.
	 */
	private static long counter = new SecureRandom().nextLong();

	/**
	 * Computed once when the class loads, so every nonce in one run shares the same first 8 bytes.
	 */
	private static byte[] initTime = createInitTime();

	public static byte[] createInitTime() {
		// Current time in milliseconds is XORed with a fixed 64-bit constant before being written
		// big-endian into 8 bytes.
		long time = System.currentTimeMillis() ^ 0x5062B0EE59CF498CL;
		byte[] bytes = new byte[8];
		longToBytes(time, bytes, 0);
		return bytes;
	}

	@Deprecated
	public static synchronized byte[] makeNonce() {

		// Layout: bytes 0-7 are the fixed time prefix and bytes 8-15 the incremented counter,
		// big-endian; e.g. a counter of 41 becomes 42, so nonce[15] is 0x2A.
		byte[] nonce = new byte[16];
		counter++;

		System.arraycopy(initTime, 0, nonce, 0, 8);
		longToBytes(counter, nonce, 8);
		return nonce;
	}

	@Deprecated
	public static String transDoc(Document doc) {

		String s = null;

		try {
			Transformer trans = TransformerFactory.newInstance().newTransformer();

			// Indentation is requested so the returned text is broken into lines.
			trans.setOutputProperty(OutputKeys.INDENT, "yes");

			StreamResult result = new StreamResult(new StringWriter());

			DOMSource source = new DOMSource(doc);

			trans.transform(source, result);

			s = result.getWriter().toString();
		} catch (Exception e) {
			// errors yield null
		}
		// Null here means the transformer could not be created or the transform failed, since
		// every exception is swallowed above.
		return s;
	}

	public static void getHmacKey(Element requestElement, String drmPassword) {

		try {

			// The HMAC key is the SHA-1 digest of the password, not the password itself; that
			// digest is passed with the request element to XMLUtil.hmac.
			byte[] hmacKeyBytesSHA1 = XMLUtil.SHA1(drmPassword);
			// Every exception is rethrown unchecked, so callers are signalled when HMAC computation
			// fails.
			XMLUtil.hmac(hmacKeyBytesSHA1, requestElement);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}

	}

	/**
	 * Only configures the connection and prints the target to standard output; nothing is sent
	 * until the caller writes to its output stream.
	 */
	public static HttpURLConnection createConnection(String targetURL)
			throws IOException {

		System.out.println("Creating connection to Server: " + targetURL);

		URL url = new URL(targetURL);

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();

		conn.setRequestMethod("POST");
		// Every POST in this class uses this same Content-Type header.
		conn.setRequestProperty("Content-Type", "application/vnd.adobe.adept+xml");
		conn.setDoOutput(true);

		return conn;
	}

	public static void addNewAdeptElement(Document doc, String elementName,
			String elementContent, Element parentElement) {

		// The new element gets the fixed namespace URI and its text before being appended as the
		// last child; parentElement must belong to doc, or appendChild throws a DOMException.
		Element newElement = doc.createElementNS("http://ns.adobe.com/adept",
				elementName);
		newElement.setTextContent(elementContent);
		parentElement.appendChild(newElement);
	}

	public static String sendRequest(String request, String urlName)
			throws Exception {

		// Opens a plain connection and delegates; the overload below sets the method, header and
		// output mode itself.
		URL url = new URL(urlName);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		return sendRequest(request, conn);
	}

	public static String sendRequest(String request, HttpURLConnection conn)
			throws Exception {

		StringBuffer responseText = new StringBuffer();

		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/vnd.adobe.adept+xml");
		// The writer is closed before the response is read so the request body is complete when
		// getInputStream sends it and waits for the reply.
		PrintWriter out = new PrintWriter(new OutputStreamWriter(
				conn.getOutputStream(), "UTF-8"));
		try {
			out.write(request.toCharArray());
			out.flush();
		} finally {
			out.close();
		}

		InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
		try {
			char[] msg = new char[2048];
			// Reads until read returns -1 at end of stream; a 0 return also ends the loop. The
			// reply is decoded as UTF-8 whatever charset the server declares, and this overload
			// does not disconnect.
			while (true) {
				int len = in.read(msg);
				if (len <= 0) {
					break;
				}
				responseText.append(msg, 0, len);
			}
		} finally {
			in.close();
		}

		return responseText.toString();
	}

	public static String sendRequest(Element elem, String urlName)
			throws MalformedURLException, IOException, TransformerException {

		HttpURLConnection conn = null;

		try {
			// Unlike the String overloads, the connection is disconnected in the outer finally
			// whether the exchange succeeds or throws.
			conn = (HttpURLConnection) new URL(urlName).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/vnd.adobe.adept+xml");
			PrintWriter out = new PrintWriter(new OutputStreamWriter(
					conn.getOutputStream(), "UTF-8"));
			try {
				XMLUtil.serializeXML(elem, out);
				out.flush();
			} finally {
				out.close();
			}

			InputStreamReader in = new InputStreamReader(
					conn.getInputStream(), "UTF-8");
			try {
				char[] msg = new char[2048];
				StringBuilder responseText = new StringBuilder();
				while (true) {
					int len = in.read(msg);
					if (len <= 0) {
						break;
					}
					responseText.append(msg, 0, len);
				}
				return responseText.toString();
			} finally {
				in.close();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * @param urlName
	 * @return response of the get request
	 * @throws Exception
	 */
	public static byte[] sendGetRequest(String urlName) throws Exception {

		if (urlName == null || urlName.isEmpty()) {
			throw new IllegalArgumentException("urlName is null or empty!");
		}

		HttpURLConnection conn = null;

		try {
			conn = (HttpURLConnection) new URL(urlName).openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// For an HTTP error status getInputStream throws an IOException, so an error body is
			// never returned.
			InputStream in = conn.getInputStream();
			try {
				byte[] msg = new byte[2048];
				ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
				while (true) {
					int len = in.read(msg);
					if (len <= 0) {
						break;
					}
					responseBytes.write(msg, 0, len);
				}
				return responseBytes.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Returns null both for a missing file and for any read failure, so callers cannot tell the
	 * two apart.
	 */
	public static byte[] readFromFile(String fileName) {

		if (logger.isLoggable(Level.INFO)) {
			logger.info("Lendo o arquivo " + fileName);
		}

		byte[] bytes = null;

		try {

			File file = new File(fileName);

			if (!file.exists()) {
				return null;
			}

			int len = (int) file.length();

			bytes = new byte[len];
			FileInputStream in = new FileInputStream(file);

			try {

				// A single read must fill the whole buffer; a short read becomes an IOException
				// that the catch below turns into null.
				int read = in.read(bytes);
				if (read != len) {
					throw new IOException("could not read the whole file");
				}

			} finally {
				in.close();
			}

		} catch (Exception e) {

			bytes = null;

		}

		return bytes;

	}

	public static void writeToFile(String fileName, byte[] data)
			throws IOException {

		if (logger.isLoggable(Level.INFO)) {
			logger.info("Gravando o arquivo " + fileName);
		}

		File file = new File(fileName);
		// Creates the file or truncates an existing one; closing dos also closes fos, and the
		// later fos.close has no further effect.
		FileOutputStream fos = new FileOutputStream(file);

		try {

			DataOutputStream dos = new DataOutputStream(fos);

			try {

				dos.write(data);

			} finally {
				dos.close();
			}

		} finally {
			fos.close();
		}

	}

	public static void downloadFile(String url, String filename)
			throws IOException {

		logger.info("Fazendo o download do arquivo na url " + url
				+ " e salvando com o nome " + filename);

		URLConnection uc = new URL(url).openConnection();

		String contentType = uc.getContentType();

		int contentLength = uc.getContentLength();

		// Rejects text content types and an unknown length (-1) before reading, because the whole
		// body is buffered in an array sized by Content-Length.
		if ((contentType != null && contentType.startsWith("text/")) || contentLength == -1) {
			throw new IOException("This is not a binary file.");
		}

		InputStream raw = uc.getInputStream();

		try {

			InputStream in = new BufferedInputStream(raw);

			try {

				byte[] data = new byte[contentLength];

				int bytesRead = 0;
				int offset = 0;

				// Loops because one read may return fewer bytes than asked; e.g. a Content-Length
				// of 1000 with a stream ending after 600 throws "Only read 600 bytes; Expected
				// 1000 bytes".
				while (offset < contentLength) {
					bytesRead = in.read(data, offset, data.length - offset);
					if (bytesRead == -1) {
						break;
					}
					offset += bytesRead;
				}

				if (offset != contentLength) {
					throw new IOException("Only read " + offset
							+ " bytes; Expected " + contentLength + " bytes");
				}

				// The file is opened only after every byte has arrived, so a short download never
				// creates or truncates it.
				FileOutputStream out = new FileOutputStream(filename);

				try {

					out.write(data);
					out.flush();

				} finally {
					out.close();
				}

			} finally {
				in.close();
			}

		} finally {
			raw.close();
		}

	}

}
