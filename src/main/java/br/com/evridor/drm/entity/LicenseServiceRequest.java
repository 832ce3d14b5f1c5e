package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * <licenseServiceRequest identity="someIdentityValue">
 * 	<nonce>someValue</nonce>
 * 	<expiration>someValuie</expiration>
 * </licenseServiceRequest>
*
*/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "licenseServiceRequest")
public class LicenseServiceRequest extends DRMEntity {


	private static final long serialVersionUID = 1L;

	/**
	 * The class comment shows only nonce and expiration, but user and operatorURL are mapped too
	 * and are written whenever they are non-null.
	 */
	@XmlElement
    private String user;
	@XmlElement
    private String operatorURL;
	/**
	 * Stored as received text. Nothing here parses it or compares it with the clock, unlike
	 * Request, whose constructor fills in its own expiration.
	 */
	@XmlElement
    private String expiration;
	@XmlElement
    private String nonce;
    /**
     * The only attribute; it sits on the licenseServiceRequest element, as in the class comment's
     * example.
     */
    @XmlAttribute(name="identity")
    private String identity;
    
	/**
	 * @return the identity
	 */
    public String getIdentity() {
    	return identity;
    }
    
    /**
	 * @param identity the identity to set
	 */
    public void setIdentity(String identity) {
    	this.identity = identity;
    }
    
    /**
	 * @return the operatorURL
	 */
    public String getOperatorURL() {
    	return operatorURL;
    }
    
    /**
	 * @param operatorURL the operatorURL to set
	 */
    public void setOperatorURL(String operatorURL) {
    	this.operatorURL = operatorURL;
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
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "LicenseServiceRequest [expiration=" + expiration
				+ ", identity=" + identity + ", nonce=" + nonce
				+ ", operatorURL=" + operatorURL + ", user=" + user + "]";
	}



	


}
