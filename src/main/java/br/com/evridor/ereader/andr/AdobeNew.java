/*
 * Screen that creates an Adobe ID for the logged-in user and activates the device with it.
 * onCreate prefills first name, last name and email from the stored user. The OK button accepts a
 * password of 6 to 12 characters, shows a spinner and starts run() on a new thread. run() creates
 * the ID, associates it, activates through AdobeTool and hands a Message to handler. handler runs
 * on the UI thread, dismisses the shared progressDialog and either shows an error alert or
 * finishes. Because the back key is consumed, the shown code leaves this screen only after a
 * successful activation.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import br.com.evridor.drm.exception.DRMAdobeIDInUseException;
import br.com.evridor.drm.exception.DRMException;
import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.srv.AdobeIDServiceRest;
import br.com.evridor.ereader.andr.srv.WS;
import br.com.evridor.ereader.andr.srv.except.AdobeException;
import br.com.evridor.ereader.andr.srv.except.AdobeIDInUseException;
import br.com.evridor.ereader.andr.tools.AdobeTool;
import br.com.evridor.ereader.andr.tools.Configuration;

import com.flurry.android.FlurryAgent;

public class AdobeNew extends Activity implements Runnable {

	/**
	 * Spinner shared by the click listener and handler. The listener creates it before starting
	 * the worker thread, and handler dismisses it, so it is non-null whenever handler runs.
	 */
	ProgressDialog progressDialog;
	/**
	 * Codes put in Message.what for handler. run() sends only TYPE_OK or TYPE_ERROR, while
	 * TYPE_MESSAGE would replace the spinner with the text in msg.obj.
	 */
	public final int TYPE_ERROR = 5;
	public final int TYPE_OK = 6;
	public final int TYPE_MESSAGE = 7;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Cancelled is the default result; only a completed activation in run() replaces it with
		// 1.
		setResult(RESULT_CANCELED);
		final User user = Database.getInstance().user.getLoggedUser();
		setContentView(R.layout.adobe_new);
		final EditText textFirstName = (EditText) findViewById(R.id.adobeNewFirstName);
		textFirstName.setText(user.getFirstName());
		final EditText textLastName = (EditText) findViewById(R.id.adobeNewLastName);
		textLastName.setText(user.getLastName());

		final EditText textEmail1 = (EditText) findViewById(R.id.adobeNewEmail1);
		textEmail1.setText(user.getUsername());
		final EditText textPassword1 = (EditText) findViewById(R.id.adobeNewTextPassword1);

		final Button button = (Button) findViewById(R.id.adobeNewButtonOk);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Bounds are inclusive: a 5-character password gets the alert, 6 or 12 characters
				// start the worker, and 13 gets the alert.
				if (textPassword1.getText().toString().length() >= 6 && textPassword1.getText().toString().length() <= 12) {
					progressDialog = new ProgressDialog(AdobeNew.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Verificando....");
					progressDialog.show();
					// The network calls in run() happen on this thread, so the UI thread stays
					// free to show the spinner.
					Thread thread = new Thread(AdobeNew.this);
					thread.start();
				} else {
					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AdobeNew.this);
					dlgAlert.setMessage("A senha deve conter entre 6 a 12 caracteres");
					dlgAlert.setTitle("AdobeID");
					dlgAlert.setPositiveButton("OK", null);
					dlgAlert.setCancelable(true);
					dlgAlert.create().show();
				}

			}
		});
	}

	/**
	 * Turns pairs of hex digits into bytes, with the high digit shifted 4 bits left; an odd
	 * trailing digit is ignored because length is halved. For "7f" value is 127 and stays; for
	 * "ff" value is 255, becomes -1 and casts to the byte 0xFF.
	 */
	public static byte[] hexToBytes(char[] hex) {
		int length = hex.length / 2;
		byte[] raw = new byte[length];
		for (int i = 0; i < length; i++) {
			int high = Character.digit(hex[i * 2], 16);
			int low = Character.digit(hex[i * 2 + 1], 16);
			int value = (high << 4) | low;
			if (value > 127)
				value -= 256;
			raw[i] = (byte) value;
		}
		return raw;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consuming back keeps the user on this screen while the worker may still be running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void run() {
		// If createAdobeID returns null, what is set to TYPE_ERROR so handler dismisses the spinner.
		Message msg = new Message();
		// The user and the fields are looked up again here on the worker thread, so the values
		// present when run() starts are the ones sent.
		final User user = Database.getInstance().user.getLoggedUser();
		final EditText textFirstName = (EditText) findViewById(R.id.adobeNewFirstName);
		final EditText textLastName = (EditText) findViewById(R.id.adobeNewLastName);
		final EditText textEmail1 = (EditText) findViewById(R.id.adobeNewEmail1);
		final EditText textPassword1 = (EditText) findViewById(R.id.adobeNewTextPassword1);

		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
		wm.getConnectionInfo().getMacAddress();

		// Start time for LogDigital.endProcess in finally, which records the process whether or
		// not an exception was caught.
		long timeStamp = System.currentTimeMillis();
		try {
			// Creates the ID from the edited name and email fields, always with country "BR".
			String adid = AdobeIDServiceRest.createAdobeID(user.getClientID(), textEmail1.getText().toString(), textPassword1
					.getText().toString(), textFirstName.getText().toString(), textLastName.getText().toString(), "BR");
			if (adid != null) {
				// Association sends the stored user's first and last names, not the edited fields.
				AdobeIDServiceRest.associateAdobeID(user.getClientID(), textEmail1.getText().toString(), textPassword1.getText()
						.toString(), user.getFirstName(), user.getLastName());
				// Activation failures are caught here, so they skip the outer catches: the stored
				// Adobe login is not cleared, and the LogDigital session below still starts.
				try {
					AdobeTool.activate(textEmail1.getText().toString(), textPassword1.getText().toString());
					Configuration.livrosArchived = null;
					Configuration.livrosLibrary = null;
					msg.what = TYPE_OK;
					msg.obj = user.getUsername();
					// Replaces the RESULT_CANCELED set in onCreate, so the calling activity
					// receives 1 once the ID is created and activated.
					setResult(1);
				} catch (AdobeInvalidPasswordException e) {
					msg.what = TYPE_ERROR;
					msg.obj = "Login/Senha incorreto";
					WS.log(1, "ACTIVATION|AdobeInvalidPasswordException");
				} catch (AdobeNoUserException e) {
					msg.what = TYPE_ERROR;
					msg.obj = "Usuario incorreto";
					WS.log(1, "ACTIVATION|AdobeNoUserException");
				} catch (AdobeMaximumActivation e) {
					msg.what = TYPE_ERROR;
					msg.obj = "O limite de ativações de sua conta Adobe foi excedido";
					WS.log(1, "ACTIVATION|AdobeMaximumActivation");
				} catch (AdobeNetworkError e) {
					msg.what = TYPE_ERROR;
					msg.obj = "Houve um problema na comunicação com o servidor";
					WS.log(1, "ACTIVATION|AdobeNetworkError");
				} catch (AdobeTimeException e) {
					msg.what = TYPE_ERROR;
					msg.obj = "Hora do dispositivo incorreto, por favor, verifique as configurações do aparelho.";
					WS.log(1, "ACTIVATION|AdobeTimeException");
				} catch (AdobeGenericException e) {
					msg.what = TYPE_ERROR;
					msg.obj = "Houve um problema na ativacao";
					WS.log(1, "ACTIVATION|AdobeGenericException");
				}
				// Reached after a successful activation and after any of the six activation errors
				// caught above.
				LogDigital.startSession(Configuration.complexDeviceId, user.getAdobeID(), user.getClientID(), user.getUsername());
			} else {
				msg.what = TYPE_ERROR;
				msg.obj = "Houve um problema na criacao do AdobeID";
			}
		} catch (IllegalArgumentException e) {
			Database.getInstance().user.setAdobeLogin(Database.getInstance().user.getLoggedUser().getUsername(), "", "");
			msg.what = TYPE_ERROR;
			msg.obj = e.getMessage();
			WS.log(1, "CREATEADOBE|IllegalArgumentException");
			LogDigital.error(LogDigital.ProcessType.LOGIN_CADASTRO_ADOBE, e);
		} catch (CommunicationException e) {
			Database.getInstance().user.setAdobeLogin(Database.getInstance().user.getLoggedUser().getUsername(), "", "");
			msg.what = TYPE_ERROR;
			msg.obj = e.getMessage();
			WS.log(1, "CREATEADOBE|CommunicationException");
			LogDigital.error(LogDigital.ProcessType.LOGIN_CADASTRO_ADOBE, e);
		} catch (DRMAdobeIDInUseException e) {
			Database.getInstance().user.setAdobeLogin(Database.getInstance().user.getLoggedUser().getUsername(), "", "");
			msg.what = TYPE_ERROR;
			msg.obj = e.getMessage();
			e.printStackTrace();
			WS.log(1, "CREATEADOBE|DRMAdobeIDInUseException");
			LogDigital.error(LogDigital.ProcessType.LOGIN_CADASTRO_ADOBE, e);
		} catch (AdobeException e) {
			Database.getInstance().user.setAdobeLogin(Database.getInstance().user.getLoggedUser().getUsername(), "", "");
			msg.what = TYPE_ERROR;
			msg.obj = e.getMessage();
			e.printStackTrace();
			LogDigital.error(LogDigital.ProcessType.LOGIN_CADASTRO_ADOBE, e);
			WS.log(1, "CREATEADOBE|AdobeException");
		} catch (DRMException e) {
			Database.getInstance().user.setAdobeLogin(Database.getInstance().user.getLoggedUser().getUsername(), "", "");
			msg.what = TYPE_ERROR;
			msg.obj = e.getMessage();
			e.printStackTrace();
			WS.log(1, "CREATEADOBE|DRMException");
			LogDigital.error(LogDigital.ProcessType.LOGIN_CADASTRO_ADOBE, e);
		} catch (MessageWarningException e) {
			Database.getInstance().user.setAdobeLogin(Database.getInstance().user.getLoggedUser().getUsername(), "", "");
			msg.what = TYPE_ERROR;
			msg.obj = e.getMessage();
			e.printStackTrace();
			WS.log(1, "CREATEADOBE|MessageWarningException");
			LogDigital.error(LogDigital.ProcessType.LOGIN_CADASTRO_ADOBE, e);
		} catch (AdobeIDInUseException e) {
			Database.getInstance().user.setAdobeLogin(Database.getInstance().user.getLoggedUser().getUsername(), "", "");
			msg.what = TYPE_ERROR;
			WS.log(2, "CREATEADOBE|AdobeIDInUseException");
			// The service code E_SDS_ADOBE_ID_IN_USE in the message is swapped for a readable text
			// saying the email is already registered; other messages pass through.
			if (e.getMessage().contains("E_SDS_ADOBE_ID_IN_USE")) {
				msg.obj = "Conta de email ja cadastrada, por favor utilize outro";
			} else {
				msg.obj = e.getMessage();
			}
			LogDigital.error(LogDigital.ProcessType.LOGIN_CADASTRO_ADOBE, e);
		} finally {
			LogDigital.endProcess(LogDigital.ProcessType.LOGIN_CADASTRO_ADOBE, timeStamp);
		}
		// handler was created with the activity on the UI thread, so this hands the result to that
		// thread, where dialogs can be touched.
		handler.sendMessage(msg);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("MESSAGE", msg.what + "");
			switch (msg.what) {
			// The spinner goes away and the screen stays open, so the user can correct the data
			// and press OK again.
			case TYPE_ERROR: {
				progressDialog.dismiss();
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AdobeNew.this);
				dlgAlert.setMessage((String) msg.obj);
				dlgAlert.setTitle("AdobeId");
				dlgAlert.setPositiveButton("OK", null);
				dlgAlert.setCancelable(true);
				dlgAlert.create().show();
				FlurryAgent.onEvent("ADOBE NEW ERROR");
				break;
			}
			case TYPE_OK: {
				// The book lists were already cleared in run(); they are cleared again here on the
				// UI thread before finishing with result 1.
				Configuration.livrosArchived = null;
				Configuration.livrosLibrary = null;
				progressDialog.dismiss();
				finish();
				FlurryAgent.onEvent("ADOBE NEW OK");
				break;
			}
			case TYPE_MESSAGE: {
				// The old spinner is dismissed before a new one with the message text takes its
				// place, so only one is shown.
				progressDialog.dismiss();
				progressDialog = new ProgressDialog(AdobeNew.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage((String) msg.obj);
				progressDialog.show();
			}
			}
		}
	};

}
