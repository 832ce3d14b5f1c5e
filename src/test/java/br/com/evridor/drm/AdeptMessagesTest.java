package br.com.evridor.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.evridor.drm.entity.Activate;
import br.com.evridor.drm.entity.ActivationInfo;
import br.com.evridor.drm.entity.ActivationRecord;
import br.com.evridor.drm.entity.ActivationToken;
import br.com.evridor.drm.entity.Credentials;
import br.com.evridor.drm.entity.Display;
import br.com.evridor.drm.entity.Distributor;
import br.com.evridor.drm.entity.DistributorData;
import br.com.evridor.drm.entity.Envelope;
import br.com.evridor.drm.entity.FulfillmentResult;
import br.com.evridor.drm.entity.LicenseServiceRequest;
import br.com.evridor.drm.entity.LicenseToken;
import br.com.evridor.drm.entity.Request;
import br.com.evridor.drm.entity.SignIn;
import br.com.evridor.drm.entity.TargetDevice;
import br.com.evridor.drm.security.AESIVCrypto;
import br.com.evridor.drm.security.RSAKeys;
import br.com.evridor.drm.util.XMLUtil;
import br.com.evridor.ereader.fulfillment.FulfillmentException;
import br.com.evridor.ereader.util.Converter;
import br.com.evridor.ereader.util.XMLProcessor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.security.Signature;
import java.util.Calendar;

import javax.crypto.Cipher;

import org.junit.Test;
import org.w3c.dom.Element;

public class AdeptMessagesTest {

	private static final String NS = " xmlns=\"http://ns.adobe.com/adept\"";
	private static final byte[] DEVICE_KEY = "0123456789abcdef".getBytes();

	@Test
	public void anActivationRequestCarriesTheDeviceAndASignatureOfTheRest() throws Exception {
		RSAKeys keys = new RSAKeys();
		TargetDevice device = new TargetDevice();
		device.setFingerprint("fp1");
		Activate activate = new Activate();
		activate.setClientOS("Android");
		activate.setTargetDevice(device);

		Element xml = XMLProcessor.stringToXml(XMLProcessor.drmEntityToSignedXMLString(activate, keys.getPrivateKey()));

		assertEquals("activate", xml.getLocalName());
		assertEquals("initial", xml.getAttribute("requestType"));
		assertEquals("fp1", text(xml, "fingerprint"));
		assertEquals(16, Converter.base64StringToByte_apache(text(xml, "nonce")).length);
		Element signature = (Element) xml.getElementsByTagNameNS(XMLUtil.ADEPT_NS, "signature").item(0);
		xml.removeChild(signature);
		StringWriter unsigned = new StringWriter();
		XMLUtil.serializeXML(xml, unsigned);
		Signature check = Signature.getInstance("SHA1withRSA");
		check.initVerify(keys.getPublicKey());
		check.update(unsigned.toString().getBytes("UTF-8"));
		assertTrue(check.verify(Converter.base64StringToByte_apache(signature.getTextContent())));
	}

	@Test
	public void aSignInRequestHidesThePasswordAndTheKeysUnderTheDeviceKey() throws Exception {
		RSAKeys server = new RSAKeys();
		RSAKeys auth = new RSAKeys();
		SignIn signIn = new SignIn();
		signIn.setSignInData(DEVICE_KEY, "ab", "xyz", server.getPublicKey());
		signIn.setAuthKeyPair(auth, DEVICE_KEY);

		SignIn read = (SignIn) XMLProcessor.xmlStringToDRMEntity(XMLProcessor.drmEntityToXMLString(signIn));

		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, server.getPrivateKey());
		byte[] data = rsa.doFinal(Converter.base64StringToByte_apache(read.getSignInData()));
		assertEquals("0123456789abcdef\u0002ab\u0003xyz", new String(data));
		byte[] privateKey = AESIVCrypto.decrypt(DEVICE_KEY, Converter.base64StringToByte_apache(read.getEncryptedPrivateAuthKey()));
		assertEquals(auth.getPublicKey(), new RSAKeys(read.getPublicAuthKey(), Converter.byteToBase64String_apache(privateKey)).getPublicKey());
		assertArrayEquals(auth.getPrivateKeyEncoded(), privateKey);
	}

	@Test
	public void theCredentialsOpenWithTheDeviceKeyAndJoinTheActivationRecord() throws Exception {
		Credentials credentials = (Credentials) XMLProcessor.xmlStringToDRMEntity(resource("credentials.xml"));
		ActivationToken token = (ActivationToken) XMLProcessor.xmlStringToDRMEntity("<activationToken" + NS
				+ "><device>urn:uuid:d1</device><fingerprint>fp1</fingerprint><deviceType>mobile</deviceType></activationToken>");

		assertTrue(credentials.getPkcs12Certificate(DEVICE_KEY).getSubjectX500Principal().getName().contains(credentials.getUser()));
		assertEquals(Converter.byteToBase64String_apache(credentials.getPkcs12PrivateKey(DEVICE_KEY).getEncoded()),
				credentials.getPrivateLicenseKey(DEVICE_KEY));
		assertThrows(IllegalArgumentException.class, () -> credentials.getPkcs12PrivateKey("fedcba9876543210".getBytes()));
		ActivationRecord record = new ActivationRecord(new ActivationInfo(), credentials, token);
		assertEquals("urn:uuid:d1", record.getDevice());
		assertEquals(credentials.getPkcs12(), record.getPkcs12());
	}

	@Test
	public void aFulfillmentReplyGivesItsLicenceAndLoanExpiry() throws Exception {
		Envelope envelope = (Envelope) XMLProcessor.xmlStringToDRMEntity("<envelope" + NS + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
				+ "<fulfillmentResult><fulfillment>F1</fulfillment><notify><notifyURL>http://n/Notify</notifyURL>"
				+ "<body><transaction>T1</transaction></body></notify><resourceItemInfo><metadata><dc:title>O farol</dc:title></metadata>"
				+ "<licenseToken><resource>urn:uuid:r1</resource><permissions><display><loan>L1</loan><until>2031-03-04T05:06:07Z</until>"
				+ "</display></permissions><unknown/></licenseToken></resourceItemInfo></fulfillmentResult>"
				+ "<loanToken><loan>L1</loan></loanToken></envelope>");

		FulfillmentResult result = envelope.getFulfillmentResult();
		assertEquals("T1", result.getNotify().getBody().getTransaction());
		assertEquals("O farol", result.getResourceItemInfo().getMetadata().getTitle());
		LicenseToken licence = result.getResourceItemInfo().getLicenseToken();
		assertEquals("urn:uuid:r1", licence.getResource());
		assertEquals("L1", envelope.getLoanToken().getLoan());
		Calendar until = Calendar.getInstance();
		until.setTime(licence.getPermissions().getDisplay().get(0).getUntilDate());
		assertEquals(2031, until.get(Calendar.YEAR));
		assertEquals(5, until.get(Calendar.HOUR_OF_DAY));
		Display bad = new Display();
		bad.setUntil("amanha");
		assertNull(bad.getUntilDate());
	}

	@Test
	public void anErrorReplyIsReadAndClassified() throws Exception {
		br.com.evridor.drm.entity.Error error = (br.com.evridor.drm.entity.Error) XMLProcessor.xmlStringToDRMEntity(
				"<error" + NS + " data=\"E_LIC_ALREADY_RETURNED http://x/Fulfill\"/>");

		assertEquals(FulfillmentException.Tipo.E_LIC_ALREADY_RETURNED, new FulfillmentException(error.getData()).tipo);
	}

	@Test
	public void aRequestNamesItsDataAfterTheDataClass() throws Exception {
		LicenseServiceRequest data = new LicenseServiceRequest();
		Request request = new Request();
		request.setData(data);

		String xml = XMLProcessor.drmEntityToXMLString(request);
		Request read = (Request) XMLProcessor.xmlStringToDRMEntity(xml);

		assertTrue(xml, xml.contains("<licenseServiceRequest"));
		assertTrue(read.getData() instanceof LicenseServiceRequest);
		assertEquals(request.getNonce(), read.getNonce());
	}

	@Test
	public void aDistributorTakesAndGivesItsData() throws Exception {
		DistributorData data = (DistributorData) XMLProcessor.xmlStringToDRMEntity("<distributorData" + NS
				+ "><distributor>urn:uuid:d9</distributor><name>Loja</name><maxLoanCount>3</maxLoanCount></distributorData>");
		Distributor distributor = new Distributor();

		distributor.setDistributorData(data);

		assertEquals("urn:uuid:d9", distributor.getId());
		assertEquals(Integer.valueOf(3), distributor.getDistributorData().getMaxLoanCount());
		assertEquals("Loja", distributor.getDistributorData().getName());
	}

	private static String text(Element xml, String name) {
		return xml.getElementsByTagNameNS(XMLUtil.ADEPT_NS, name).item(0).getTextContent();
	}

	private static String resource(String name) throws Exception {
		try (InputStream in = AdeptMessagesTest.class.getResourceAsStream(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}
}
