/*
 * Encrypts with AES-CBC under a random 16-byte IV that encrypt prepends to the ciphertext and
 * decrypt reads back, so decrypt(k, encrypt(k, d)) returns d. Any failure is rethrown as
 * CryptoException.
 */
package br.com.evridor.drm.security;

import br.com.evridor.drm.exception.CryptoException;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS5 padding. The ciphertext carries its random IV in its first 16
 * bytes.
 */
public class AESIVCrypto {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	public static byte[] encrypt(byte[] key, byte[] data) throws CryptoException {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(data);
			// The result is the IV followed by the padded ciphertext: 20 bytes of data pad to 32,
			// so the result is 48 bytes.
			byte[] result = new byte[16 + encrypted.length];
			System.arraycopy(iv, 0, result, 0, 16);
			System.arraycopy(encrypted, 0, result, 16, encrypted.length);
			return result;
		} catch (Exception e) {
			throw new CryptoException("Nao foi possivel cifrar os dados", e);
		}
	}

	public static byte[] decrypt(byte[] key, byte[] data) throws CryptoException {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// Input shorter than 16 bytes already fails here, when the IV is read, and surfaces as
			// a CryptoException.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
			return cipher.doFinal(data, 16, data.length - 16);
		} catch (Exception e) {
			throw new CryptoException("Nao foi possivel decifrar os dados", e);
		}
	}
}
