package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * licenseServiceInfo
*/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "licenseServiceInfo")
public class LicenseServiceInfo extends DRMEntity {

    private static final long serialVersionUID = 1L;

    /**
     * All three are plain text elements named after the fields; a null value leaves its element
     * out of the XML.
     */
    @XmlElement
    private String certificate;
    @XmlElement
    private String licenseURL;
    /**
     * Stored as a string; no URL syntax is checked here.
     */
    @XmlElement
    private String operatorURL;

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
	 * @return the certificate
	 */
	public String getCertificate() {
		return certificate;
	}

	/**
	 * @param certificate the certificate to set
	 */
	public void setCertificate(String certificate) {
		this.certificate = certificate;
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

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "LicenseServiceInfo [certificate=" + certificate
				+ ", licenseURL=" + licenseURL + ", operatorURL="
				+ operatorURL + "]";
	}




}
