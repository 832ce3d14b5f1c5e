/*
 * Six read-only strings that Gson fills from the JSON answer by field name, writing the fields
 * directly since there are no setters. A key missing from the answer leaves its field null.
 */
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

	public String getClientID() {
		return clientID;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPasswdAdobeID() {
		return passwdAdobeID;
	}

	public String getUsername() {
		return username;
	}

}
