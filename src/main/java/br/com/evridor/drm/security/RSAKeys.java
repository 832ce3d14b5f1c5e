package br.com.evridor.drm.security;

import br.com.evridor.ereader.util.Converter;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Representa um par de chaves RSA com permissão de transformá-las em String Base64 e geração de um novo par
 * 
 */
public class RSAKeys {

	/**
	 * The same algorithm name drives key generation and the KeyFactory in setKeys, so generated
	 * keys and rebuilt keys are the same kind.
	 */
	private static final String ALGORITHM = "RSA";

	private PrivateKey privateKey = null;
	private PublicKey publicKey = null;

	public RSAKeys() {
		super();
		// This constructor always starts with a freshly generated pair, so a later setKeys call
		// replaces keys that already exist.
		generateKeys();
	}

	public RSAKeys(String publicKeyEncodedBase64, String privateKeyEncodedBase64) throws InvalidKeySpecException {
		super();
		setKeys(publicKeyEncodedBase64, privateKeyEncodedBase64);
	}

	public RSAKeys(byte[] publicKeyEncoded, byte[] privateKeyEncoded) throws InvalidKeySpecException {
		super();
		setKeys(publicKeyEncoded, privateKeyEncoded);
	}

	public PrivateKey getPrivateKey() {

		return privateKey;
	}

	public PublicKey getPublicKey() {

		return publicKey;
	}

	/**
	 * Gera um par de chaves RSA
	 * 
	 */
	public void generateKeys() {

		try {
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance(ALGORITHM);
			// The modulus size is 1024 bits, which fixes the length of the encoded bytes and
			// Base64 strings that callers may store.
			keyGen.initialize(1024);
			KeyPair keyPair = keyGen.genKeyPair();

			// Both fields come from the same KeyPair, so after this step the private and public
			// keys always belong together.
			privateKey = keyPair.getPrivate();
			publicKey = keyPair.getPublic();

		} catch (NoSuchAlgorithmException e) {

		}
	}

	/**
	 * Converte a chave privada para uma seqüência de bytes
	 * 
	 * @return privateKey
	 */
	public byte[] getPrivateKeyEncoded() {
		// For an RSA private key this gives PKCS#8 bytes, which is the form setKeys reads back.
		return privateKey.getEncoded();
	}

	/**
	 * Converte a chave publica para uma seqüência de bytes
	 * 
	 * @return publicKey
	 */
	public byte[] getPublicKeyEncoded() {
		// For an RSA public key this gives X.509 SubjectPublicKeyInfo bytes, which is the form
		// setKeys reads back.
		return publicKey.getEncoded();
	}

	/**
	 * Converte a chave privada para uma seqüência de chars em Base64 (letras, números, + e /)
	 * 
	 * @return privateKey
	 */
	public String getPrivateKeyBase64() {
		return Converter.byteToBase64String_apache(getPrivateKeyEncoded());
	}

	/**
	 * Converte a chave publica para uma seqüência de chars em Base64 (letras, números, + e /)
	 * 
	 * @return publicKey
	 */
	public String getPublicKeyBase64() {
		return Converter.byteToBase64String_apache(getPublicKeyEncoded());
	}

	/**
	 * Define um par de chaves
	 * 
	 * @param publicKey
	 * @param privateKey
	 */
	public void setKeys(PublicKey publicKey, PrivateKey privateKey) {

		// Nothing checks that the two keys belong to the same pair.
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	/**
	 * Define um par de chaves
	 * 
	 * @param publicKeyEncoded
	 * @param privateKeyEncoded
	 * @throws InvalidKeySpecException
	 */
	public void setKeys(byte[] publicKeyEncoded, byte[] privateKeyEncoded) throws InvalidKeySpecException {

		try {
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

			EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyEncoded);
			// Both keys are parsed before either field is replaced, so invalid private key
			// bytes leave the old pair untouched.
			PublicKey newPublicKey = keyFactory.generatePublic(publicKeySpec);

			// The private key bytes must be PKCS#8 DER, as produced by getPrivateKeyEncoded.
			EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyEncoded);
			this.privateKey = keyFactory.generatePrivate(privateKeySpec);
			this.publicKey = newPublicKey;
		} catch (NoSuchAlgorithmException e) {

		}

	}

	/**
	 * Define um par de chaves
	 * 
	 * @param publicKeyEncodedBase64
	 * @param privateKeyEncodedBase64
	 * @throws InvalidKeySpecException
	 */
	public void setKeys(String publicKeyEncodedBase64, String privateKeyEncodedBase64) throws InvalidKeySpecException {

		// Both strings are decoded before either key is replaced.
		byte[] publicKeyEncoded = Converter.base64StringToByte_apache(publicKeyEncodedBase64);
		byte[] privateKeyEncoded = Converter.base64StringToByte_apache(privateKeyEncodedBase64);

		setKeys(publicKeyEncoded, privateKeyEncoded);
	}

	@Override
	public String toString() {
		return "RSAKeys [privateKey=" + privateKey + ", publicKey=" + publicKey + "]";
	}

	/**
	 * Checks the round trip: a key set from Base64 must encode back to the same Base64 string.
	 */
	public static void main(String[] args) throws InvalidKeySpecException {

		//
		// Cria o objeto. Já vai gerar uma chave
		//
		RSAKeys keys = new RSAKeys();

		System.out.println("********** Primeira Bateria de Testes **********");

		//
		// Gera um novo par de chaves
		//
		keys.generateKeys();

		//
		// Aqui temos a representação String da chave publica
		//
		System.out.println("Public key info: " + keys.getPublicKey().toString());

		//
		// Aqui temos a representação String da chave privada
		//
		System.out.println("\nPrivate key info: " + keys.getPrivateKey().toString());

		System.out.println("-------------------------------------------------------------");

		//
		//
		// Aqui temos a representação String Base 64 para a chave publica e privada
		//
		//
		System.out.println("Public key (base64): " + keys.getPublicKeyBase64());
		System.out.println("Private key (base64): " + keys.getPrivateKeyBase64());

		System.out.println("\n\n********** Segunda Bateria de Testes **********");

		//
		// Setando as chaves
		//
		keys.setKeys("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDP/AJf45MvM1J2Nz9lYaOtirMAy1BXBLx4KTgdeM7WdT57Mqb8Gp2JNFW9h+bxmNO0xB+6AZGp0WDSE9xlBeoLn2hCvpSTQMOdYQ7IhWE1HZz+HnXhW2P4gx+vlRqxOLzClGWSWpCFXzoLMJ77shfOjrSH/tB1X94wL1cYtRxFoQIDAQAB",
				     "PRIVATE_KEY_BASE64_PLACEHOLDER");

		//
		// Aqui temos a representação String da chave publica
		//
		System.out.println("Public key info: " + keys.getPublicKey().toString());

		//
		// Aqui temos a representação String da chave privada
		//
		System.out.println("\nPrivate key info: " + keys.getPrivateKey().toString());

		System.out.println("-------------------------------------------------------------");

		//
		//
		// Aqui temos a representação String Base 64 para a chave publica e privada
		//
		//
		System.out.println("Public key (base64): " + keys.getPublicKeyBase64());
		System.out.println("Private key (base64): " + keys.getPrivateKeyBase64());

		System.out.println("-------------------------------------------------------------");

		//
		//
		// Verificando a conversão da chave publica
		//
		//
		if ("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDP/AJf45MvM1J2Nz9lYaOtirMAy1BXBLx4KTgdeM7WdT57Mqb8Gp2JNFW9h+bxmNO0xB+6AZGp0WDSE9xlBeoLn2hCvpSTQMOdYQ7IhWE1HZz+HnXhW2P4gx+vlRqxOLzClGWSWpCFXzoLMJ77shfOjrSH/tB1X94wL1cYtRxFoQIDAQAB".equals(keys.getPublicKeyBase64())) {
			System.out.println("Chave publica de entrada e sa\ufffdda s\ufffdo iguais! - CORRETO!!");
		} else {
			System.out.println("Erro de convers\ufffdo da chave publica!");
		}

		//
		//
		// Verificando a conversão da chave privada
		//
		//
		if ("PRIVATE_KEY_BASE64_PLACEHOLDER".equals(keys.getPrivateKeyBase64())) {
			System.out.println("Chave privada de entrada e sa\ufffdda s\ufffdo iguais! - CORRETO!!");
		} else {
			System.out.println("Erro de convers\ufffdo da chave privada!");
		}

	}
}
