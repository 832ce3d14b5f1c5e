package br.com.evridor.drm.entity;

import br.com.evridor.drm.util.ConnUtil;
import br.com.evridor.drm.util.XMLUtil;
import br.com.evridor.ereader.util.Converter;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents an activation request sent to the activation server
 */
@XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
@XmlRootElement(name = "activate", namespace = "http://ns.adobe.com/adept")
public class Activate extends DRMEntity
{
    /**
     * With PUBLIC_MEMBER access JAXB reads the annotated getters, not the fields. What goes on the
     * wire is whatever each getter returns at marshal time.
     */
    private static final long serialVersionUID = 1L;
    
    private String            clientLocale;
    private String            clientOS;
    private String            clientVersion;
    private String            deviceType;
    private String            expiration;
    private String            fingerprint;
    private String            nonce;
    private TargetDevice      targetDevice;
    private String            user;
    private String            requestType      = "initial";
    
    @XmlElement
    public String getClientOS()
    {
        return clientOS;
    }
    
    public void setClientOS(String clientOS)
    {
        this.clientOS = clientOS;
    }
    
    @XmlElement
    public String getClientLocale()
    {
        return clientLocale;
    }
    
    public void setClientLocale(String clientLocale)
    {
        this.clientLocale = clientLocale;
    }
    
    @XmlElement
    public String getClientVersion()
    {
        return clientVersion;
    }
    
    public void setClientVersion(String clientVersion)
    {
        this.clientVersion = clientVersion;
    }
    
    @XmlElement
    public String getDeviceType()
    {
        return deviceType;
    }
    
    public void setDeviceType(String deviceType)
    {
        this.deviceType = deviceType;
    }
    
    @XmlElement
    public String getFingerprint()
    {
        return fingerprint;
    }
    
    public void setFingerprint(String fingerprint)
    {
        this.fingerprint = fingerprint;
    }
    
    @XmlElement
    public TargetDevice getTargetDevice()
    {
        return targetDevice;
    }
    
    public void setTargetDevice(TargetDevice targetDevice)
    {
        this.targetDevice = targetDevice;
    }
    
    /**
     * The nonce is built afresh on every call from ConnUtil.makeNonce and Base64-encoded, so each
     * marshalling of the same object carries a different nonce.
     */
    @XmlElement
    public String getNonce()
    {
        return new String(Converter.byteToBase64String_apache(ConnUtil.makeNonce()));
    }
    
    /**
     * The expiry is always fifteen minutes after the call. It adds 15 * 60 * 1000 = 900,000 ms to
     * the current time and formats the result as W3CDTF. Marshal just before sending, or the
     * window shrinks.
     */
    @XmlElement
    public String getExpiration()
    {
        return XMLUtil.dateToW3CDTF(new Date(System.currentTimeMillis() + (15 * 60 * 1000)));
    }
    
    @XmlElement
    public String getUser()
    {
        return user;
    }
    
    public void setUser(String user)
    {
        this.user = user;
    }
    
    /**
     * This has no setter and is bound as an XML attribute, so the request type always marshals as
     * "initial".
     */
    @XmlAttribute
    public String getRequestType()
    {
        return requestType;
    }
    
    @Override
    public String toString()
    {
        return "Activate [clientLocale=" + clientLocale + ", clientOS=" + clientOS + ", clientVersion=" + clientVersion
                + ", deviceType=" + deviceType + ", expiration=" + expiration + ", fingerprint=" + fingerprint + ", nonce="
                + nonce + ", targetDevice=" + targetDevice + ", user=" + user + "]";
    }
}
