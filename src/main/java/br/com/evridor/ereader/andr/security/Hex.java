package br.com.evridor.ereader.andr.security;

public class Hex {

	/** Lowercase hex, two digits a byte. */
	public static String encodeHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
