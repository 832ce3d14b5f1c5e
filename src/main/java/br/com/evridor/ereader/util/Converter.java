/*
 * Converts bytes to and from Base64 text with java.util.Base64, and formats dates as W3C text.
 */
package br.com.evridor.ereader.util;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;

public class Converter {

	public static String byteToBase64String_apache(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] base64StringToByte_apache(String data) {
		// The MIME decoder ignores line breaks in the input.
		return Base64.getMimeDecoder().decode(data);
	}

	/** W3C date-time in UTC, e.g. 2012-05-01T13:20:00Z. */
	public static String dateToW3CDateTimeFormat(Date date) {
		// A new formatter is made on each call because SimpleDateFormat keeps internal state. The
		// UTC zone makes the literal Z correct.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(date);
	}
}
