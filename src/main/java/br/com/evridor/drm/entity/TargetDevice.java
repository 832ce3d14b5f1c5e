package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The device that an activation or a fulfillment is made for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "targetDevice")
public class TargetDevice extends DRMEntity {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private String fingerprint;

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}
}
