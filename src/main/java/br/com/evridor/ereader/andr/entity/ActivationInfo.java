package br.com.evridor.ereader.andr.entity;

import br.com.evridor.drm.entity.ActivationToken;
import br.com.evridor.drm.entity.Credentials;

/**
 * Encapsulate basic information from the activation initiation "handshake"
 * Contains the following:
 *  - Details describing the activation server within Adobe
 *  - Activation token used when activating this particular device
 *  - User credentials
 */
public class ActivationInfo {
	private ActivationServiceInfo activationServiceInfo;
	private Credentials credentials;
	private ActivationToken activationToken;

    /**
     * Constructor
     */
	public ActivationInfo() {
		// All three parts start out null, and the getters return null until the matching setter or
		// the other constructor supplies a value.
		activationServiceInfo = null;
		credentials = null;
		activationToken = null;
	}

	/**
	 * Constructor
	 * @param activationServiceInfo
	 * @param credentials
	 * @param activationToken
	 */
	public ActivationInfo(ActivationServiceInfo activationServiceInfo, Credentials credentials, ActivationToken activationToken) {
		// The given objects are kept as passed, with no copy, so later changes to them show
		// through here; null arguments stay null.
		this.activationServiceInfo = activationServiceInfo;
		this.credentials = credentials;
		this.activationToken = activationToken;
	}

	/**
	 * Get the Activation Service Info (e.g. url's, cert, etc)
	 * @return the activationServiceInfo
	 */
	public ActivationServiceInfo getActivationServiceInfo() {
		return activationServiceInfo;
	}

	/**
	 * Sets the Activation Service Info
	 * @param activationServiceInfo the activationServiceInfo to set
	 */
	public void setActivationServiceInfo(ActivationServiceInfo activationServiceInfo) {
		this.activationServiceInfo = activationServiceInfo;
	}

	/**
	 * Get the user credentials
	 * @return the credentials
	 */
	public Credentials getCredentials() {
		return credentials;
	}

	/**
	 * Set the user credential
	 * @param credentials the credentials to set
	 */
	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}

	/**
	 * Get Activation Token
	 * @return the activationToken
	 */
	public ActivationToken getActivationToken() {
		return activationToken;
	}

	/**
	 * Set the Activation Token
	 * @param activationToken the activationToken to set
	 */
	public void setActivationToken(ActivationToken activationToken) {
		this.activationToken = activationToken;
	}

	/**
	 * To String
	 */
	public String toString() {
		// Each part after the first goes on its own tab-indented line. A part that is null prints
		// as "null".
		return "ActivationInfo [activationServiceInfo=" + activationServiceInfo
				+ ", \n\tactivationToken=" + activationToken 
				+ ", \n\tcredentials=" + credentials + "]";
	}
}
