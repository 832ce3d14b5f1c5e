package br.com.evridor.drm.entity;

import br.com.evridor.drm.util.ConnUtil;
import br.com.evridor.drm.util.XMLUtil;
import br.com.evridor.ereader.util.Converter;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder covers only the elements, since auth and action are attributes and need no entry.
 * distributorID is written as a distributor element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "request")
@XmlType(name="request", propOrder = {
	    "nonce", 
	    "expiration", 
	    "data",
	    "distributorID"
	})
public class Request extends DRMEntity {
	
	private static final long serialVersionUID = 1L;
	
	// Defaults to builtin, so every request carries auth="builtin" unless changed.
	@XmlAttribute(name="auth")
	protected String auth = "builtin";
	// An empty string is still written as action="", whereas null would drop the attribute.
	@XmlAttribute(name="action")
	protected String action = "";
	@XmlElement(name="distributor")
	protected String distributorID;
	// The element name comes from the runtime subclass's root element, for example
	// licenseServiceRequest for a LicenseServiceRequest. The subclass must be known to the JAXB
	// context (see ObjectFactory).
	@XmlElementRef
	protected DRMEntity data;
	@XmlElement(name="nonce")
    protected String nonce = "";
	@XmlElement(name="expiration")
	protected String expiration = "";
	
	public Request() {
		// Every new Request gets a fresh nonce, including one created while unmarshalling, where a
		// nonce element in the document then overwrites it.
		this.setNonce(new String(Converter.byteToBase64String_apache(ConnUtil.makeNonce())));
		
		// expires 15 minutes from now
		Date d = new Date(System.currentTimeMillis() + (1000*60*15));
		// 900,000 ms after construction, not after sending, so a request kept more than 15 minutes
		// before sending carries a past expiration.
		this.setExpiration(XMLUtil.dateToW3CDTF(d));
	}

	/**
	 * @return the data
	 */
	public DRMEntity getData() {
		return data;
	}
	
	/**
	 * @param data the data to set
	 */
	public void setData(DRMEntity data) {
		this.data = data;
	}
	
	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}
	
	/**
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}
	
	/**
	 * @return the auth
	 */
	public String getAuth() {
		return auth;
	}

	/**
	 * @param auth the auth to set
	 */
	public void setAuth(String auth) {
		this.auth = auth;
	}
	
	/**
	 * @return the nonce
	 */
	public String getNonce() {
		return nonce;
	}

	/**
	 * @param nonce the nonce to set
	 */
	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	/**
	 * @param expiration the expiration to set
	 */
	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}
	
	/**
	 * @return the expiration
	 */
	public String getExpiration() {
		return expiration;
	}
	
	/**
	 * @return the distributorID
	 */
	public String getDistributorID() {
		return distributorID;
	}

	/**
	 * @param distributorID the distributorID to set
	 */
	public void setDistributorID(String distributorID) {
		this.distributorID = distributorID;
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Request [action=" + action + ", auth=" + auth + ", data="
				+ data + ", distributorID=" + distributorID + ", expiration="
				+ expiration + ", nonce=" + nonce + "]";
	}

	

}
