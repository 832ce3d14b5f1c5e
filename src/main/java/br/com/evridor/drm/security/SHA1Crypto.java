package br.com.evridor.drm.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1Crypto {
	/**
	 * Computes the SHA-1 hash of the given bytes.
	 *
	 * @return the digest, or null if SHA-1 is not available
	 */
	public static byte[] getHashSHA1(byte[] plainText) {
		byte[] sha1DigestedByte = null;

		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(plainText);
			// For SHA-1, digest() returns 20 bytes and resets md.
			sha1DigestedByte = md.digest();
		} catch(NoSuchAlgorithmException e) {
		}

		return sha1DigestedByte;
	}
}
