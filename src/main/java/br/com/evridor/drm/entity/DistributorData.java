package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * distributorData
*/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "distributorData")
@XmlType(name="distributorData", propOrder = {
	    "id", 
	    "sharedSecret", 
	    "publicKey", 
	    "distributorURL", 
	    "notifyURL", 
	    "name", 
	    "description", 
	    "maxLoanCount", 
	    "linkExpiration"
	})
public class DistributorData extends DRMEntity {

	// Used by Java serialization; changing it makes instances serialized under the old value fail
	// to deserialize.
	private static final long serialVersionUID = 1L;
	
	// Every mapped field below is listed in the propOrder above; adding a field without listing it
	// there makes JAXB reject the class when the context is built.
	@XmlElement
    private String name;
	// Written as the distributor element, but propOrder refers to it by its Java name id; renaming
	// the field means updating propOrder too.
	@XmlElement(name="distributor")
    private String id;
	@XmlElement
    private String notifyURL;
	@XmlElement
    private String description;
	// Integer rather than int so it can be null, in which case the element is left out of the XML
	// instead of being written as zero.
	@XmlElement
    private Integer maxLoanCount;
	// Same null rule as maxLoanCount; no unit or range is checked in this class.
	@XmlElement
    private Integer linkExpiration;
	@XmlElement
    private String sharedSecret;
	@XmlElement
    private String publicKey;
	@XmlElement
    private String distributorURL;

	/**
	 * Obtains the value of the name property.
	 * @see #setName
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * @see #getName
	 * @param value
	 */
	public void setName(String value) {
		this.name = value;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Obtains the value of the id property.
	 * @see #setId
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * Obtains the value of the notifyURL property.
	 * @see #setNotifyURL
	 * @return
	 */
	public String getNotifyURL() {
		return notifyURL;
	}

	/**
	 * Sets the value of the notifyURL property.
	 * @see #getNotifyURL
	 * @param value
	 */
	public void setNotifyURL(String value) {
		this.notifyURL = value;
	}

	/**
	 * Obtains the value of the description property.
	 * @see #setDescription
	 * @return
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * @see #getDescription
	 * @param value
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Obtains the value of the maxLoanCount property.
	 * @see #setMaxLoanCount
	 * @return
	 */
	public Integer getMaxLoanCount() {
		return maxLoanCount;
	}

	/**
	 * Sets the value of the maxLoanCount property.
	 * @see #getMaxLoanCount
	 * @param value
	 */
	public void setMaxLoanCount(Integer value) {
		this.maxLoanCount = value;
	}

	/**
	 * Obtains the value of the linkExpiration property.
	 * @see #setLinkExpiration
	 * @return
	 */
	public Integer getLinkExpiration() {
		return linkExpiration;
	}

	/**
	 * Sets the value of the linkExpiration property.
	 * @see #getLinkExpiration
	 * @param value
	 */
	public void setLinkExpiration(Integer value) {
		this.linkExpiration = value;
	}

	/**
	 * Obtains the value of the sharedSecret property.
	 * @see #setSharedSecret
	 * @return
	 */
	public String getSharedSecret() {
		return sharedSecret;
	}

	/**
	 * Sets the value of the sharedSecret property.
	 * @see #getSharedSecret
	 * @param value
	 */
	public void setSharedSecret(String value) {
		this.sharedSecret = value;
	}

	/**
	 * Obtains the value of the publicKey property.
	 * @see #setPublicKey
	 * @return
	 */
	public String getPublicKey() {
		return publicKey;
	}

	/**
	 * Sets the value of the publicKey property.
	 * @see #getPublicKey
	 * @param value
	 */
	public void setPublicKey(String value) {
		this.publicKey = value;
	}

	/**
	 * Obtains the value of the distributorURL property.
	 * @see #setDistributorURL
	 * @return
	 */
	public String getDistributorURL() {
		return distributorURL;
	}

	/**
	 * Sets the value of the distributorURL property.
	 * @see #getDistributorURL
	 * @param value
	 */
	public void setDistributorURL(String value) {
		this.distributorURL = value;
	}

	@Override
	public String toString() {
		return "DistributorData [description=" + description
				+ ", distributorURL=" + distributorURL + ", id=" + id
				+ ", linkExpiration=" + linkExpiration + ", maxLoanCount="
				+ maxLoanCount + ", name=" + name + ", notifyURL=" + notifyURL
				+ ", publicKey=" + publicKey + ", sharedSecret=" + sharedSecret
				+ "]";
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
