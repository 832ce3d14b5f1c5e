/*
 * Holds the path of the Adobe activation file under the app data directory, plus two simple holder
 * types for credential and activation entries that can each be printed through toString.
 */
package br.com.evridor.ereader.andr.ativacao;

import br.com.evridor.ereader.andr.tools.Configuration;

import java.util.ArrayList;

public class Ativacao {

	/**
	 * This is the same file that Login.checkAdobeLogin requires, together with the devicekey file
	 * beside it, before a user counts as activated.
	 */
	public static final String ACTIVATION_XML_FILE_NAME = Configuration.dataDirectory() + "/.adept/activation.xml";
	
	public ArrayList<Object> credentailsList = null;
	public ArrayList<Object> activationList = null;
	
	public static void readActivationXML() {
	}

	public class CredentailsEntry {
		public String user = null;
		public String username = null;
		@Override
		public String toString() {
			return "CredentailsEntry [user=" + user + ", username=" + username + "]";
		}
	}
	
	public class ActivationEntry {
		public String device = null;
		public String user = null;
		public String fingerprint = null;
		@Override
		public String toString() {
			return "ActivationEntry [device=" + device + ", fingerprint=" + fingerprint + ", user=" + user + "]";
		}

	}

}
