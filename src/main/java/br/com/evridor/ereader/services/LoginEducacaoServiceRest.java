/*
 * Logs a user in against the education login REST service and returns a User. Both credentials are
 * encoded with URLFieldEncoder.encodeCrypto and placed as path segments after PATH before
 * Network.getData is called. The response is Base64 text of gzip-compressed JSON, which is decoded
 * into LoginDataRest and copied field by field into a new User.
 */
package br.com.evridor.ereader.services;

import android.util.Log;

import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.JsonHelper;
import br.com.evridor.ereader.andr.integ.Network;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.ereader.andr.integ.SecurityException;
import br.com.evridor.ereader.andr.security.URLFieldEncoder;
import br.com.evridor.ereader.andr.srv.ServiceUtils;
import br.com.evridor.ereader.andr.srv.except.InvalidLoginException;
import br.com.evridor.rest.message.LoginDataRest;

public class LoginEducacaoServiceRest {

	private static final String TAG = "SDR";
	
	private static final String PATH = "SERV/LoginEducacao/";

	public static User login(String login, String password) throws IllegalArgumentException, CommunicationException, SDSException, 
			InvalidLoginException, SecurityException, MessageWarningException {
		// Both values must be non-null and at least 3 characters long before any network call is
		// made.
		if (login == null || login.length() < 3) {
			throw new IllegalArgumentException("login is invalid! login: " + login);
		}
		
		if(password == null || password.length() < 3) {
			throw new IllegalArgumentException("password is invalid!");
		}

		String data = null;
		String l = URLFieldEncoder.encodeCrypto(login);
		String p = URLFieldEncoder.encodeCrypto(password);
		String path = PATH + l + "/" + p;
		Log.i(TAG, "Efetuando o login  educ de " + login);
		// Failures are printed and thrown on; the warning and invalid-login codes are mapped to
		// their own exceptions.
		try {
			data = Network.getData(path);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (SDSException e1) {
			e1.printStackTrace();
			// The text after the first "|" becomes the new exception's message;
			// "E_SDS_INVALID_LOGIN|abc" yields "abc". With no "|", indexOf gives -1, so the whole
			// message is kept.
			if (e1.getMessage().startsWith("E_SDS_MESSAGE_WARNING")) {
				throw new MessageWarningException(e1.getMessage().substring(e1.getMessage().indexOf("|") + 1));
			} else {
				if (e1.getMessage().startsWith("E_SDS_INVALID_LOGIN")) {
					throw new InvalidLoginException(e1.getMessage().substring(e1.getMessage().indexOf("|") + 1));
				}
				throw e1;
			}
		} catch (CommunicationException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (SecurityException e1) {
			e1.printStackTrace();
			throw e1;
		}

		try {
			// The unzipped bytes are turned into text with the platform default charset before the
			// JSON is parsed.
			data = new String(ServiceUtils.decompressGZip(ServiceUtils.decodeBase64String2Byte(data)));
			LoginDataRest loginResponse = JsonHelper.fromJson(data, LoginDataRest.class);
			User user = new User();
			user.setAdobeID(loginResponse.getAdobeID());
			user.setClientID(loginResponse.getClientID());
			user.setFirstName(loginResponse.getFirstName());
			user.setLastName(loginResponse.getLastName());
			user.setPasswdAdobeID(loginResponse.getPasswdAdobeID());
			user.setUsername(loginResponse.getUsername());
			return user;
		} catch (Exception e) {
			 throw new CommunicationException("E_SDS_MESSAGE_FORMAT", e);
		 }
	}

}
