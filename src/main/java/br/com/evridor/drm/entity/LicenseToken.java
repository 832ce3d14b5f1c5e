package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element is licenseToken. No propOrder is given, so element order is left to the JAXB
 * implementation rather than fixed by a list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "licenseToken")
public class LicenseToken extends DRMEntity {
    @XmlElement
    private String resource;
    /**
     * Nested as a permissions element named after this field, built from the Permissions fields.
     */
    @XmlElement
    private Permissions permissions;
	@XmlElement
    private String user;
	@XmlElement
    private String encryptedKey;
	@XmlElement
    private String licenseURL;
	@XmlElement
    private String operatorURL;
	/**
	 * signature and encryptedKey are carried as text only; nothing in this class computes or
	 * checks them.
	 */
	@XmlElement
    private String signature;
	@XmlElement
    private String resourceItemType;
	/**
	 * With field access, voucher is still read and written in XML and shown by toString, even
	 * though it has no accessors here.
	 */
	@XmlElement
    private String voucher;

	/**
	 * Static, so it is never mapped to XML despite sitting among the fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @return the resource
	 */
	public String getResource() {
		return resource;
	}

	/**
	 * @param resource the resource to set
	 */
	public void setResource(String resource) {
		this.resource = resource;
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
	 * @return the licenseURL
	 */
	public String getLicenseURL() {
		return licenseURL;
	}

	/**
	 * @param licenseURL the licenseURL to set
	 */
	public void setLicenseURL(String licenseURL) {
		this.licenseURL = licenseURL;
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
	 * @return the encryptedKey
	 */
	public String getEncryptedKey() {
		return encryptedKey;
	}

	/**
	 * @param encryptedKey the encryptedKey to set
	 */
	public void setEncryptedKey(String encryptedKey) {
		this.encryptedKey = encryptedKey;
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
	

	/**
	 * @return the signature
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * @param signature the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// resourceItemType is not included in this string.
		return "LicenseToken [encryptedKey=" + encryptedKey + ", licenseURL="
				+ licenseURL + ", operatorURL=" + operatorURL + ", permissions="
				+ permissions + ", resource=" + resource + ", signature="
				+ signature + ", user=" + user
				+ ", voucher=" + voucher + "]";
	}
	
	/**
	 * @param resourceItemType the resourceItemType to set
	 */
	public void setResourceItemType(String resourceItemType) {
		this.resourceItemType = resourceItemType;
	}

	/**
	 * @return the resourceItemType
	 */
	public String getResourceItemType() {
		return resourceItemType;
	}

}
