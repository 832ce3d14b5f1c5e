package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Maps a manageAdobeID element and adds no fields of its own to DRMEntity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "manageAdobeID")
public class ManageAdobeID extends DRMEntity {

	private static final long serialVersionUID = 1L;
}
