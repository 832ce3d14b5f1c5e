/*
 * Activates the device through the native library with a login and password, then updates the
 * local database and settings to match the result. On a zero status it stores the Adobe login on
 * the logged user, marks that user activated, backs up device keys and saves the device id. On any
 * other status it backs up keys, deletes activation.xml, logs the native error text and turns it
 * into one of the Adobe exceptions. It expects a logged user, because that user is read on both
 * paths.
 */
package br.com.evridor.ereader.andr.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import br.com.evridor.ereader.andr.AdobeGenericException;
import br.com.evridor.ereader.andr.AdobeInvalidPasswordException;
import br.com.evridor.ereader.andr.AdobeMaximumActivation;
import br.com.evridor.ereader.andr.AdobeNetworkError;
import br.com.evridor.ereader.andr.AdobeNoUserException;
import br.com.evridor.ereader.andr.AdobeTimeException;
import br.com.evridor.ereader.andr.NativeLib;
import br.com.evridor.ereader.andr.db.DAOUser;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.srv.WS;

import java.io.File;

/**
 * Classe para helpers da Adobe.
 */
public class AdobeTool {

	/**
	 * Faz activation pela ADEPT.
	 * 
	 * @param login
	 *            o login
	 * @param password
	 *            a senha
	 * @throws AdobeInvalidPasswordException
	 *             senha inválida
	 * @throws AdobeNoUserException
	 *             usuário não encontrado
	 * @throws AdobeMaximumActivation
	 *             limite de ativações atingido
	 * @throws AdobeNetworkError
	 *             problema de rede
	 * @throws AdobeTimeException
	 *             problema de tempo
	 * @throws AdobeGenericException
	 *             problema genérico
	 */
	public static void activate(final String login, final String password) throws AdobeInvalidPasswordException,
			AdobeNoUserException, AdobeMaximumActivation, AdobeNetworkError, AdobeTimeException, AdobeGenericException {
		// The result is read back through getLastStatusMessage and getLastErrorMessage, so those
		// reads must follow this call on the same NativeLib instance.
		NativeLib.getInstance().runActivation("AdobeID", login, password);
		if (NativeLib.getInstance().getLastStatusMessage() == 0) {
			final File file = new File(Configuration.dataDirectory() + "/.adept/devicekey");
			if (!file.exists()) {
				Database.getInstance().user.copyDeviceKeys();
			}
			Database.getInstance().user.setAdobeLogin(Database.getInstance().user.getLoggedUser().getUsername(),
					login, password);
			Log.i("COUNT", "" + Database.getInstance().user.list().size());
			// Local book files are moved to this user only when the database holds exactly one
			// user; with two or more users they are left in place.
			if (Database.getInstance().user.list().size() == 1) {
				Database.getInstance().livro.moveLocalBookFilesToUser(Database.getInstance().user.getLoggedUser()
						.getUsername());
			}
			Database.getInstance().user.setActivated(Database.getInstance().user.getLoggedUser().getUsername(), 1);
			Database.getInstance().user.backupDeviceKeys();
			DAOUser.loggedUserCached = null;
			final SharedPreferences settings = Configuration.appContext.getSharedPreferences("HARDWARE",
					Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();
			editor.putString("deviceId", Configuration.deviceId);
			editor.commit();
			WS.log(0, "ACTIVATED");
		} else {
			Database.getInstance().user.backupDeviceKeys();
			final File file = new File(Configuration.dataDirectory() + "/.adept/activation.xml");
			file.delete();
			final String humanString = NativeLib.getInstance().getLastErrorMessage();
			Log.i("ERROR", "" + humanString);
			WS.log(1, "ACTIVATION_FAILED|" + humanString);
			LogDigital.error(LogDigital.ProcessType.LOGIN_SARAIVA, humanString, "user", login);
			// The native error text is tested in this order and the first match wins: too many
			// activations, stream error, auth failure, expired request; any other text gives
			// AdobeGenericException.
			if (NativeLib.getInstance().getLastErrorMessage().contains("E_ACT_TOO_MANY_ACTIVATIONS")) {
				throw new AdobeMaximumActivation();
			} else if (NativeLib.getInstance().getLastErrorMessage().contains("E_STREAM_ERROR")) {
				throw new AdobeNetworkError();
			} else if (NativeLib.getInstance().getLastErrorMessage().contains("E_AUTH_FAILED")) {
				// An auth failure becomes a wrong password when the logged user already has a
				// non-empty Adobe ID, and no such user when that ID is empty.
				if (Database.getInstance().user.getLoggedUser().getAdobeID().length() != 0) {
					throw new AdobeInvalidPasswordException();
				} else {
					throw new AdobeNoUserException();
				}
			} else if (NativeLib.getInstance().getLastErrorMessage().contains("E_ADEPT_REQUEST_EXPIRED")) {
				throw new AdobeTimeException();
			} else {
				throw new AdobeGenericException();
			}
		}
	}
}
