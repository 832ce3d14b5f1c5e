package br.com.evridor.drm.entity;

import java.io.Serializable;

/**
 * Represents information relating to an Adobe Activation server.
 * 
 */
public class ActivationInfo implements Serializable
{
    /**
     * This is a plain Serializable holder, not a DRMEntity and not JAXB-bound. ActivationRecord's
     * constructor copies its five values field by field.
     */
    private static final long serialVersionUID = 1L;
    
    private String            activationServiceCertificate;
    private String            activationServiceURL;
    private String            authenticationServiceCertificate;
    private String            authenticationServiceURL;
    private String            userInfoServiceURL;
    
    /**
     * Default constructor
     */
    public ActivationInfo()
    {
        // minimal constructor
    }
    
    /**
     * Constructor to initialize all values
     * 
     * @param activationServiceURL
     * @param authenticationServiceURL
     * @param userInfoServiceURL
     * @param activationServCertEncodedBase64
     * @param authenticationServCertEncodedBase64
     */
    public ActivationInfo(String activationServiceURL, String authenticationServiceURL, String userInfoServiceURL,
            String activationServCertEncodedBase64, String authenticationServCertEncodedBase64)
    {
        // The parameter order is activation URL, authentication URL, user info URL, activation
        // certificate, authentication certificate. All five are Strings, so a swapped argument
        // compiles without error. Certificates are stored exactly as passed, and nothing here
        // decodes them.
        this.setActivationServiceURL(activationServiceURL);
        this.setAuthenticationServiceURL(authenticationServiceURL);
        this.setUserInfoServiceURL(userInfoServiceURL);
        this.setActivationServiceCertificate(activationServCertEncodedBase64);
        this.setAuthenticationServiceCertificate(authenticationServCertEncodedBase64);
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
    public void setActivationServiceURL(String activationServiceURL)
    {
        this.activationServiceURL = activationServiceURL;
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
    public void setAuthenticationServiceURL(String authenticationServiceURL)
    {
        this.authenticationServiceURL = authenticationServiceURL;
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
    public void setUserInfoServiceURL(String userInfoServiceURL)
    {
        this.userInfoServiceURL = userInfoServiceURL;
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
    public void setActivationServiceCertificate(String activationServiceCertificate)
    {
        this.activationServiceCertificate = activationServiceCertificate;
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
    public void setAuthenticationServiceCertificate(String authenticationServiceCertificate)
    {
        this.authenticationServiceCertificate = authenticationServiceCertificate;
    }
    
    /**
     * The output is labelled "ActivationServiceInfo" rather than with the class name. Search logs
     * for that label.
     */
    @Override
    public String toString()
    {
        return "ActivationServiceInfo [activationServiceCertificate=" + activationServiceCertificate
                + ", activationServiceURL=" + activationServiceURL + ", authenticationServiceCertificate="
                + authenticationServiceCertificate + ", authenticationServiceURL=" + authenticationServiceURL
                + ", userInfoServiceURL=" + userInfoServiceURL + "]";
    }
}
