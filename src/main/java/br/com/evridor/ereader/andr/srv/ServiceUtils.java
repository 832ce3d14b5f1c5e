/*
 * An answer is decoded in two steps, in this order: decodeBase64String2Byte, then decompressGZip
 * on the resulting bytes.
 */
package br.com.evridor.ereader.andr.srv;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;

/**
 * The server answers Base64 of gzip-compressed JSON.
 */
public class ServiceUtils {

	public static byte[] decodeBase64String2Byte(String s) {
		// The MIME decoder skips line breaks, so Base64 text that is wrapped over several lines
		// still decodes.
		return Base64.getMimeDecoder().decode(s);
	}

	public static byte[] decompressGZip(byte[] data) throws DataFormatException {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The loop ends when read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			// A bad gzip header or a cut-off stream arrives as an IOException and is rethrown as a
			// DataFormatException that keeps only its message.
			throw new DataFormatException(e.getMessage());
		}
	}
}
