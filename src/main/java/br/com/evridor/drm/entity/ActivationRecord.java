package br.com.evridor.drm.entity;

/**
 * Contains the information returned when activation is complete.
 */
public class ActivationRecord extends DRMEntity
{
    /**
     * This entity carries no JAXB annotations, unlike Activate and Credentials.
     */
    private static final long serialVersionUID           = 1L;
    
    /**
     * The five service fields start explicitly null. With the default constructor they stay null
     * until the chained setters fill them.
     */
    private String            activationServiceURL       = null;
    private String            authenticationServiceURL   = null;
    private String            userInfoServiceURL         = null;
    private String            activationServiceCertificate     = null;
    private String            authenticationServiceCertificate = null;
    
    private String            username;
    private String            user;
    private String            pkcs12;
    private String            licenseCertificate;
    private String            encryptedPrivateLicenseKey;
    
    private String            authenticationCertificate;
    
    private String            device;
    private String            fingerprint;
    private String            deviceType;
    
    private String            activationURL;
    
    private String            signature;
    
    /**
     * Default constructor.
     */
    public ActivationRecord()
    {
        // minimal constructor
    }
    
    /**
     * Constructor using object.
     * 
     * @param activationInfo
     * @param credentials
     * @param activationToken
     */
    public ActivationRecord(ActivationInfo activationInfo, Credentials credentials, ActivationToken activationToken)
    {
        // Every argument is dereferenced, so a null activationInfo, credentials or activationToken
        // throws NullPointerException. All values are read once here, and later changes to those
        // objects are not seen by this record.
        this.activationServiceURL = activationInfo.getActivationServiceURL();
        this.authenticationServiceURL = activationInfo.getAuthenticationServiceURL();
        this.userInfoServiceURL = activationInfo.getUserInfoServiceURL();
        
        this.activationServiceCertificate = activationInfo.getActivationServiceCertificate();
        this.authenticationServiceCertificate = activationInfo.getAuthenticationServiceCertificate();
        
        // Only these four values come from credentials. Credentials.getCertificate() and
        // Credentials.getAuthenticationCertificate() are not read.
        this.username = credentials.getUsername();
        this.user = credentials.getUser();
        this.pkcs12 = credentials.getPkcs12();
        this.licenseCertificate = credentials.getLicenseCertificate();
        this.encryptedPrivateLicenseKey = credentials.getEncryptedPrivateLicenseKey();
        
        // This is filled from the activation info's authentication service certificate, so after
        // this constructor it holds the same value as authenticationServiceCertificate.
        this.authenticationCertificate = activationInfo.getAuthenticationServiceCertificate();
        
        // The device identity and the signature come only from the activation token.
        this.device= activationToken.getDevice();
        this.fingerprint = activationToken.getFingerprint();
        this.deviceType = activationToken.getDeviceType();
        this.activationURL = activationToken.getActivationURL();
        
        this.signature = activationToken.getSignature();
    }
    
    /**
     * @return the activationServiceURL
     */
    public String getActivationServiceURL()
    {
        return activationServiceURL;
    }
    
    /**
     * @param activationServiceURL
     *            the activationServiceURL to set
     */
    public ActivationRecord setActivationServiceURL(String activationServiceURL)
    {
        // Setters here return this so calls can be chained, for example new
        // ActivationRecord().setUser(u).setDevice(d). Because they return ActivationRecord rather
        // than void, java.beans introspection does not report them as property setters.
        this.activationServiceURL = activationServiceURL;
        return this;
    }
    
    /**
     * @return the authenticationServiceURL
     */
    public String getAuthenticationServiceURL()
    {
        return authenticationServiceURL;
    }
    
    /**
     * @param authenticationServiceURL
     *            the authenticationServiceURL to set
     */
    public ActivationRecord setAuthenticationServiceURL(String authenticationServiceURL)
    {
        this.authenticationServiceURL = authenticationServiceURL;
        return this;
    }
    
    /**
     * @return the userInfoServiceURL
     */
    public String getUserInfoServiceURL()
    {
        return userInfoServiceURL;
    }
    
    /**
     * @param userInfoServiceURL
     *            the userInfoServiceURL to set
     */
    public ActivationRecord setUserInfoServiceURL(String userInfoServiceURL)
    {
        this.userInfoServiceURL = userInfoServiceURL;
        return this;
    }
    
    /**
     * @return the activationServiceCertificate
     */
    public String getActivationServiceCertificate()
    {
        return activationServiceCertificate;
    }
    
    /**
     * @param activationServiceCertificate
     *            the activationServiceCertificate to set
     */
    public ActivationRecord setActivationServiceCertificate(String activationServiceCertificate)
    {
        this.activationServiceCertificate = activationServiceCertificate;
        return this;
    }
    
    /**
     * @return the authenticationServiceCertificate
     */
    public String getAuthenticationServiceCertificate()
    {
        return authenticationServiceCertificate;
    }
    
    /**
     * @param authenticationServiceCertificate
     *            the authenticationServiceCertificate to set
     */
    public ActivationRecord setAuthenticationServiceCertificate(String authenticationServiceCertificate)
    {
        this.authenticationServiceCertificate = authenticationServiceCertificate;
        return this;
    }
    
    /**
     * @return the username
     */
    public String getUsername()
    {
        return username;
    }
    
    /**
     * @param username
     *            the username to set
     */
    public ActivationRecord setUsername(String username)
    {
        this.username = username;
        return this;
    }
    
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
    public ActivationRecord setUser(String user)
    {
        this.user = user;
        return this;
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
    public ActivationRecord setPkcs12(String pkcs12)
    {
        this.pkcs12 = pkcs12;
        return this;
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
    public ActivationRecord setLicenseCertificate(String licenseCertificate)
    {
        this.licenseCertificate = licenseCertificate;
        return this;
    }
    
    /**
     * @return the authenticationCertificate
     */
    public String getAuthenticationCertificate()
    {
        return authenticationCertificate;
    }
    
    /**
     * @param authenticationCertificate
     *            the authenticationCertificate to set
     */
    public ActivationRecord setAuthenticationCertificate(String authenticationCertificate)
    {
        this.authenticationCertificate = authenticationCertificate;
        return this;
    }
    
    /**
     * @return the device
     */
    public String getDevice()
    {
        return device;
    }
    
    /**
     * @param device
     *            the device to set
     */
    public ActivationRecord setDevice(String device)
    {
        this.device = device;
        return this;
    }
    
    /**
     * @return the fingerprint
     */
    public String getFingerprint()
    {
        return fingerprint;
    }
    
    /**
     * @param fingerprint
     *            the fingerprint to set
     */
    public ActivationRecord setFingerprint(String fingerprint)
    {
        this.fingerprint = fingerprint;
        return this;
    }
    
    /**
     * @return the deviceType
     */
    public String getDeviceType()
    {
        return deviceType;
    }
    
    /**
     * @param deviceType
     *            the deviceType to set
     */
    public ActivationRecord setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
        return this;
    }
    
    /**
     * @return the activationURL
     */
    public String getActivationURL()
    {
        return activationURL;
    }
    
    /**
     * @param activationURL
     *            the activationURL to set
     */
    public ActivationRecord setActivationURL(String activationURL)
    {
        this.activationURL = activationURL;
        return this;
    }
    
    /**
     * @return the signature
     */
    public String getSignature()
    {
        return signature;
    }
    
    /**
     * @param signature
     *            the signature to set
     */
    public ActivationRecord setSignature(String signature)
    {
        this.signature = signature;
        return this;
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
    public ActivationRecord setEncryptedPrivateLicenseKey(String encryptedPrivateLicenseKey)
    {
        this.encryptedPrivateLicenseKey = encryptedPrivateLicenseKey;
        return this;
    }
    
    /**
     * Fields are listed in alphabetical order, not declaration order.
     */
    @Override
    public String toString()
    {
        return "ActivationRecord [activationServiceCertificate=" + activationServiceCertificate + ", activationServiceURL="
                + activationServiceURL + ", activationURL=" + activationURL + ", authenticationCertificate="
                + authenticationCertificate + ", authenticationServiceCertificate=" + authenticationServiceCertificate
                + ", authenticationServiceURL=" + authenticationServiceURL + ", device=" + device + ", deviceType=" + deviceType
                + ", encryptedPrivateLicenseKey=" + encryptedPrivateLicenseKey + ", fingerprint=" + fingerprint
                + ", licenseCertificate=" + licenseCertificate + ", pkcs12=" + pkcs12 + ", signature=" + signature + ", user="
                + user + ", userInfoServiceURL=" + userInfoServiceURL + ", username=" + username + "]";
    }
}
