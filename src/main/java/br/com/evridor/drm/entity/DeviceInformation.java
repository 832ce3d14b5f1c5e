package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The device data, under the names of ereader.andr.security.DeviceInformation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "deviceInformation")
public class DeviceInformation extends DRMEntity {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private String deviceAppVersion;

	@XmlElement
	private String deviceLocale;

	@XmlElement
	private String deviceOSName;

	@XmlElement
	private String deviceOSVersion;

	@XmlElement
	private String deviceType;

	@XmlElement
	private String deviceVendorID;
}
