/*
 * Binds deviceInformation as a JAXB root element; it declares no mapped fields, so it carries only
 * what it inherits from DRMEntity.
 */
package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The device data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "deviceInformation")
public class DeviceInformation extends DRMEntity {

	private static final long serialVersionUID = 1L;
}
