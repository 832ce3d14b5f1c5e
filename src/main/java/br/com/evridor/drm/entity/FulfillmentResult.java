package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "fulfillmentResult")
public class FulfillmentResult extends DRMEntity {

    private static final long serialVersionUID = 1L;

    @XmlElement
    private String fulfillment;
    /**
     * XmlElementRef takes the element name from the root element declared on Notify, not from this
     * field's name.
     */
    @XmlElementRef
    private Notify notify;
    /**
     * Transient, so it is never read from or written to XML and is left out of toString; it holds
     * only what a caller sets.
     */
    @XmlTransient
    private String stringRep;
	/**
	 * The element name comes from the ResourceItemInfo root element, as with notify.
	 */
	@XmlElementRef
    private ResourceItemInfo resourceItemInfo;
    /**
     * Kept as the text received; nothing here parses it.
     */
    @XmlElement
    private String returnable;
	@XmlElement
    private String initial;

	/**
	 * @return the fulfillment
	 */
	public String getFulfillment() {
		return fulfillment;
	}
	
	/**
	 * @param fulfillment the fulfillment to set
	 */
	public void setFulfillment(String fulfillment) {
		this.fulfillment = fulfillment;
	}
	
	/**
	 * @return the returnable
	 */
	public String getReturnable() {
		return returnable;
	}
	
	/**
	 * @param returnable the returnable to set
	 */
	public void setReturnable(String returnable) {
		this.returnable = returnable;
	}
	
	/**
	 * @return the initial
	 */
	public String getInitial() {
		return initial;
	}
	
	/**
	 * @param initial the initial to set
	 */
	public void setInitial(String initial) {
		this.initial = initial;
	}
	
	/**
	 * @return the notify
	 */
	public Notify getNotify() {
		return notify;
	}
	
	/**
	 * @param notify the notify to set
	 */
	public void setNotify(Notify notify) {
		this.notify = notify;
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
	 * @param stringRep the stringRep to set
	 */
	public void setStringRep(String stringRep) {
		this.stringRep = stringRep;
	}

	/**
	 * @return the stringRep
	 */
	public String getStringRep() {
		return stringRep;
	} 
	
	@Override
	public String toString() {
		return "FulfillmentResult [fulfillment=" + fulfillment + ", initial="
				+ initial + ", notify=" + notify + ", resourceItemInfo="
				+ resourceItemInfo + ", returnable=" + returnable + "]";
	}

	
	
}
