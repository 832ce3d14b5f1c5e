/*
 * Binds notification as a JAXB root element with no mapped fields of its own beyond what DRMEntity
 * supplies.
 */
package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A notification sent to the notify URL.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "notification")
public class Notification extends DRMEntity {

	private static final long serialVersionUID = 1L;
}
