package br.com.evridor.drm.util;

import br.com.evridor.ereader.util.Converter;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * XML helpers of the adept messages: dates, serialization, and the hmac and signature elements,
 * computed over the element's serialized text as it is before they are appended.
 */
public class XMLUtil {

	public static final String ADEPT_NS = "http://ns.adobe.com/adept";

	/**
	 * W3CDTF in UTC, e.g. 2012-05-01T13:20:00Z.
	 */
	public static String dateToW3CDTF(Date date) {
		return Converter.dateToW3CDateTimeFormat(date);
	}

	public static byte[] SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
	}

	/**
	 * Writes the element as text, without an XML declaration.
	 */
	public static void serializeXML(Element element, Writer out) throws TransformerException {
		Transformer serializer = TransformerFactory.newInstance().newTransformer();
		serializer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		serializer.transform(new DOMSource(element), new StreamResult(out));
	}

	/**
	 * Appends adept:hmac, the Base64 HMAC-SHA1 of the element's text under the given key.
	 */
	public static void hmac(byte[] key, Element element) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		appendAdeptElement(element, "hmac", mac.doFinal(toBytes(element)));
	}

	/**
	 * Appends adept:signature, the Base64 SHA1withRSA signature of the element's text.
	 */
	public static void sign(PrivateKey privateKey, Element element) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(privateKey);
			signature.update(toBytes(element));
			appendAdeptElement(element, "signature", signature.sign());
		} catch (Exception e) {
			throw new IllegalArgumentException("Nao foi possivel assinar o XML", e);
		}
	}

	private static byte[] toBytes(Element element) throws TransformerException, UnsupportedEncodingException {
		StringWriter out = new StringWriter();
		serializeXML(element, out);
		return out.toString().getBytes("UTF-8");
	}

	private static void appendAdeptElement(Element parent, String name, byte[] value) {
		Element child = parent.getOwnerDocument().createElementNS(ADEPT_NS, "adept:" + name);
		child.setTextContent(Converter.byteToBase64String_apache(value));
		parent.appendChild(child);
	}
}
