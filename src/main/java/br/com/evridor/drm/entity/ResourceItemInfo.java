package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB reads and writes the fields directly, so getters and setters play no part in the XML. Null
 * fields are left out when marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="resourceItemInfo")
public class ResourceItemInfo
extends DRMEntity
{
	private static final long serialVersionUID = 1L;
	
	@XmlElement
	private String 		downloadType;
	@XmlElement
	private LicenseToken licenseToken;
	@XmlElement
	private Metadata 	metadata;
	@XmlElement
	private String 		resource;
	@XmlElement
	private String 		resourceItem;
	@XmlElement
	private String 		src;
	
	public String getResource()
	{
		return resource;
	}

	public void setResource(String resource)
	{
		this.resource = resource;
	}

	public void setMetadata(Metadata metadata)
	{
		this.metadata = metadata;
	}
	
	public Metadata getMetadata()
	{
		return this.metadata;
	}
	public String getResourceItem()
	{
		return resourceItem;
	}

	public void setResourceItem(String resourceItem)
	{
		this.resourceItem = resourceItem;
	}

	public String getSrc()
	{
		return src;
	}

	public void setSrc(String src)
	{
		this.src = src;
	}

	public String getDownloadType()
	{
		return downloadType;
	}

	public void setDownloadType(String downloadType)
	{
		this.downloadType = downloadType;
	}

	public LicenseToken getLicenseToken()
	{
		return licenseToken;
	}

	public void setLicenseToken(LicenseToken licenseToken)
	{
		this.licenseToken = licenseToken;
	}

	/**
	 * Nested licenseToken and metadata print through their own toString, and null fields print as
	 * "null".
	 */
	@Override
    public String toString()
    {
	    return "ResourceItemInfo [downloadType=" + downloadType
	            + ", licenseToken=" + licenseToken + ", metadata=" + metadata
	            + ", resource=" + resource + ", resourceItem=" + resourceItem
	            + ", src=" + src + "]";
    }
}
