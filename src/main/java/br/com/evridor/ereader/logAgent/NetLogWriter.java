/*
 * Posts text to a URL with HttpURLConnection and reports whether the server accepted it. Arguments
 * are validated first; then the body is written and the first character of the response is read,
 * and the result is true only when that character is 0. Write failures and read exceptions return
 * false, while errors opening the connection propagate as IOException; the connection is
 * disconnected in every case.
 */
package br.com.evridor.ereader.logAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

public final class NetLogWriter implements LogWriter {

	protected static final Logger LOG = Logger.getLogger(NetLogWriter.class.getName());

	private NetLogWriter() {
	}

	public static boolean sendPostRequest(String request, String url, int timeoutConex, int timeoutRead) throws MalformedURLException,
	IOException {
		System.currentTimeMillis();

		if (request == null || request.equals("")) {
			throw new IllegalArgumentException("request is null or empty!");
		} else if (url == null || url.equals("")) {
			throw new IllegalArgumentException("url is null or empty!");
		} else if (timeoutConex < 0) {
			throw new IllegalArgumentException("timeoutConex is invalid: " + timeoutConex);
		} else if (timeoutRead < 0) {
			throw new IllegalArgumentException("timeoutRead is invalid: " + timeoutRead);
		} else {
			HttpURLConnection conn = null;

			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestProperty("Content-Type", "application/octet-stream; charset=UTF-8");
				// Timeouts are in milliseconds, with zero meaning no limit.
				conn.setConnectTimeout(timeoutConex);
				conn.setReadTimeout(timeoutRead);

				OutputStream out = null;

				try {
					out = conn.getOutputStream();
					out.write(request.getBytes());
					out.flush();
				} catch (Exception e) {
					// Any exception while sending returns false; the outer finally still
					// disconnects.
					return false;
				} finally {
					if (out != null) {
						out.close();
					}

				}

				InputStreamReader in = null;

				try {
					InputStream inputStream = conn.getInputStream();
					in = new InputStreamReader(inputStream);
					// o servidor responde 0 quando a sincronizacao foi aceita
					int r = in.read();
					boolean result;
					// An empty response reads -1 and is treated as a rejection.
					if (r == 0) {
						result = true;
						return result;
					} else {
						result = false;
						return result;
					}
				} catch (Exception e) {
				} finally {
					if (in != null) {
						in.close();
					}

				}

				// Reached only when reading the response threw.
				return false;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}

			}
		}
	}
}
