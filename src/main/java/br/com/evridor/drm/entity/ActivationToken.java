/*
 * Binds an activationToken XML element by field access, so each of the five String fields maps to
 * a child element of the same name. The class has no setters, so JAXB fills the fields directly
 * when it unmarshals, and callers read them through the getters.
 */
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
	private String signature;

	public String getDevice() {
		return device;
	}

	public String getFingerprint() {
		return fingerprint;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getActivationURL() {
		return activationURL;
	}

	public String getSignature() {
		return signature;
	}
}
