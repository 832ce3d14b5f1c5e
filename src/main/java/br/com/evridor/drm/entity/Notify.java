package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Where and what to notify after a fulfillment, as the fulfillment result carries it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "notify")
public class Notify extends DRMEntity {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private Body body;

	public Body getBody() {
		return body;
	}
}
