package br.com.evridor.drm.security;

/**
 * Base64 in the standard alphabet, without line breaks.
 */
public class Base64 {

	public static byte[] decode(String s, int options) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
