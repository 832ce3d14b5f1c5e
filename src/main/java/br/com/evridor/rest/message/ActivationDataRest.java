/*
 * Serializable holder for an adobeID, a password and a DeviceInfo. setAdobeID and setPassword
 * return this so they can be chained, while setDeviceInfo returns nothing.
 */
package br.com.evridor.rest.message;

import br.com.evridor.entity.DeviceInfo;

import java.io.Serializable;

public class ActivationDataRest implements Serializable{

	private static final long serialVersionUID = 1L;

	private String adobeID;
	private String password;
	private DeviceInfo deviceInfo;
	
	public String getAdobeID() {
		return adobeID;
	}
	public ActivationDataRest setAdobeID(String adobeID) {
		this.adobeID = adobeID;
		return this;
	}
	public String getPassword() {
		return password;
	}
	public ActivationDataRest setPassword(String password) {
		this.password = password;
		return this;
	}
	
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	
	/**
	 * The password is printed as ****, so it never appears in text built from toString.
	 */
	@Override
	public String toString() {
		return "ActivationRequest [adobeID=" + adobeID + ", password=****"
				+ ", deviceInfo=" + deviceInfo + "]";
	}

}
