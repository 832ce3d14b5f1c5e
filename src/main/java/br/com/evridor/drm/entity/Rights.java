package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Holds both parts as fields. Either part may be null, and a null part is simply omitted from the
 * marshalled element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="rights")
public class Rights
extends DRMEntity
{
	private static final long serialVersionUID = 1L;
	
	@XmlElement
	private LicenseServiceInfo licenseServiceInfo;
	@XmlElement
	private LicenseToken licenseToken;
	
	
	public LicenseToken getLicenseToken()
	{
		return licenseToken;
	}
	public void setLicenseToken(LicenseToken licenseToken)
	{
		this.licenseToken = licenseToken;
	}
	
	public LicenseServiceInfo getLicenseServiceInfo()
	{
		return this.licenseServiceInfo;
	}
	
	public void setLicenseServiceInfo(LicenseServiceInfo licenseServiceInfo)
	{
		this.licenseServiceInfo = licenseServiceInfo;
	}
	
	
	@Override
    public String toString()
    {
	    return "Rights [licenseServiceInfo=" + licenseServiceInfo
	            + ", licenseToken=" + licenseToken + "]";
    }
}
