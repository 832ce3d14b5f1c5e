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
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists Java field names, so item and thumbnail appear there although they are written
 * as resourceItem and thumbnailData. action is an attribute and needs no entry.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "package")
@XmlType(name="package", propOrder = {
	    "resource", 
	    "item", 
	    "metadata", 
	    "permissions", 
	    "data",
	    "thumbnail",
	    "nonce",
	    "expiration"
	})
public class Package extends DRMEntity {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
    private String action;
	@XmlElement
    private String resource;
	// Defaults to 1, so a new package is marshalled with resourceItem 1 unless set; setting null
	// drops the element.
	@XmlElement(name="resourceItem")
    private Integer item = 1;
	@XmlElement(name="metadata")
    private Metadata metadata;
	@XmlElement(name="permissions")
    private Permissions permissions;
	// Byte arrays are written as base64 text in XML. Neither data nor thumbnail appears in
	// toString.
	@XmlElement(name="data")
    private byte[] data;
	@XmlElement(name="thumbnailData")
    private byte[] thumbnail;
	// The empty default is overwritten in the constructor; only a later setNonce call can bring
	// back an empty value.
	@XmlElement(name="nonce")
    protected String nonce = ""; 
	@XmlElement(name="expiration")
    protected String expiration = "";
	
	public Package() {
		// Runs for every instance, including ones JAXB creates while unmarshalling. A document
		// without nonce or expiration therefore keeps these generated values, while present
		// elements overwrite them.
		this.setNonce(new String(Converter.byteToBase64String_apache(ConnUtil.makeNonce())));
		
		// expires 15 minutes from now
		Date d = new Date(System.currentTimeMillis() + (1000*60*15));
		// 1000*60*15 = 900,000 ms; the int product fits easily and is widened when added to the
		// long clock value.
		this.setExpiration(XMLUtil.dateToW3CDTF(d));
	}
	
	public String getNonce() { 
		return nonce;
	}
	
	public void setNonce(String nonce) {
		this.nonce = nonce;
	}
	
	public String getExpiration() {
		return expiration;
	}
	
	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}
	
	/**
	 * @param metadata the metadata to set
	 */
	public void setMetadata(Metadata metadata) {
		this.metadata = metadata;
	}

	/**
	 * @return the item
	 */
	public Integer getItem() {
		return item;
	}

	/**
	 * @param item the item to set
	 */
	public void setItem(Integer item) {
		this.item = item;
	}

	/**
	 * @return the metadata
	 */
	public Metadata getMetadata() {
		return metadata;
	}
	
	/**
	 * @return the permissions
	 */
	public Permissions getPermissions() {
		return permissions;
	}

	/**
	 * @param permissions the permissions to set
	 */
	public void setPermissions(Permissions permissions) {
		this.permissions = permissions;
	}

	/**
	 * @return the data
	 */
	public byte[] getData() {
		return data;
	}
	
	/**
	 * @param data the data to set
	 */
	public void setData(byte[] data) {
		this.data = data;
	}
	
	/**
	 * @return the thumbnail
	 */
	public byte[] getThumbnail() {
		return thumbnail;
	}
	
	/**
	 * @param thumbnail the thumbnail to set
	 */
	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}
	
	/**
	 * @param resource the resource to set
	 */
	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * @return the resource
	 */
	public String getResource() {
		return resource;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Package [action=" + action + ", expiration=" + expiration
				+ ", item=" + item + ", metadata=" + metadata + ", nonce="
				+ nonce + ", permissions=" + permissions + ", resource="
				+ resource + "]";
	}
	
}
