/*
 * Only clientID and adobeID can be read back. The other five fields are set to build a request
 * body, and Gson writes all of them to JSON under their field names.
 */
package br.com.evridor.rest.message;

/** Body and answer of the Adobe ID calls. */
public class AdobeIDDataRest {

	private String clientID;
	private String adobeID;
	private String password;
	private String firstName;
	private String lastName;
	private String country;
	/**
	 * By default Gson writes a byte array as a JSON array of numbers, not as Base64 text.
	 */
	private byte[] deviceKey;

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public String getAdobeID() {
		return adobeID;
	}

	public void setAdobeID(String adobeID) {
		this.adobeID = adobeID;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDeviceKey(byte[] deviceKey) {
		this.deviceKey = deviceKey;
	}

}
