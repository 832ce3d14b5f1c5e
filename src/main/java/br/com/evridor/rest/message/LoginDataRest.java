package br.com.evridor.rest.message;

/** Answer of SERV/Login and SERV/LoginEducacao. */
public class LoginDataRest {

	private String adobeID;
	private String clientID;
	private String firstName;
	private String lastName;
	private String passwdAdobeID;
	private String username;

	public String getAdobeID() {
		return adobeID;
	}

	public void setAdobeID(String adobeID) {
		this.adobeID = adobeID;
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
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

	public String getPasswdAdobeID() {
		return passwdAdobeID;
	}

	public void setPasswdAdobeID(String passwdAdobeID) {
		this.passwdAdobeID = passwdAdobeID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
