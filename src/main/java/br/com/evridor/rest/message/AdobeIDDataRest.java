package br.com.evridor.rest.message;

/** Body and answer of the Adobe ID calls. */
public class AdobeIDDataRest {

	private String clientID;
	private String adobeID;
	private String password;
	private String firstName;
	private String lastName;
	private String country;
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public byte[] getDeviceKey() {
		return deviceKey;
	}

	public void setDeviceKey(byte[] deviceKey) {
		this.deviceKey = deviceKey;
	}

}
