/*
 * Encrypts a byte array under an RSA public key with PKCS#1 v1.5 padding, using a fresh Cipher on
 * each call; every failure comes back as a CryptoException.
 */
package br.com.evridor.drm.security;

import br.com.evridor.drm.exception.CryptoException;

import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSA encryption with PKCS#1 v1.5 padding.
 */
public class RSACrypto {

	public static byte[] encrypt(PublicKey key, byte[] data) throws CryptoException {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new CryptoException("Nao foi possivel cifrar com a chave publica", e);
		}
	}
}
