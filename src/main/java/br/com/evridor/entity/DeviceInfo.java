/*
 * Holds one set of descriptive strings about a client device, its user and its session, as a
 * serializable value object. Every setter stores its argument and returns the same instance, so a
 * caller can fill it in one chained expression such as new
 * DeviceInfo().setOsName(a).setOsVersion(b). No field is checked or given a default, so each
 * getter returns null until its setter runs. toString renders all nineteen fields in declaration
 * order.
 */
package br.com.evridor.entity;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

	/**
	 * Fixed at 1 for Java serialization. Streams written when the class had a different set of
	 * fields still load under this version: fields absent from the stream stay null and fields
	 * unknown to the class are dropped.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each field is a plain string kept exactly as given, with no trimming, format check or
	 * parsing. For example, ipAddress or locale may hold any text, including empty or null.
	 */
	private String userURNUUID;
    private String userAdobeID;
    private String sessionURNUUID;
    private String appVersion;
    private String deviceURNUUID;
    private String ipAddress;
    private String locale;
    private String arch;
    private String osName;
    private String osVersion;
    private String deviceType;
    private String vendorName;
    private String vendorVersion;
    private String charset;
    private String model;
    private String manufacturer;
    private String embeddedManufacturer;
    private String embeddedVersion;
    private String marketDestination;
    
	public String getUserURNUUID() {
		return userURNUUID;
	}
	/**
	 * Returns this instead of void so that setters chain, and every setter below follows the same
	 * pattern. A caller that ignores the return value still gets the field set.
	 */
	public DeviceInfo setUserURNUUID(String userURNUUID) {
		this.userURNUUID = userURNUUID;
		return this;
	}
	public String getUserAdobeID() {
		return userAdobeID;
	}
	public DeviceInfo setUserAdobeID(String userAdobeID) {
		this.userAdobeID = userAdobeID;
		return this;
	}
	public String getSessionURNUUID() {
		return sessionURNUUID;
	}
	public DeviceInfo setSessionURNUUID(String sessionURNUUID) {
		this.sessionURNUUID = sessionURNUUID;
		return this;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public DeviceInfo setAppVersion(String appVersion) {
		this.appVersion = appVersion;
		return this;
	}
	public String getDeviceURNUUID() {
		return deviceURNUUID;
	}
	public DeviceInfo setDeviceURNUUID(String deviceURNUUID) {
		this.deviceURNUUID = deviceURNUUID;
		return this;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public DeviceInfo setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
		return this;
	}
	public String getLocale() {
		return locale;
	}
	public DeviceInfo setLocale(String locale) {
		this.locale = locale;
		return this;
	}
	public String getArch() {
		return arch;
	}
	public DeviceInfo setArch(String arch) {
		this.arch = arch;
		return this;
	}
	public String getOsName() {
		return osName;
	}
	public DeviceInfo setOsName(String osName) {
		this.osName = osName;
		return this;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public DeviceInfo setOsVersion(String osVersion) {
		this.osVersion = osVersion;
		return this;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public DeviceInfo setDeviceType(String deviceType) {
		this.deviceType = deviceType;
		return this;
	}
	public String getVendorName() {
		return vendorName;
	}
	public DeviceInfo setVendorName(String vendorName) {
		this.vendorName = vendorName;
		return this;
	}
	public String getVendorVersion() {
		return vendorVersion;
	}
	public DeviceInfo setVendorVersion(String vendorVersion) {
		this.vendorVersion = vendorVersion;
		return this;
	}
	public String getCharset() {
		return charset;
	}
	public DeviceInfo setCharset(String charset) {
		this.charset = charset;
		return this;
	}
	public DeviceInfo setModel(String model) {
		this.model = model;
		return this;
	}
	public String getModel() {
		return model;
	}
	public DeviceInfo setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
		return this;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public String getEmbeddedManufacturer() {
		return embeddedManufacturer;
	}
	public DeviceInfo setEmbeddedManufacturer(String embeddedManufacturer) {
		this.embeddedManufacturer = embeddedManufacturer;
		return this;
	}
	public String getEmbeddedVersion() {
		return embeddedVersion;
	}
	public DeviceInfo setEmbeddedVersion(String embeddedVersion) {
		this.embeddedVersion = embeddedVersion;
		return this;
	}
	public String getMarketDestination() {
		return marketDestination;
	}
	public DeviceInfo setMarketDestination(String marketDestination) {
		this.marketDestination = marketDestination;
		return this;
	}
	
	@Override
	public String toString() {
		// String concatenation writes each null field as the text null, so a fresh instance yields
		// DeviceInfo [userURNUUID=null, userAdobeID=null, ...]. A newly added field appears here
		// only if it is also added to this chain.
		return "DeviceInfo [userURNUUID=" + userURNUUID + ", userAdobeID=" + userAdobeID + ", sessionURNUUID="
				+ sessionURNUUID + ", appVersion=" + appVersion + ", deviceURNUUID=" + deviceURNUUID + ", ipAddress="
				+ ipAddress + ", locale=" + locale + ", arch=" + arch + ", osName=" + osName + ", osVersion="
				+ osVersion + ", deviceType=" + deviceType + ", vendorName=" + vendorName + ", vendorVersion="
				+ vendorVersion + ", charset=" + charset + ", model=" + model + ", manufacturer=" + manufacturer
				+ ", embeddedManufacturer=" + embeddedManufacturer + ", embeddedVersion=" + embeddedVersion
				+ ", marketDestination=" + marketDestination + "]";
	}
}
