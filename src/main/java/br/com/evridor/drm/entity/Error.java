package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An error reply of an adept server: data holds the error code, then its detail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "error")
public class Error extends DRMEntity {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private String data;

	public String getData() {
		return data;
	}
}
