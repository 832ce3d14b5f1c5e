/*
 * Checks the crypto helpers through round trips and fixed expected values. It covers RSA keys and
 * an X.509 certificate through Base64, AES with an IV, URL field encoding, SHA-1, nonce layout and
 * expiration time, and the HMAC added to a request.
 */
package br.com.evridor.drm.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.evridor.drm.exception.CryptoException;
import br.com.evridor.drm.util.ConnUtil;
import br.com.evridor.drm.util.XMLUtil;
import br.com.evridor.ereader.util.Converter;
import br.com.evridor.ereader.util.NetProcessor;
import br.com.evridor.ereader.util.XMLProcessor;

import java.io.StringWriter;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.w3c.dom.Element;

public class CryptoTest {

	@Test
	public void rsaKeysAndCertificatesGoThroughBase64Unchanged() throws Exception {
		RSAKeys keys = new RSAKeys();
		RSAKeys copy = new RSAKeys(keys.getPublicKeyBase64(), keys.getPrivateKeyBase64());
		// The certificate is built from the pkcs12 text of credentials.xml together with the two
		// literal strings passed to UserPKCS12.
		X509CertManager cert = new X509CertManager(new UserPKCS12(pkcs12(), "MDEyMzQ1Njc4OWFiY2RlZg==",
				"urn:uuid:6f1c2d3e-5a4b-4c3d-8e2f-0a1b2c3d4e5f").getCertificate());

		assertEquals(keys.getPublicKey(), copy.getPublicKey());
		assertArrayEquals(keys.getPrivateKeyEncoded(), copy.getPrivateKeyEncoded());
		assertEquals(cert.getCertificate(), new X509CertManager(cert.getEncodedBase64Certificate()).getCertificate());
	}

	@Test
	public void aesWithIvGivesANewCiphertextEachTimeAndRefusesAShortOne() throws Exception {
		byte[] key = "0123456789abcdef".getBytes();
		byte[] first = AESIVCrypto.encrypt(key, "segredo".getBytes());

		// Two encryptions of the same text with the same key must give different bytes, and the
		// first must still decrypt to segredo.
		assertFalse(Arrays.equals(first, AESIVCrypto.encrypt(key, "segredo".getBytes())));
		assertEquals("segredo", new String(AESIVCrypto.decrypt(key, first)));
		try {
			AESIVCrypto.decrypt(key, Arrays.copyOf(first, 10));
			// This is thrown inside the try but is not caught there, because the catch takes only
			// CryptoException. It therefore fails the test if the 10-byte prefix decrypts.
			throw new AssertionError("decifrou um texto curto");
		} catch (CryptoException expected) {
		}
	}

	@Test
	public void aUrlFieldIsEncodedTwiceAndItsCryptoFormReadAfterOneDecoding() throws Exception {
		// The expected text comes from two encoding passes. The first turns é into %E9 and the
		// space into +; the second turns % into %25 and + into %2B.
		assertEquals("%25E9%2Ba", URLFieldEncoder.encode("\u00e9 a"));
		String sent = URLFieldEncoder.encodeCrypto("senha+123");
		// A single URLDecoder pass removes the outer layer, after which decodeCrypto must restore
		// the plus sign.
		assertEquals("senha+123", URLFieldEncoder.decodeCrypto(URLDecoder.decode(sent, "UTF-8")));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", String.format("%040x", new BigInteger(1, SHA1Crypto.getHashSHA1("abc".getBytes()))));
	}

	@Test
	public void noncesShareTheProcessPrefixAndCountUpAndExpirationsLieAhead() throws Exception {
		byte[] a = ConnUtil.makeNonce();
		byte[] b = ConnUtil.makeNonce();
		byte[] c = Converter.base64StringToByte_apache(NetProcessor.makeNonceB64());
		byte[] d = Converter.base64StringToByte_apache(NetProcessor.makeNonceB64());

		// Two consecutive nonces share their first 8 bytes. The long in bytes 8 to 15 grows by
		// exactly one, so if a ends in n, b ends in n + 1.
		assertArrayEquals(Arrays.copyOf(a, 8), Arrays.copyOf(b, 8));
		assertEquals(ByteBuffer.wrap(a, 8, 8).getLong() + 1, ByteBuffer.wrap(b, 8, 8).getLong());
		assertEquals(16, c.length);
		assertEquals(ByteBuffer.wrap(c, 8, 8).getLong() + 1, ByteBuffer.wrap(d, 8, 8).getLong());
		SimpleDateFormat w3c = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		w3c.setTimeZone(TimeZone.getTimeZone("UTC"));
		long ahead = w3c.parse(NetProcessor.getExpiration()).getTime() - System.currentTimeMillis();
		// The expiration must fall within (108000000 − 60000, 108000000] ms of now: 30 hours, less
		// up to a minute for the seconds the W3C text drops and the time between calls.
		assertTrue(ahead > 30L * 3600 * 1000 - 60000 && ahead <= 30L * 3600 * 1000);
	}

	@Test
	public void theHmacOfARequestIsKeyedByTheSha1OfThePassword() throws Exception {
		Element request = XMLProcessor.stringToXml("<request xmlns=\"http://ns.adobe.com/adept\"><user>u1</user></request>");
		StringWriter text = new StringWriter();
		// The request is serialized before getHmacKey runs, because that call adds an hmac element
		// and the expected HMAC covers the request without it.
		XMLUtil.serializeXML(request, text);

		ConnUtil.getHmacKey(request, "senha");

		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(SHA1Crypto.getHashSHA1("senha".getBytes("UTF-8")), "HmacSHA1"));
		String expected = Converter.byteToBase64String_apache(mac.doFinal(text.toString().getBytes("UTF-8")));
		assertEquals(expected, request.getElementsByTagNameNS(XMLUtil.ADEPT_NS, "hmac").item(0).getTextContent());
	}

	private static String pkcs12() throws Exception {
		String xml = new String(CryptoTest.class.getResourceAsStream("/br/com/evridor/drm/credentials.xml").readAllBytes(), "UTF-8");
		// 8 is the length of the <pkcs12> tag, so the substring is exactly the element's text.
		return xml.substring(xml.indexOf("<pkcs12>") + 8, xml.indexOf("</pkcs12>"));
	}
}
