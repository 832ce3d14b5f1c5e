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

	@XmlElement(namespace = DC)
	private String creator;

	@XmlElement(namespace = DC)
	private String publisher;

	@XmlElement(namespace = DC)
	private String format;

	@XmlElement(namespace = DC)
	private String language;

	@XmlElement(namespace = DC)
	private String identifier;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}
