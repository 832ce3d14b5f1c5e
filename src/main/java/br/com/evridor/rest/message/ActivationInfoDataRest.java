/*
 * Serializable holder of sixteen text values, including service URLs, certificates, keys and user
 * names. Every setter returns this, so values can be set in one chained expression, for example
 * new ActivationInfoDataRest().setUser(u).setUsername(n). It does not override equals or hashCode,
 * so two instances are equal only when they are the same object.
 */
package br.com.evridor.rest.message;

import java.io.Serializable;

public class ActivationInfoDataRest implements Serializable {
	/**
	 * Fixed at 1, so data written before a field change still deserializes; fields missing from
	 * older data come back as null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields are declared in alphabetical order, which is the order toString prints them in; the
	 * accessors below follow a different order.
	 */
	private String activationServiceCertificate;
	private String activationServiceURL;
	private String activationURL;
	private String authenticationCertificate;
	private String authenticationServiceCertificate;
	private String authenticationServiceURL;
	private String deviceKey;
	private String deviceType;
	private String encryptedPrivateLicenseKey;
	private String fingerprint;
	private String licenseCertificate;
	private String pkcs12;
	private String signature;
	/**
	 * user and username are separate fields with separate accessors, and setting one leaves the
	 * other unchanged.
	 */
	private String user;
	private String userInfoServiceURL;
	private String username;
	
	/**
	 * Accessors keep text exactly as given; no setter checks for null, empty values or format.
	 */
	public String getActivationServiceURL() {
		return activationServiceURL;
	}
	/**
	 * Returning this lets a caller set all three service URLs in one expression before passing the
	 * object on.
	 */
	public ActivationInfoDataRest setActivationServiceURL(String activationServiceURL) {
		this.activationServiceURL = activationServiceURL;
		return this;
	}
	public String getAuthenticationServiceURL() {
		return authenticationServiceURL;
	}
	public ActivationInfoDataRest setAuthenticationServiceURL(String authenticationServiceURL) {
		this.authenticationServiceURL = authenticationServiceURL;
		return this;
	}
	public String getUserInfoServiceURL() {
		return userInfoServiceURL;
	}
	public ActivationInfoDataRest setUserInfoServiceURL(String userInfoServiceURL) {
		this.userInfoServiceURL = userInfoServiceURL;
		return this;
	}
	public String getActivationServiceCertificate() {
		return activationServiceCertificate;
	}
	public ActivationInfoDataRest setActivationServiceCertificate(String activationServiceCertificate) {
		this.activationServiceCertificate = activationServiceCertificate;
		return this;
	}
	public String getAuthenticationServiceCertificate() {
		return authenticationServiceCertificate;
	}
	public ActivationInfoDataRest setAuthenticationServiceCertificate(String authenticationServiceCertificate) {
		this.authenticationServiceCertificate = authenticationServiceCertificate;
		return this;
	}
	public String getUsername() {
		return username;
	}
	public ActivationInfoDataRest setUsername(String username) {
		this.username = username;
		return this;
	}
	public String getUser() {
		return user;
	}
	public ActivationInfoDataRest setUser(String user) {
		this.user = user;
		return this;
	}
	/**
	 * pkcs12 is held as a String, so any binary content reaches this class already encoded as
	 * text.
	 */
	public String getPkcs12() {
		return pkcs12;
	}
	public ActivationInfoDataRest setPkcs12(String pkcs12) {
		this.pkcs12 = pkcs12;
		return this;
	}
	public String getLicenseCertificate() {
		return licenseCertificate;
	}
	public ActivationInfoDataRest setLicenseCertificate(String licenseCertificate) {
		this.licenseCertificate = licenseCertificate;
		return this;
	}
	public String getEncryptedPrivateLicenseKey() {
		return encryptedPrivateLicenseKey;
	}
	public ActivationInfoDataRest setEncryptedPrivateLicenseKey(String encryptedPrivateLicenseKey) {
		this.encryptedPrivateLicenseKey = encryptedPrivateLicenseKey;
		return this;
	}
	public String getAuthenticationCertificate() {
		return authenticationCertificate;
	}
	public ActivationInfoDataRest setAuthenticationCertificate(String authenticationCertificate) {
		this.authenticationCertificate = authenticationCertificate;
		return this;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public ActivationInfoDataRest setDeviceType(String deviceType) {
		this.deviceType = deviceType;
		return this;
	}
	public String getActivationURL() {
		return activationURL;
	}
	public ActivationInfoDataRest setActivationURL(String activationURL) {
		this.activationURL = activationURL;
		return this;
	}
	public String getSignature() {
		return signature;
	}
	public ActivationInfoDataRest setSignature(String signature) {
		this.signature = signature;
		return this;
	}
	public String getDeviceKey() {
		return deviceKey;
	}
	public ActivationInfoDataRest setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
		return this;
	}
	public String getFingerprint() {
		return fingerprint;
	}
	public ActivationInfoDataRest setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
		return this;
	}
	
	/**
	 * Each field goes on its own line after a newline and tab, and null fields print as the text
	 * null. Unlike ActivationDataRest, no value is masked, so encryptedPrivateLicenseKey, pkcs12
	 * and signature appear in full.
	 */
	@Override
	public String toString() {
		return "ActivationResponse [activationServiceCertificate="
				+ activationServiceCertificate + ", \n\tactivationServiceURL="
				+ activationServiceURL + ", \n\tactivationURL=" + activationURL
				+ ", \n\tauthenticationCertificate=" + authenticationCertificate
				+ ", \n\tauthenticationServiceCertificate="
				+ authenticationServiceCertificate
				+ ", \n\tauthenticationServiceURL=" + authenticationServiceURL
				+ ", \n\tdeviceKey=" + deviceKey
				+ ", \n\tdeviceType=" + deviceType
				+ ", \n\tencryptedPrivateLicenseKey=" + encryptedPrivateLicenseKey
				+ ", \n\tfingerprint=" + fingerprint
				+ ", \n\tlicenseCertificate=" + licenseCertificate + ", \n\tpkcs12="
				+ pkcs12 + ", \n\tsignature=" + signature + ", \n\tuser=" + user
				+ ", \n\tuserInfoServiceURL=" + userInfoServiceURL + ", \n\tusername="
				+ username + "]";
	}

}
