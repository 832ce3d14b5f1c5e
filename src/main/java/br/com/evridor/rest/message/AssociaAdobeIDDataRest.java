/*
 * The constructor fills five inherited fields. country and deviceKey stay null, and Gson by
 * default leaves null fields out of the JSON.
 */
package br.com.evridor.rest.message;

/** Body of SERV/AdobeID/. */
public class AssociaAdobeIDDataRest extends AdobeIDDataRest {

	public AssociaAdobeIDDataRest(String clientID, String adobeID, String password, String firstName, String lastName) {
		setClientID(clientID);
		setAdobeID(adobeID);
		setPassword(password);
		setFirstName(firstName);
		setLastName(lastName);
	}
}
