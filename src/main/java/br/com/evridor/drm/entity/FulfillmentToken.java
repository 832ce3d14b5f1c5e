package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element is fulfillmentToken. Every field except fulfillmentType becomes a child element
 * named after the field, and no propOrder fixes their sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "fulfillmentToken")
public class FulfillmentToken extends DRMEntity {

	private static final long serialVersionUID = 1L;

	@XmlElement
    private String distributor;
	@XmlElement
    private String operatorURL;
	@XmlElement
    private String expiration;
	@XmlElement
    private String transaction;
	/**
	 * Mapped with XmlElement rather than XmlElementRef, so the element is always named after this
	 * field, resourceItemInfo.
	 */
	@XmlElement
    private ResourceItemInfo resourceItemInfo;
	/**
	 * An attribute on the fulfillmentToken element, not a child element; null leaves it out.
	 */
	@XmlAttribute
    private String fulfillmentType;
	/**
	 * Carried as text only; nothing in this class computes or checks it.
	 */
	@XmlElement
    private String hmac;
	
	/**
	 * @param distributor the distributor to set
	 */
	public void setDistributor(String distributor) {
		this.distributor = distributor;
	}
	
	/**
	 * @return the distributor
	 */
	public String getDistributor() {
		return distributor;
	}

	/**
	 * @param operatorURL the operatorURL to set
	 */
	public void setOperatorURL(String operatorURL) {
		this.operatorURL = operatorURL;
	}

	/**
	 * @return the operatorURL
	 */
	public String getOperatorURL() {
		return operatorURL;
	}

	/**
	 * @return the expiration
	 */
	public String getExpiration() {
		return expiration;
	}

	/**
	 * @param expiration the expiration to set
	 */
	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	/**
	 * @param transaction the transaction to set
	 */
	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	/**
	 * @return the transaction
	 */
	public String getTransaction() {
		return transaction;
	}
	
	/**
	 * @return the resourceItemInfo
	 */
	public ResourceItemInfo getResourceItemInfo() {
		return resourceItemInfo;
	}

	/**
	 * @param resourceItemInfo the resourceItemInfo to set
	 */
	public void setResourceItemInfo(ResourceItemInfo resourceItemInfo) {
		this.resourceItemInfo = resourceItemInfo;
	}
	
	
	/**
	 * @param fulfillmentType the fulfillmentType to set
	 */
	public void setFulfillmentType(String fulfillmentType) {
		this.fulfillmentType = fulfillmentType;
	}

	/**
	 * @return the fulfillmentType
	 */
	public String getFulfillmentType() {
		return fulfillmentType;
	}
	
	/**
	 * @param hmac the hmac to set
	 */
	public void setHmac(String hmac) {
		this.hmac = hmac;
	}

	/**
	 * @return the hmac
	 */
	public String getHmac() {
		return hmac;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// hmac is not included in this string.
		return "FulfillmentToken [distributor=" + distributor
				+ ", expiration=" + expiration + ", fulfillmentType="
				+ fulfillmentType + ", operatorURL=" + operatorURL
				+ ", resourceItemInfo=" + resourceItemInfo + ", transaction="
				+ transaction + "]";
	} 
	
}
