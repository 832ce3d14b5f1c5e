/*
 * Collects an Adobe ID and password, then verifies, associates and activates them on a worker
 * thread and stores them for the logged user. The outcome comes back to the UI thread as a Handler
 * message. The result code stays RESULT_CANCELED unless the handler gets TYPE_OK, which sets
 * result 1 and finishes. The progressDialog field is created by the click listener and dismissed
 * by the handler, so the two have to run in that order.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import br.com.evridor.drm.exception.AdobeIDAssociatedWithAnotherClientIDException;
import br.com.evridor.drm.exception.DRMException;
import br.com.evridor.drm.exception.DRMInvalidLoginException;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.srv.AdobeIDServiceRest;
import br.com.evridor.ereader.andr.srv.WS;
import br.com.evridor.ereader.andr.srv.except.AdobeException;
import br.com.evridor.ereader.andr.tools.AdobeTool;
import br.com.evridor.ereader.andr.tools.Configuration;

import com.flurry.android.FlurryAgent;

public class AdobeLogin extends Activity implements Runnable {

	/**
	 * These are the message codes; run() starts its message at what = 1, which the handler has no
	 * case for, and every caught path overwrites it.
	 */
	final public int TYPE_ERROR = 5;
	final public int TYPE_OK = 6;
	final public int TYPE_MESSAGE = 7;

	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle ibundle) {
		super.onCreate(ibundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set up front so that leaving by back or by an error leaves the caller with
		// RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		Bundle bundle = getIntent().getExtras();
		boolean justPassword = false;
		String sourceAdobeId = null;
		setContentView(R.layout.adobe_login);


		// getExtras() returns null when the intent has no extras; the NullPointerException is
		// caught here and the defaults are kept.
		try {
			justPassword = bundle.getBoolean("justPassword");
		} catch (Exception e) {
			justPassword = false;
		}

		try {
			sourceAdobeId = bundle.getString("sourceAdobeId");
		} catch (Exception e) {
			sourceAdobeId = null;
		}

		// In justPassword mode the login field is locked, and prefilled when sourceAdobeId is
		// given, so only the password can be typed.
		if (justPassword) {
			EditText login = (EditText) findViewById(R.id.AdobeLoginText);
			login.setEnabled(false);
			if (sourceAdobeId != null) {
				login.setText(sourceAdobeId);
			}
		}

		View button = findViewById(R.id.AdobeButtoOk);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText login = (EditText) findViewById(R.id.AdobeLoginText);
				EditText password = (EditText) findViewById(R.id.AdobeLoginPassword);
				// The dialog is kept in a field so the handler can dismiss it once the worker
				// thread reports back.
				progressDialog = new ProgressDialog(AdobeLogin.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Verificando....");
				progressDialog.show();

				// The activity itself is the Runnable, so run() does the network work off the UI
				// thread.
				Thread t = new Thread(AdobeLogin.this);
				t.start();
			}
		});
	}

	public void run() {
		EditText login = (EditText) findViewById(R.id.AdobeLoginText);
		EditText password = (EditText) findViewById(R.id.AdobeLoginPassword);

		Message m = new Message();
		m.what = 1;

		long timeStamp = System.currentTimeMillis();
		User cliente = Database.getInstance().user.getLoggedUser();
		// Verification failures are only printed; the association below reports errors
		try {
			AdobeIDServiceRest.verifyAdobeID(login.getText().toString(),
					password.getText().toString());
		} catch (AdobeException e1) {
			e1.printStackTrace();
		} catch (CommunicationException e1) {
			e1.printStackTrace();
		} catch (DRMException e1) {
			e1.printStackTrace();
		}

		// The steps run in order and a failure skips the rest, so credentials are stored and the
		// session is logged only after association and activation both succeed.
		try {
			AdobeIDServiceRest.associateAdobeID(cliente.getClientID(), login
					.getText().toString(), password.getText().toString(),
					cliente.getFirstName(), cliente.getLastName());

			AdobeTool.activate(login.getText().toString(), password.getText()
					.toString());
			Database.getInstance().user.setAdobeLogin(cliente.getUsername(),
					login.getText().toString(), password.getText().toString());
			Database.getInstance().user.setLoggedUser(cliente);
			LogDigital.startSession(Configuration.complexDeviceId,
					cliente.getAdobeID(), cliente.getClientID(),
					cliente.getUsername());

			m.what = TYPE_OK;
			// obj holds the EditText here, but the TYPE_OK branch never reads it.
			m.obj = login;

		} catch (AdobeIDAssociatedWithAnotherClientIDException e1) {
			// Each catch sends a tag to WS.log, sets TYPE_ERROR and puts the text for the user's
			// alert in m.obj.
			WS.log(1,
					"ASSOCIATION|AdobeIDAssociatedWithAnotherClientIDException");
			m.what = TYPE_ERROR;
			// Concatenating with "" always yields a String, and gives "null" if the exception has
			// no message.
			m.obj = "" + e1.getLocalizedMessage();

			e1.printStackTrace();
		} catch (AdobeException e2) {
			WS.log(1, "ASSOCIATION|Associate_AdobeException");
			m.what = TYPE_ERROR;
			m.obj = "" + e2.getLocalizedMessage();
			e2.printStackTrace();
		} catch (DRMInvalidLoginException e1) {
			WS.log(1, "ASSOCIATION|DRMInvalidLoginException");
			m.what = TYPE_ERROR;
			m.obj = "" + e1.getLocalizedMessage();

			e1.printStackTrace();
		} catch (CommunicationException e1) {
			WS.log(1, "ASSOCIATION|CommunicationException");
			m.what = TYPE_ERROR;
			// Communication failures show a fixed message instead of the exception's own text.
			m.obj = "Houve um problema na comunicação com o servidor";
			e1.printStackTrace();

		} catch (DRMException e1) {

			WS.log(1, "ASSOCIATION|DRMException");
			m.what = TYPE_ERROR;
			m.obj = "" + e1.getLocalizedMessage();
			e1.printStackTrace();
		} catch (AdobeInvalidPasswordException e1) {

			WS.log(1,
					"ASSOCIATION|AdobeInvalidPasswordException");
			m.what = TYPE_ERROR;
			m.obj = "Login/Senha incorreto";
			e1.printStackTrace();
		} catch (AdobeNoUserException e1) {
			WS.log(1, "ASSOCIATION|AdobeNoUserException");
			m.what = TYPE_ERROR;
			m.obj = "Usuario incorreto";
			e1.printStackTrace();
		} catch (AdobeMaximumActivation e1) {
			WS.log(1, "ASSOCIATION|AdobeMaximumActivation");
			m.what = TYPE_ERROR;
			m.obj = "O limite de ativações de sua conta Adobe foi excedido";
			e1.printStackTrace();
		} catch (AdobeNetworkError e1) {
			WS.log(1, "ASSOCIATION|AdobeNetworkError");
			m.what = TYPE_ERROR;
			m.obj = "Houve um problema na comunicação com o servidor";
			e1.printStackTrace();
		} catch (AdobeTimeException e) {
			WS.log(1, "ASSOCIATION|AdobeTimeException");
			m.what = TYPE_ERROR;
			m.obj = "Hora do dispositivo incorreto, por favor, verifique as configurações do aparelho.";

		} catch (AdobeGenericException e) {
			WS.log(1, "ASSOCIATION|AdobeGenericException");
			m.what = TYPE_ERROR;
			m.obj = "Houve um problema na ativacao";
		} finally {
			// The finally records the login timing from timeStamp whether the attempt succeeded or
			// failed.
			LogDigital.endProcess(LogDigital.ProcessType.LOGIN_ADOBE, timeStamp);
		}
		// The handler belongs to the main thread's looper, so handleMessage runs on the UI thread.
		handler.sendMessage(m);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message m) {
			Log.e("MESSAGE", "" + m.what);
			switch (m.what) {
			// On error the spinner is dismissed and an alert shows the text from m.obj, and the
			// activity stays open so the user can retry.
			case TYPE_ERROR:
				progressDialog.dismiss();
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(AdobeLogin.this);
				dlgAlert.setMessage((String) m.obj);
				dlgAlert.setTitle("AdobeId");
				dlgAlert.setPositiveButton("OK", null);
				dlgAlert.setCancelable(true);
				dlgAlert.create().show();

				FlurryAgent.onEvent("ADOBE LOGIN ERROR");

				break;
			case TYPE_OK:
				// Both lists are reset to null only after a successful association.
				Configuration.livrosArchived = null;
				Configuration.livrosLibrary = null;
				progressDialog.dismiss();
				setResult(1);
				FlurryAgent.onEvent("ADOBE LOGIN OK");
				finish();
				break;
			// This case swaps the spinner for a new one whose text is m.obj; run() never sends
			// this code.
			case TYPE_MESSAGE:
				progressDialog.dismiss();
				progressDialog = new ProgressDialog(AdobeLogin.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage((String) m.obj);

				progressDialog.show();
				break;
			}
		};
	};

}
