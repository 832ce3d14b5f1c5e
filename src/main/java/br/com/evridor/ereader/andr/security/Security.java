/*
 * Fixed-key AES layer over AESCrypto: crypto encrypts and then Base64-encodes to text, and
 * decrypto Base64-decodes and then decrypts, so decrypto reverses crypto.
 */
package br.com.evridor.ereader.andr.security;

import br.com.evridor.drm.security.Base64;

import java.util.logging.Logger;

public class Security {
	private static final Logger logger = Logger.getLogger("br.com.evridor.livrodig.database.Security");
	
	/** AES key, Base64 encoded */
	private static String key = "gL8M0PySTWYezqUfuXgS4w==";
		
	public static byte[] decrypto(String dataBase64) {

		return AESCrypto.decrypto(Base64.decode(dataBase64, 0),key);
	}
	
	public static String crypto(byte[] data) {

		return new String(Base64.encodeBytes(AESCrypto.crypto(data,key)));
	}
}
