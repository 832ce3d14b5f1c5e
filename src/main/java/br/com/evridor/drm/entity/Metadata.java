package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Dublin Core metadata of a resource, as packages and resource item infos carry it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "metadata")
public class Metadata extends DRMEntity {

	private static final long serialVersionUID = 1L;

	private static final String DC = "http://purl.org/dc/elements/1.1/";

	@XmlElement(namespace = DC)
	private String title;

	public String getTitle() {
		return title;
	}
}
