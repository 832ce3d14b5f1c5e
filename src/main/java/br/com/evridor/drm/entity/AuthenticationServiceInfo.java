package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents the information on an Adobe Authentication Server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "authenticationServiceInfo", namespace = "http://ns.adobe.com/adept")
public class AuthenticationServiceInfo extends DRMEntity
{
    /**
     * FIELD access binds the private fields directly, so the XML element names are the field
     * names. Renaming authURL, certificate or signInMethods changes the XML read and written.
     */
    private static final long serialVersionUID = 1L;
    
    private String            authURL;
    private String            certificate;
    private SignInMethods     signInMethods;
    
    public String getAuthURL()
    {
        return authURL;
    }
    
    public void setAuthURL(String authURL)
    {
        this.authURL = authURL;
    }
    
    public String getCertificate()
    {
        return certificate;
    }
    
    public void setCertificate(String certificate)
    {
        this.certificate = certificate;
    }
    
    public SignInMethods getSignInMethods()
    {
        return signInMethods;
    }
    
    public void setSignInMethods(SignInMethods signInMethods)
    {
        this.signInMethods = signInMethods;
    }
    
    @Override
    public String toString()
    {
        return "AuthenticationServiceInfo [authURL=" + authURL + ", certificate=" + certificate + ", signInMethods="
                + signInMethods + "]";
    }
}
