/*
 * Wraps AESCrypto so callers work with Base64 text. crypto encrypts bytes with the single class
 * key and Base64-encodes the result. decrypto reverses that: it decodes the Base64 first and then
 * decrypts with the same key, so passing crypto's output to decrypto is meant to return the
 * original bytes.
 */
package br.com.evridor.drm.security;

import br.com.evridor.ereader.andr.security.AESCrypto;
import br.com.evridor.ereader.util.Converter;

import java.util.logging.Logger;

/**
 * Cifra e decifra dados com AES, usando Base64 para o texto cifrado
 *
 */
public class Security {
	private static final Logger logger = Logger.getLogger("br.com.evridor.livrodig.database.Security");

	private static String key = "gL8M0PySTWYezqUfuXgS4w==";

	public static byte[] decrypto(String dataBase64) {
		return AESCrypto.decrypto(Converter.base64StringToByte_apache(dataBase64), key);
	}

	public static String crypto(byte[] data) {
		return Converter.byteToBase64String_apache(AESCrypto.crypto(data, key));
	}

	public static void main(String[] args) {
		logger.info("terraaaaaaa ");

		System.out.println("-------------------------------------------------------------");
		System.out.println("Criptografia de dados: ");

		String mensagemOriginal = "a senha \u00e9 1234567890";

		System.out.println("   Mensagem original         : " + mensagemOriginal);

		String senhaCrypto = crypto(mensagemOriginal.getBytes());

		System.out.println("   Mensagem criptografada B64: " + senhaCrypto);

		// new String uses the platform default charset, the same one getBytes used when
		// encrypting, so the accented character survives the round trip.
		System.out.println("   Mensagem decriptografada  : " + new String(decrypto(senhaCrypto)));
	}
}
