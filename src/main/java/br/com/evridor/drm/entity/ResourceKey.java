package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the output order of the elements, independent of the alphabetical field
 * declarations. Renaming a field means updating this list, or JAXB refuses to build the context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="resourceKey")
@XmlType(name="resourceKey",
        propOrder={
        "resource",
        "voucher",
        "encryptionKey", 
        "permissions",
        "defaultItem"
})
public class ResourceKey
extends DRMEntity
{
	private static final long serialVersionUID = 1L;
	
	// All five values are plain strings, copied as-is to and from XML with no parsing.
	@XmlElement
	private String defaultItem;
	@XmlElement
	private String encryptionKey;
	@XmlElement
	private String permissions;
	@XmlElement
	private String resource;
	@XmlElement
	private String voucher;
	
	
	public String getResource()
	{
		return resource;
	}
	public void setResource(String resource)
	{
		this.resource = resource;
	}
	public String getVoucher()
	{
		return voucher;
	}
	public void setVoucher(String voucher)
	{
		this.voucher = voucher;
	}
	public String getEncryptionKey()
	{
		return encryptionKey;
	}
	public void setEncryptionKey(String encryptionKey)
	{
		this.encryptionKey = encryptionKey;
	}
	public String getPermissions()
	{
		return permissions;
	}
	public void setPermissions(String permissions)
	{
		this.permissions = permissions;
	}
	public String getDefaultItem()
	{
		return defaultItem;
	}
	public void setDefaultItem(String defaultItem)
	{
		this.defaultItem = defaultItem;
	}
	
	
	@Override
    public String toString()
    {
	    return "ResourceKey [defaultItem=" + defaultItem + ", encryptionKey="
	            + encryptionKey + ", permissions=" + permissions + ", resource="
	            + resource + ", voucher=" + voucher + "]";
    }
}
