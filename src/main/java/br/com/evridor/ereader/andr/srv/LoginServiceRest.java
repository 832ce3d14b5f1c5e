/*
 * Logs a user in by sending the login and password, each passed through encodeCrypto, as path
 * segments of a GET, then turns the reply into a User. Failures from the network call are mostly
 * rethrown unchanged. The exceptions are two server codes, which become MessageWarningException
 * and InvalidLoginException. Any failure while decoding or mapping a successful reply is wrapped
 * as CommunicationException with code E_SDS_MESSAGE_FORMAT.
 */
package br.com.evridor.ereader.andr.srv;

import android.util.Log;

import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.JsonHelper;
import br.com.evridor.ereader.andr.integ.Network;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.ereader.andr.security.URLFieldEncoder;
import br.com.evridor.ereader.andr.srv.except.InvalidLoginException;
import br.com.evridor.rest.message.LoginDataRest;

public class LoginServiceRest {
	private static final String PATH = "SERV/Login/";
	private static final String TAG = "SDR";

	public static User login(String login, String password)
			throws IllegalArgumentException, CommunicationException, SDSException,
			InvalidLoginException, br.com.evridor.ereader.andr.integ.SecurityException,
			MessageWarningException {
		// Both values need at least three characters; the password is kept out of the error text.
		if (login == null || login.length() < 3) {
			throw new IllegalArgumentException(
					"login is invalid! login: " + login);
		}

		if (password == null || password.length() < 3) {
			throw new IllegalArgumentException(
					"password is invalid!");
		}

		// This encoder comes from the andr.security package, not the drm.security one used by the
		// other services here, and it is applied separately to each segment.
		String path = PATH + URLFieldEncoder.encodeCrypto(login) + "/"
				+ URLFieldEncoder.encodeCrypto(password);
		String data = null;
		Log.i(TAG, "Efetuando o login de " + login);
		try {
			data = Network.getData(path);
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (SDSException e1) {
			e1.printStackTrace();
			if (e1.getMessage().startsWith("E_SDS_MESSAGE_WARNING")) {
				throw new MessageWarningException(e1.getMessage().substring(
						e1.getMessage().indexOf("|") + 1));
			} else if (e1.getMessage().startsWith(
					"E_SDS_INVALID_LOGIN")) {
				throw new InvalidLoginException(e1.getMessage().substring(
						e1.getMessage().indexOf("|") + 1));
			}
			// Any other server code rethrows the original SDSException, prefix included.
			throw e1;
		} catch (CommunicationException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (br.com.evridor.ereader.andr.integ.SecurityException e1) {
			e1.printStackTrace();
			throw e1;
		}
		// Decoding, parsing and copying share one handler, so the caller never sees the underlying
		// exception type, only CommunicationException("E_SDS_MESSAGE_FORMAT").
		try {
			data = new String(ServiceUtils
					.decompressGZip(ServiceUtils.decodeBase64String2Byte(data)));
			LoginDataRest loginResponse = JsonHelper.fromJson(data,
					LoginDataRest.class);

			// Six fields of the reply are copied one to one onto a new User.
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
