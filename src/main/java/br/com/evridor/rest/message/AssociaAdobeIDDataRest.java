package br.com.evridor.rest.message;

/** Body of SERV/AdobeID/. */
public class AssociaAdobeIDDataRest {

	private String clientID;
	private String adobeID;
	private String password;
	private String firstName;
	private String lastName;

	public AssociaAdobeIDDataRest() {
	}

	public AssociaAdobeIDDataRest(String clientID, String adobeID, String password, String firstName, String lastName) {
		this.clientID = clientID;
		this.adobeID = adobeID;
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
	}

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

}
