/*
 * Session-opening message carrying sixteen descriptive strings in its body, each under its own TLV
 * tag from 11 to 26. One constructor builds it from values, with VERSION as the message version;
 * the other takes the value of an outer entry and rebuilds the message through the base class's
 * parse, which calls parseBody here. getMessage wraps the base encoding in an outer entry tagged
 * with the type, which is the shape MessageManager.parseMessages reads back from the log file.
 */
package br.com.evridor.ereader.logAgent;

/**
 * 
 * Mensagem que trata da abertura de sessao do Agent
 *  
 */
public class OpenSessionMsg extends Message {
	
	/**
	 * Only the value constructor, and therefore clone, uses this; parsed messages keep the version
	 * read from tag 2.
	 */
	public static final String VERSION = "1.0";
	private String appID;
	private String applicationVersion;
	private String osName;
	private String osVersion;
	private String osArch;
	private String javaVendor;
	private String javaVersion;
	private String localeCountry;
	private String localeLanguage;
	private String ipAddress;
	private String uidDispositivo;
	private String uidAdobeId;
	private String userId;
	private String charSet;
	private String model;
	private String manufacturer;

	/**
	 * Expects the value of an outer entry, not the entry itself, in the form parseMessages passes
	 * it.
	 */
	public OpenSessionMsg(String pValueTLV) {
		super(Message.TYPE_OPEN_SESSION);
		parse(pValueTLV);
	}

	/**
	 * Tags must match the ones getMessageBody writes; an unknown tag fails only with assertions
	 * enabled.
	 */
	void parseBody(String textoMsg) {
		for (int count = -1; (count = TLV.posNext(count, textoMsg)) >= 0;) {
			switch (TLV.getType(count, textoMsg)) {
			case 11:
				appID = TLV.getValue(count, textoMsg);
				break;
			case 12:
				applicationVersion = TLV.getValue(count, textoMsg);
				break;
			case 13:
				osName = TLV.getValue(count, textoMsg);
				break;
			case 14:
				osVersion = TLV.getValue(count, textoMsg);
				break;
			case 15:
				osArch = TLV.getValue(count, textoMsg);
				break;
			case 16:
				javaVendor = TLV.getValue(count, textoMsg);
				break;
			case 17:
				javaVersion = TLV.getValue(count, textoMsg);
				break;
			case 18:
				localeCountry = TLV.getValue(count, textoMsg);
				break;
			case 19:
				localeLanguage = TLV.getValue(count, textoMsg);
				break;
			case 20:
				ipAddress = TLV.getValue(count, textoMsg);
				break;
			case 21:
				uidDispositivo = TLV.getValue(count, textoMsg);
				break;
			case 22:
				uidAdobeId = TLV.getValue(count, textoMsg);
				break;
			case 23:
				userId = TLV.getValue(count, textoMsg);
				break;
			case 24:
				charSet = TLV.getValue(count, textoMsg);
				break;
			case 25:
				model = TLV.getValue(count, textoMsg);
				break;
			case 26:
				manufacturer = TLV.getValue(count, textoMsg);
				break;
			default:
				assert false;
				break;
			}
		}
	}
	
	/**
	 * Copies the uuid and every body field but goes through the value constructor, so the copy
	 * gets VERSION and the current time instead of the original's version and timestamp, and a
	 * null uuid makes it throw IllegalArgumentException.
	 */
	public Message clone() {
		return new OpenSessionMsg(getUuid(), appID, applicationVersion, osName, osVersion, osArch, javaVendor, 
				javaVersion, localeCountry, localeLanguage, ipAddress, uidDispositivo, uidAdobeId, userId, charSet, model, manufacturer);
	}

	/**
	 * Fields are written in tag order 11 to 26; changing a tag number makes previously written
	 * logs parse into other fields.
	 */
	String getMessageBody() {
		return TLV.toString((byte) 11, appID)+
				TLV.toString((byte) 12, applicationVersion)+
				TLV.toString((byte) 13, osName)+
				TLV.toString((byte) 14, osVersion)+
				TLV.toString((byte) 15, osArch)+
				TLV.toString((byte) 16, javaVendor)+
				TLV.toString((byte) 17, javaVersion)+
				TLV.toString((byte) 18, localeCountry)+
				TLV.toString((byte) 19, localeLanguage)+
				TLV.toString((byte) 20, ipAddress)+
				TLV.toString((byte) 21, uidDispositivo)+
				TLV.toString((byte) 22, uidAdobeId)+
				TLV.toString((byte) 23, userId)+
				TLV.toString((byte) 24, charSet)+
				TLV.toString((byte) 25, model)+
				TLV.toString((byte) 26, manufacturer);
	}
	
	/**
	 * Adds the outer entry that the base getMessage leaves out, so the log file holds one
	 * type-tagged entry per message.
	 */
	public String getMessage() {
		return TLV.toString(getType(), super.getMessage());
	}
	
	/**
	 * Only uuid is checked, through the base constructor; the other arguments are stored
	 * unchecked.
	 */
	public OpenSessionMsg(String uuid, String pAppID, String pApplicationVersion, String pOsName, String pOsVersion, String pOsArch,
	    String pJavaVendor, String pJavaVersion, String pLocaleCountry, String pLocaleLanguage, String pIpAddress, String pUidDispositivo,
	    String pUidAdobeId, String pUserId, String pCharset, String pModel, String pManufacturer) {
		super(Message.TYPE_OPEN_SESSION, VERSION, uuid);
		appID = pAppID;
		applicationVersion = pApplicationVersion;
		osName = pOsName;
		osVersion = pOsVersion;
		osArch = pOsArch;
		javaVendor = pJavaVendor;
		javaVersion = pJavaVersion;
		localeCountry = pLocaleCountry;
		localeLanguage = pLocaleLanguage;
		ipAddress = pIpAddress;
		uidDispositivo = pUidDispositivo;
		uidAdobeId = pUidAdobeId; 
		userId = pUserId; 
		charSet = pCharset;
		model = pModel;
		manufacturer = pManufacturer;
	}
	
	public String getAppID() {
		return appID;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public String getOsName() {
		return osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getOsArch() {
		return osArch;
	}

	public String getJavaVendor() {
		return javaVendor;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

	public String getLocaleCountry() {
		return localeCountry;
	}

	public String getLocaleLanguage() {
		return localeLanguage;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getUidDispositivo() {
		return uidDispositivo;
	}

	public String getUidAdobeId() {
		return uidAdobeId;
	}

	public String getUserId() {
		return userId;
	}

	public String getCharSet() {
		return charSet;
	}

	/**
	 * Model and manufacturer are the only fields that can be set after construction.
	 */
	public void setModel(String model) {
		this.model = model;
	}

	public String getModel() {
		return model;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	/**
	 * Appends directly after the base toString, with one field per line.
	 */
	public String toString() {
		return super.toString() + "OpenSessionMsg [appID=" + appID + ",\n"
				+"applicationVersion=" + applicationVersion + ",\n"
				+"osName=" + osName + ",\n"
				+"osVersion=" + osVersion + ",\n"
				+"osArch=" + osArch + ",\n"
				+"javaVendor=" + javaVendor + ",\n"
				+"javaVersion=" + javaVersion + ",\n"
				+"localeCountry=" + localeCountry + ",\n"
				+"localeLanguage=" + localeLanguage + ",\n"
				+"ipAddress=" + ipAddress + ",\n"
				+"uidDispositivo=" + uidDispositivo + ",\n"
                +"uidAdobeId=" + uidAdobeId + ",\n"
                +"userId=" + userId + ",\n"
				+"charSet=" + charSet + ",\n"
				+"model=" + model + ",\n"
				+"manufacturer=" + manufacturer + "]";
	}	
}
