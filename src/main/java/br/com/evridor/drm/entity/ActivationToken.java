package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The device activation returned by the activation server; ActivationRecord copies it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "activationToken")
public class ActivationToken extends DRMEntity {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private String device;

	@XmlElement
	private String fingerprint;

	@XmlElement
	private String deviceType;

	@XmlElement
	private String activationURL;

	@XmlElement
	private String user;

	@XmlElement
	private String signature;

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getActivationURL() {
		return activationURL;
	}

	public void setActivationURL(String activationURL) {
		this.activationURL = activationURL;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
