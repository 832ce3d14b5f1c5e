/*
 * Computes HMAC-SHA1 over a string's bytes in the platform default charset, returning either the
 * Hex.encodeHex text or the raw MAC bytes. JCE lookup and key errors are rethrown as DRMException.
 * main only prints the signature of a fixed sample text.
 */
package br.com.evridor.ereader.andr.security;

import br.com.evridor.drm.exception.DRMException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMac {
	private final static String HMAC_SHA1_ALGORITHM = "HmacSHA1";

	public static String calculateHMAC(String data, byte[] key) throws DRMException {
		// A null or empty key makes the SecretKeySpec constructor throw IllegalArgumentException
		// here, outside the try, so that error is not wrapped in DRMException.
		SecretKeySpec secretKeySpec = new SecretKeySpec(key, HMAC_SHA1_ALGORITHM);

		try {
			Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
			mac.init(secretKeySpec);
			byte[] rawHmac = mac.doFinal(data.getBytes());

			return Hex.encodeHex(rawHmac);

		} catch (NoSuchAlgorithmException e) {
			throw new DRMException("Algoritmo criptografico \"" + HMAC_SHA1_ALGORITHM + "\" invalido", e);
		} catch (InvalidKeyException e) {
			throw new DRMException("Chave criptografica \"" + key + "\" invalida", e);
		}
	}


	/**
	 * Same steps as calculateHMAC but without hex encoding, so the result is the 20-byte SHA-1 MAC
	 * itself.
	 */
	public static byte[] calculateHMACByte(String data, byte[] key) throws DRMException {
		SecretKeySpec secretKeySpec = new SecretKeySpec(key, HMAC_SHA1_ALGORITHM);
		try {
			Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
			mac.init(secretKeySpec);
			byte[] rawHmac = mac.doFinal(data.getBytes());

			return rawHmac;

		} catch (NoSuchAlgorithmException e) {
			throw new DRMException("Algoritmo criptografico \"" + HMAC_SHA1_ALGORITHM + "\" invalido", e);
		} catch (InvalidKeyException e) {
			throw new DRMException("Chave criptografica \"" + key + "\" invalida", e);
		}
	}
	
	
	public static void main(String[] args) throws DRMException {
		String in = "Texto de entrada";
		String resp = calculateHMAC(in,"AAABB".getBytes());
		
		System.out.println("Assinatura do texto: " + resp);
		
	}
	
}
