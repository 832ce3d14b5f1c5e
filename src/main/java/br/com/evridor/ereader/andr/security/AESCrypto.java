/*
 * Symmetric AES encryption and decryption of byte arrays using the provider's default AES
 * transformation. The String overloads Base64-decode the key and delegate to the byte[] versions.
 * Failures inside the cipher calls are printed and give a null result instead of an exception.
 */
package br.com.evridor.ereader.andr.security;

import br.com.evridor.drm.security.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypto {

	public static byte[] crypto(byte[] data, byte[] key){

		SecretKeySpec spec = new SecretKeySpec(key,"AES");
		
		byte[] dataCrypto = null;
		try{
			Cipher cipher = Cipher.getInstance("AES");

			cipher.init(Cipher.ENCRYPT_MODE, spec);

			dataCrypto = cipher.doFinal(data);
			
		}catch(Exception e){
			e.printStackTrace();

		}
		
		// Stays null if anything in the try failed, for example a key whose length is not 16, 24
		// or 32 bytes.
		return dataCrypto;
	}

	
	public static byte[] crypto(byte[] data, String key){

		return crypto(data,Base64.decode(key,0));
	}
	
	public static byte[] decrypto(byte[] dataCrypto, byte[] key){

		SecretKeySpec spec = new SecretKeySpec(key,"AES");
		
		byte[] data = null;
		try{
			Cipher cipher = Cipher.getInstance("AES");

			cipher.init(Cipher.DECRYPT_MODE, spec);

			data = cipher.doFinal(dataCrypto);
			
		}catch(Exception e){
			e.printStackTrace();

		}
		
		return data;
	}

	
	public static byte[] decrypto(byte[] data, String key){

		return decrypto(data,Base64.decode(key,0));
	}
}
