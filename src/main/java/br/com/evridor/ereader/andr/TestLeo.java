/*
 * Activity that shows the testeleo layout and calls testaAtivacao when created. The other private
 * methods each make one service call with fixed arguments and log what comes back. They cover
 * AdobeIDServiceRest association, creation and verification, LoginServiceRest login and
 * BibliotecaServiceRest library fetch. There is also a sleep helper and a method that fills the
 * static DeviceInformation fields. In each call helper, the listed service exceptions are caught
 * and dropped, so a failure shows only as a null or missing result in the log.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import br.com.evridor.drm.exception.DRMException;
import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.ereader.andr.entity.Biblioteca;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.ereader.andr.security.DeviceInformation;
import br.com.evridor.ereader.andr.srv.AdobeIDServiceRest;
import br.com.evridor.ereader.andr.srv.BibliotecaServiceRest;
import br.com.evridor.ereader.andr.srv.LoginServiceRest;
import br.com.evridor.ereader.andr.srv.except.AdobeException;
import br.com.evridor.ereader.andr.srv.except.AdobeIDInUseException;
import br.com.evridor.ereader.andr.srv.except.InvalidLoginException;
import br.com.evridor.ereader.andr.srv.except.ServerConnException;

import java.util.Locale;

public class TestLeo extends Activity {
	/**
	 * Log tag shared by every Log.i call in this class.
	 */
	private static final String TAG = "SDR";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.testeleo);

		testaAtivacao();

	}

	private void testaAtivacao() {
	}

	/**
	 * Sleeps for tempoMs milliseconds; an interrupt ends the sleep early and the method returns
	 * normally.
	 */
	private void pausa(int tempoMs) {
		try {
			Thread.sleep(tempoMs);
		} catch (InterruptedException e) {

		}
	}

	/**
	 * Logs the username returned for the association; if a listed exception is thrown, only the
	 * starting message is logged.
	 */
	private void testaAssociaAdobeID() {
		Log.i(TAG, "Associando adobeID");
		String adobeID, pass, username, firstname, lastname, clientID;

		clientID = "LKJLKJLJL1s=";
		adobeID = "tester463@ereader.example";
		pass = "PASSWORD_PLACEHOLDER";
		firstname = "nome";
		lastname = "sobrenome";

		try {
			username = AdobeIDServiceRest.associateAdobeID(clientID, adobeID, pass, firstname, lastname);
			Log.i(TAG, "Username: " + username);
		} catch (AdobeException | CommunicationException | DRMException e1) {
		}
	}

	/**
	 * username starts as null, so after a caught exception the printed line reads "AdobeID
	 * cadastrado: null".
	 */
	private void testaCriaAdobeID() {
		Log.i(TAG, "Criando adobeID");
		String adobeID, pass, username, firstname, lastname, country, clientID;

		clientID = "LKJLKJLJLERs=";
		adobeID = "tester469@ereader.example";
		pass = "PASSWORD_PLACEHOLDER";
		firstname = "nome";
		lastname = "sobrenome";
		country = "BR";
		username = null;

		try {
			username = AdobeIDServiceRest.createAdobeID(clientID, adobeID, pass, firstname, lastname, country);
		} catch (AdobeException | AdobeIDInUseException | CommunicationException | DRMException | MessageWarningException e1) {
		}
		System.out.println("AdobeID cadastrado: " + username);
	}

	/**
	 * Logs the returned username, or null when one of the listed exceptions is thrown.
	 */
	private void testaVerificaAdobeID() {
		String adobeID, pass, username;

		username = null;
		adobeID = "tester46@ereader.example";
		pass = "PASSWORD_PLACEHOLDER";

		try {
			username = AdobeIDServiceRest.verifyAdobeID(adobeID, pass);
		} catch (AdobeException | CommunicationException | DRMException e) {
		}
		Log.i(TAG, "Username..: " + username);
	}

	/**
	 * Logs the string form of the returned User, or null when login throws one of the listed
	 * exceptions.
	 */
	private void testaLogin() {
		User login = null;
		try {
			login = LoginServiceRest.login("tester46@ereader.example", "PASSWORD_PLACEHOLDER");
		} catch (IllegalArgumentException | CommunicationException | MessageWarningException | SDSException | InvalidLoginException | br.com.evridor.ereader.andr.integ.SecurityException e) {
		}

		Log.i(TAG, "login..: " + login);
	}

	/**
	 * The Biblioteca is logged only when the call returns; a caught exception logs nothing.
	 */
	private void testaBiblioteca() {
		Biblioteca bib;
		try {
			bib = BibliotecaServiceRest.getBibliotecaCliente("60OVL+gYx2M=");
			Log.i(TAG, "Bib: " + bib);
		} catch (IllegalArgumentException | CommunicationException | SDSException | br.com.evridor.ereader.andr.integ.SecurityException | ServerConnException
				| MessageWarningException e) {
		}
	}

	/**
	 * Every field assignment follows getPackageInfo, so if the package is not found, none of the
	 * DeviceInformation fields change.
	 */
	private void initializeDeviceInfo() {
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo("br.com.evridor.ereader.andr", PackageManager.GET_META_DATA);

			DeviceInformation.deviceType = "mobile";
			DeviceInformation.deviceOSName = "android";
			DeviceInformation.deviceOSVersion = Build.VERSION.RELEASE;
			DeviceInformation.deviceAppVersion = pinfo.versionName;
			DeviceInformation.deviceVendorID = "vendorID";
			// Stores only the country part of the default locale, for example "BR" for pt_BR.
			DeviceInformation.deviceLocale = Locale.getDefault().getCountry();
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
