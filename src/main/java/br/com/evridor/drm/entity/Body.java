/*
 * Binds a body XML element whose single transaction child element is read into a String; JAXB sets
 * the field directly, and getTransaction is the only way to read it.
 */
package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The content of a notification.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "body")
public class Body extends DRMEntity {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private String transaction;

	public String getTransaction() {
		return transaction;
	}
}
