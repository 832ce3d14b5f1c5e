package br.com.evridor.drm.entity;

import br.com.evridor.drm.exception.CryptoException;
import br.com.evridor.drm.security.AESIVCrypto;
import br.com.evridor.drm.security.UserPKCS12;
import br.com.evridor.ereader.util.Converter;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents the credentials of a user/device
 */
@XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
@XmlRootElement(name = "credentials", namespace = "http://ns.adobe.com/adept")
public class Credentials extends DRMEntity implements Cloneable
{
    /**
     * JAXB takes properties only from public no-argument getters. The methods below that take a
     * deviceKey are therefore never marshalled.
     */
    private static final long serialVersionUID           = 1L;
    
    private String            authenticationCertificate;
    private String            certificate;
    private String            encryptedPrivateLicenseKey;
    private String            licenseCertificate;
    private String            pkcs12;
    private String            user;
    private String            username;
    
    /**
     * @return the user
     */
    public String getUser()
    {
        return user;
    }
    
    /**
     * @param user
     *            the user to set
     */
    public void setUser(String user)
    {
        this.user = user;
    }
    
    /**
     * @return the pkcs12
     */
    public String getPkcs12()
    {
        return pkcs12;
    }
    
    /**
     * @param pkcs12
     *            the pkcs12 to set
     */
    public void setPkcs12(String pkcs12)
    {
        this.pkcs12 = pkcs12;
    }
    
    /**
     * Returns the Private Key attribute inside the PKCS12 certificate.
     * 
     * @param deviceKey
     */
    public PrivateKey getPkcs12PrivateKey(byte[] deviceKey)
    {
        // The PKCS12 password is the Base64 text of the device key. getPkcs12Certificate repeats
        // this derivation, and both must stay identical or one of them stops opening the store.
        String password = new String(Converter.byteToBase64String_apache(deviceKey));
        
        // A new UserPKCS12 is built on each call, so fetching both the key and the certificate
        // parses the PKCS12 string twice.
        UserPKCS12 userPKCS12 = new UserPKCS12(this.pkcs12, password, this.user);
        
        return userPKCS12.getPrivateKey();
    }
    
    /**
     * Returns the Certificate attribute inside the PKCS12 certificate.
     * 
     * @param deviceKey
     */
    public X509Certificate getPkcs12Certificate(byte[] deviceKey)
    {
        String password = new String(Converter.byteToBase64String_apache(deviceKey));

        UserPKCS12 userPKCS12 = new UserPKCS12(this.pkcs12, password, this.user);
        
        return userPKCS12.getCertificate();
    }
    
    /**
     * Returns the private license key decrypted with the device key, encoded in Base64
     * 
     * @param deviceKey
     * @return the key, or null if decryption fails
     */
    public String getPrivateLicenseKey(byte[] deviceKey)
    {
        String privateLicenseKey = null;
        try
        {
            // The stored value is Base64-decoded, AES-decrypted with the device key, and the plain
            // bytes are Base64-encoded again. Only CryptoException is caught; any other exception
            // reaches the caller.
            privateLicenseKey = new String(Converter.byteToBase64String_apache(AESIVCrypto.decrypt(deviceKey,
                    Converter.base64StringToByte_apache(this.encryptedPrivateLicenseKey))));
        }
        catch (CryptoException e)
        {
            // decryption failed, return null
        }
        
        return privateLicenseKey;
    }
    
    /**
     * @return the encryptedPrivateLicenseKey
     */
    public String getEncryptedPrivateLicenseKey()
    {
        return encryptedPrivateLicenseKey;
    }
    
    /**
     * @param encryptedPrivateLicenseKey the encryptedPrivateLicenseKey to set
     */
    public void setEncryptedPrivateLicenseKey(String encryptedPrivateLicenseKey)
    {
        this.encryptedPrivateLicenseKey = encryptedPrivateLicenseKey;
    }

    /**
     * @param certificate
     *            the certificate to set
     */
    public void setCertificate(String certificate)
    {
        this.certificate = certificate;
    }
    
    /**
     * @return the certificate
     */
    public String getCertificate()
    {
        return certificate;
    }
    
    /**
     * @return the licenseCertificate
     */
    public String getLicenseCertificate()
    {
        return licenseCertificate;
    }
    
    /**
     * @param licenseCertificate
     *            the licenseCertificate to set
     */
    public void setLicenseCertificate(String licenseCertificate)
    {
        this.licenseCertificate = licenseCertificate;
    }
    
    /**
     * @param authenticationCertificate
     *            the authenticationCertificate to set
     */
    public void setAuthenticationCertificate(String authenticationCertificate)
    {
        this.authenticationCertificate = authenticationCertificate;
    }
    
    /**
     * @return the authenticationCertificate
     */
    public String getAuthenticationCertificate()
    {
        return authenticationCertificate;
    }
    
    /**
     * @param username
     *            the username to set
     */
    public void setUsername(String username)
    {
        this.username = username;
    }
    
    /**
     * @return the username
     */
    public String getUsername()
    {
        return username;
    }
    
    /**
     * The copy is shallow. Every field is a String, which is immutable, so the clone and the
     * original can be changed independently.
     */
    @Override
    public Credentials clone()
    {
        Credentials cloned = null;
        
        try
        {
            cloned = (Credentials) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // can't fail
        }
        
        return cloned;
    }
    
    @Override
    public String toString()
    {
        return "Credentials [authenticationCertificate=" + authenticationCertificate + ", certificate=" + certificate
                + ", encryptedPrivateLicenseKey=" + encryptedPrivateLicenseKey + ", licenseCertificate=" + licenseCertificate
                + ", pkcs12=" + pkcs12 + ", user=" + user + ", username=" + username + "]";
    }
}
