package br.com.evridor.drm.entity;

import java.io.Serializable;

/**
 * A plain Serializable bean with no JAXB annotations, so it never appears in the adept XML.
 * Setters return this so calls can be chained.
 */
public class User
implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String	adobeID;
	private String	clietID;
	private String	firstName;
	private String	lastName;
	private String	passwdAdobeID;
	private String	username;

	public String getUserName() {
		return this.username;
	}
	public User setUsername(String username) {
		this.username=username;
		return this;
	}

	public String getAdobeID() {
		return this.adobeID;
	}
	public User setAdobeID(String adobeID) {
		this.adobeID=adobeID;
		return this;
	}

	public String getPasswdAdobeID() {
		return this.passwdAdobeID;
	}
	public User setPasswdAdobeID(String passwdAdobeID) {
		this.passwdAdobeID=passwdAdobeID;
		return this;
	}

	public String getClietID() {
		return this.clietID;
	}
	public User setClietID(String clietID) {
		this.clietID=clietID;
		return this;
	}

	public String getFirstName() {
		return this.firstName;
	}
	public User setFirstName(String firstName) {
		this.firstName=firstName;
		return this;
	}

	public String getLastName() {
		return this.lastName;
	}
	public User setLastName(String lastName) {
		this.lastName=lastName;
		return this;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Returns the same field as getUserName.
	 */
	public String getUsername() {
		return username;
	}
	
	
	/**
	 * The output includes all fields except passwdAdobeID.
	 */
	@Override
    public String toString()
    {
	    return "User [adobeID=" + adobeID + ", clietID=" + clietID
	            + ", firstName=" + firstName + ", lastName=" + lastName
	            + ", username=" + username
	            + "]";
    }
}
