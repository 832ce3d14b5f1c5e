package br.com.evridor.drm.entity;

import br.com.evridor.drm.exception.CryptoException;
import br.com.evridor.drm.security.AESIVCrypto;
import br.com.evridor.drm.security.RSACrypto;
import br.com.evridor.drm.security.RSAKeys;
import br.com.evridor.ereader.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PublicKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Fields default to empty strings, so unset keys still marshal as empty elements instead of being
 * left out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="signIn",namespace="http://ns.adobe.com/adept")
public class SignIn 
extends DRMEntity
{
	private static final long serialVersionUID = 1L;
	
	@XmlAttribute
	private String method = "AdobeID";
	@XmlElement
	private String signInData = "";
	@XmlElement
	private String publicAuthKey = "";
	@XmlElement
	private String encryptedPrivateAuthKey = "";
	@XmlElement
	private String publicLicenseKey = "";
	@XmlElement
	private String encryptedPrivateLicenseKey = "";
	
	public String getSignInData() {
		return signInData;
	}
	public void setPublicAuthKey(String publicAuthKey) {
		this.publicAuthKey = publicAuthKey;
	}
	public void setEncryptedPrivateAuthKey(String encryptedPrivateAuthKey) {
		this.encryptedPrivateAuthKey = encryptedPrivateAuthKey;
	}
	public void setPublicLicenseKey(String publicLicenseKey) {
		this.publicLicenseKey = publicLicenseKey;
	}
	public void setEncryptedPrivateLicenseKey(String encryptedPrivateLicenseKey) {
		this.encryptedPrivateLicenseKey = encryptedPrivateLicenseKey;
	}
	public void setSignInData(String signInData)
	{
		this.signInData = signInData;
	}
	
	/**
	 * Builds the sign-in payload (device key, then length-prefixed id and
	 * password), encrypts it with the given RSA key and stores it as Base64.
	 */
	public void setSignInData(
			byte[] deviceKey, 
			String adobeId, 
			String password,
			PublicKey adobeAuthPublicKey)
	{
		// Any key that is not exactly 16 bytes is rejected before anything is written or
		// encrypted.
		if(deviceKey.length != 16) 
		{
			throw new IllegalArgumentException("O device key tem que ter 16 bytes de tamanho");
		}
		ByteArrayOutputStream signInDataDecrypt = new ByteArrayOutputStream();
		try 
		{
			signInDataDecrypt.write(deviceKey);
			byte[] adobeIdBytes = adobeId.getBytes();
			// Layout: 16 device-key bytes, then one length byte and the id bytes, then one length
			// byte and the password bytes. For id "ab" and password "xyz" that is 16+1+2+1+3 = 23
			// bytes.
			signInDataDecrypt.write(adobeIdBytes.length);
			signInDataDecrypt.write(adobeIdBytes);
			byte[] passwordBytes = password.getBytes();
			signInDataDecrypt.write(passwordBytes.length);
			signInDataDecrypt.write(passwordBytes);
			// The whole buffer is encrypted in one call with the given public key. Its Base64 text
			// replaces any earlier signInData.
			byte[] cipherText = RSACrypto.encrypt(adobeAuthPublicKey,	signInDataDecrypt.toByteArray());
			this.signInData = new String(Converter.byteToBase64String_apache(cipherText));
		}
		catch (IOException e) 
		{
			throw new IllegalArgumentException("Um dos argumentos passados tem um valor ilegal!");
		}
		catch (CryptoException e)
		{
			throw new IllegalArgumentException("A chave publica eh invalida!");
		}
	}
	
	public String getPublicAuthKey()
	{
		return this.publicAuthKey;
	}
	
	public String getEncryptedPrivateAuthKey()
	{
		return this.encryptedPrivateAuthKey;
	}
	
	public String getPublicLicenseKey()
	{
		return this.publicLicenseKey;
	}
	
	public String getEncryptedPrivateLicenseKey()
	{
		return this.encryptedPrivateLicenseKey;
	}
	
	/**
	 * The public key is assigned before encryption runs. If AESIVCrypto throws, publicLicenseKey
	 * is already updated but encryptedPrivateLicenseKey still holds its old value.
	 */
	public void setLicenseKeyPair(RSAKeys keys, byte deviceKey[]) throws CryptoException
    {
		this.publicLicenseKey 			= keys.getPublicKeyBase64();
		this.encryptedPrivateLicenseKey = new String(Converter.byteToBase64String_apache(
				AESIVCrypto.encrypt(deviceKey, keys.getPrivateKeyEncoded())));
    }
	
	/**
	 * Same pattern as setLicenseKeyPair: publicAuthKey changes even when encrypting the private
	 * key fails.
	 */
	public void setAuthKeyPair(RSAKeys keys, byte deviceKey[]) throws CryptoException
    {
		this.publicAuthKey 				= keys.getPublicKeyBase64();		
		this.encryptedPrivateAuthKey  	= new String(Converter.byteToBase64String_apache(
				AESIVCrypto.encrypt(deviceKey, keys.getPrivateKeyEncoded())));
    }
	
	
	/**
	 * The method attribute is not included in the output.
	 */
	@Override
    public String toString()
    {
	    return "SignIn [encryptedPrivateAuthKey=" + encryptedPrivateAuthKey
	            + ",\n encryptedPrivateLicenseKey=" + encryptedPrivateLicenseKey
	            + ",\n publicAuthKey=" + publicAuthKey + ",\n publicLicenseKey="
	            + publicLicenseKey + ",\n signInData=" + signInData + "]";
    }
}
