/*
 * Drives the sign-in screen. The OK button first moves the previous user's Documents and .adept
 * folders into a per-client backup folder. It then either finds the typed credentials in the local
 * database or, when online, checks them against the login service on a worker thread. The worker
 * (run) and the UI thread communicate only through handler messages, and currentThreadAction tells
 * run which step to do: 1 calls the login service, 2 associates and activates the Adobe ID. A
 * successful flow ends in gotoShelf; missing activation leads to the Adobe screens, whose result
 * returns through onActivityResult.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.ereader.andr.srv.AdobeIDServiceRest;
import br.com.evridor.ereader.andr.srv.LoginServiceRest;
import br.com.evridor.ereader.andr.srv.WS;
import br.com.evridor.ereader.andr.srv.except.AdobeException;
import br.com.evridor.ereader.andr.srv.except.InvalidLoginException;
import br.com.evridor.ereader.andr.tools.AdobeTool;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.andr.tools.InternetChecker;

import com.flurry.android.FlurryAgent;

import java.io.File;

/**
 * Abstract, so a subclass supplies the concrete activity. The class is also the Runnable its
 * worker threads execute, which is why run reads the shared currentThreadAction and login fields
 * instead of taking parameters.
 */
public abstract class Login extends Activity implements Runnable {

	/**
	 * Set in onCreate when the launching intent carries any "ignoreCheck" string extra; no method
	 * in this class reads it.
	 */
	public boolean ignoreCheck;
	/**
	 * Spinner shown while a worker runs; tryLogin creates it on the UI thread, and the handler's
	 * TYPE_ERROR, TYPE_SHELF and TYPE_DISMISS branches dismiss it and set it to null.
	 */
	ProgressDialog progressDialog;

	/**
	 * Codes for Message.what read by handleMessage; although these are instance fields, they can
	 * serve as case labels because they are final with constant initializers.
	 */
	public final int TYPE_ERROR = 5;
	public final int TYPE_OK = 6;
	public final int TYPE_SHELF = 7;
	public final int TYPE_DISMISS = 9;

	/**
	 * Selects the work for the next run(): -1 nothing, 1 remote login (set by tryLogin), 2 Adobe
	 * association and activation (set by the TYPE_OK branch); it is written on the UI thread just
	 * before each Thread.start.
	 */
	public int currentThreadAction = -1;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Sends the DOWNLOAD_ABORT_ALL action when the screen opens; the OK button sends it again
		// before switching users.
		Intent broadcast = new Intent();
		broadcast.setAction("DOWNLOAD_ABORT_ALL");
		sendBroadcast(broadcast);

		// Device configuration is initialised once per process, guarded by the static flag.
		if (!Configuration.initalized) {
			Configuration.initDeviceConfiguration(this);
		}
		setContentView(R.layout.login);

		// Prefill source: intent extras win unless the login extra is "LOCAL"; otherwise the
		// stored logged-in user is shown, but the local account is never put into the fields.
		Bundle b = this.getIntent().getExtras();
		if (b != null && b.getString("ignoreCheck") != null) {
			ignoreCheck = true;
		}
		if (b != null && b.getString("login") != null && !b.getString("login").equals("LOCAL")) {
			final EditText editTextLogin = (EditText) findViewById(R.id.editTextLogin);
			final EditText editTextPassword = (EditText) findViewById(R.id.editTextPassword);
			editTextLogin.setText(b.getString("login"));
			editTextPassword.setText(b.getString("password"));
		} else {
			User l = Database.getInstance().user.getLoggedUser();
			if (l != null && !Database.getInstance().user.isLocalUser()) {
				final EditText editTextLogin = (EditText) findViewById(R.id.editTextLogin);
				final EditText editTextPassword = (EditText) findViewById(R.id.editTextPassword);
				editTextLogin.setText(l.getUsername());
				editTextPassword.setText(l.getPassword());
			}
		}

		// NAVIGATION

		final View buttonLoginOk = findViewById(R.id.ButtonLoginOk);
		// The current user's files are parked in backup and the LOCAL account is made the
		// logged-in user (moveUserFiles) before the typed credentials are tried, so a failed
		// attempt leaves the LOCAL user active.
		buttonLoginOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent broadcast = new Intent();
				broadcast.setAction("DOWNLOAD_ABORT_ALL");
				sendBroadcast(broadcast);

				Database.getInstance().user.removeBadUser();

				// Start time passed to LogDigital.endProcess in the finally block below.
				final long timeStamp = System.currentTimeMillis();

				moveUserFiles(Database.getInstance().user.getLoggedUser());
				Configuration.selectedLivro = null;
				NativeLib.getInstance().reset();
				Log.i("DEVICE", "RESET");

				final EditText editTextLogin = (EditText) findViewById(R.id.editTextLogin);
				final EditText editTextPassword = (EditText) findViewById(R.id.editTextPassword);
				Configuration.libraryNeverLoad = true;

				// Both fields must be non-empty; otherwise the click stops here and no process end
				// is logged, because the finally block sits inside this branch.
				if (editTextLogin.getText().toString().length() > 0 && editTextPassword.getText().toString().length() > 0) {
					try {
						// Local match: the user logs in offline. If activation is already in place
						// the shelf opens directly; otherwise the Adobe screen is needed, and that
						// requires a connection.
						User u = Database.getInstance().user.getByLoginAndPassword((editTextLogin.getText().toString()), editTextPassword.getText().toString());
						if (u != null) {
							Database.getInstance().user.setLoggedUser(u);
							restoreUserFiles(u);
							if (checkAdobeLogin()) {
								gotoShelf();
							} else {
								if (InternetChecker.getInstance().status(Login.this)) {
									gotoAdobe();
								} else {
									String msg = "Você precisa de uma conexâo com a internet";
									AlertDialog.Builder dlgAlert = new AlertDialog.Builder(Login.this);
									dlgAlert.setMessage(msg);
									dlgAlert.setTitle("Internet");
									dlgAlert.setPositiveButton("OK", null);
									dlgAlert.setCancelable(true);
									dlgAlert.create().show();
									LogDigital.error(LogDigital.ProcessType.LOGIN_SARAIVA, msg, "user", editTextLogin.getText().toString());
								}
							}

						} else {
							// No local match: only the remote login service can authenticate, so
							// when offline the attempt ends with a dialog.
							if (InternetChecker.getInstance().status(Login.this)) {
								Login.this.tryLogin();
							} else {
								String msg = "Você precisa de uma conexão com a internet";
								AlertDialog.Builder dlgAlert = new AlertDialog.Builder(Login.this);
								dlgAlert.setMessage(msg);
								dlgAlert.setTitle("Internet");
								dlgAlert.setPositiveButton("OK", null);
								dlgAlert.setCancelable(true);
								dlgAlert.create().show();
								LogDigital.error(LogDigital.ProcessType.LOGIN_SARAIVA, msg, "user", editTextLogin.getText().toString());
							}
						}
					} finally {
						LogDigital.endProcess(LogDigital.ProcessType.LOGIN_SARAIVA, timeStamp);
					}
				}
			}

		});

	}

	/**
	 * Replaces any existing spinner, then starts a worker with currentThreadAction 1; run() calls
	 * insertLogin, whose result reaches handler as TYPE_OK or TYPE_ERROR.
	 */
	public void tryLogin() {

		if (progressDialog != null)
			progressDialog.dismiss();

		try {
			progressDialog = new ProgressDialog(Login.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Verificando....");
			progressDialog.setCancelable(false);
			progressDialog.show();

			currentThreadAction = 1;
			Thread t = new Thread(this);
			t.start();
		} catch (Exception e) {
		}

	}

	/**
	 * User of the current flow: set by the TYPE_OK branch before the action-2 thread starts, and
	 * again by gotoShelf; run() reads its Adobe fields.
	 */
	User login = null;
	/**
	 * Built during construction on the UI thread, so handleMessage runs there; worker threads post
	 * to it whenever dialogs or activities must be touched.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.e("MESSAGE", "" + msg.what);
			switch (msg.what) {

				case TYPE_ERROR:
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					} catch (Exception e) {
					}
					Log.e("ERROR", (String) msg.obj);
					// The dialog is skipped while the activity is finishing, so it is never
					// attached to a window being torn down.
					if (!isFinishing()) {
						AlertDialog.Builder dlgAlert = new AlertDialog.Builder(Login.this);
						dlgAlert.setMessage((String) msg.obj);
						dlgAlert.setTitle("Login");
						dlgAlert.setPositiveButton("OK", null);
						dlgAlert.setCancelable(true);
						dlgAlert.create().show();
					}
					break;
				// Saves the returned user and makes it the logged-in user. The spinner stays up
				// while a second worker (action 2) associates and activates, unless the user has
				// neither activation nor an Adobe ID.
				case TYPE_OK:
					Database.getInstance().user.insert((User) msg.obj);
					Database.getInstance().user.setLoggedUser((User) msg.obj);
					login = (User) msg.obj;
					// For example, activated 0 with adobeID "" opens the Adobe screen, while
					// activated 0 with an Adobe ID still goes on to activation.
					if (login.getActivated() == 0 && (login.getAdobeID() == null || login.getAdobeID().length() == 0)) {
						if (progressDialog != null)
							progressDialog.dismiss();
						gotoAdobe();
					} else {
						Log.e("ACTIVATION", "USER: " + login.getAdobeID());
						currentThreadAction = 2;
						Thread t1 = new Thread(Login.this);
						t1.start();
					}

					break;
				case TYPE_SHELF:
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					} catch (Exception e) {
					}
					// Clears the cached book lists so the shelf loads them again for the new user.
					Configuration.livrosArchived = null;
					Configuration.livrosLibrary = null;
					gotoShelf();
					break;
				case TYPE_DISMISS:
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					} catch (Exception e) {
					}
					break;
			}
		}
	};

	public void run() {

		if (currentThreadAction == 1) {
			this.insertLogin();
		}
		if (currentThreadAction == 2) {
			// Action 2: the caught association errors are only logged, so activation below is
			// attempted whatever association returned.
			long timeStamp = System.currentTimeMillis();
			try {
				AdobeIDServiceRest.associateAdobeID(login.getClientID(), login.getAdobeID(), login.getPasswdAdobeID(), login.getFirstName(), login.getLastName());
				WS.log(0, "ASSOCIATION|OK");
			} catch (AdobeIDAssociatedWithAnotherClientIDException e) {
				WS.log(1, "ASSOCIATION|AdobeIDAssociatedWithAnotherClientIDException");
			} catch (AdobeException e) {
				WS.log(1, "ASSOCIATION|AdobeException");
			} catch (DRMInvalidLoginException e) {

			} catch (CommunicationException e) {
				WS.log(1, "ASSOCIATION|ommunicationException");
			} catch (DRMException e) {
				WS.log(1, "ASSOCIATION|DRMException");
			}

			try {
				AdobeTool.activate(login.getAdobeID(), login.getPasswdAdobeID());
				// The handler closes the spinner and opens the shelf.
				handler.sendEmptyMessage(TYPE_SHELF); /* para ir para a estante */
				// Cleared after the message is posted; the TYPE_SHELF branch clears them again on
				// the UI thread before opening the shelf.
				Configuration.livrosArchived = null;
				Configuration.livrosLibrary = null;
			} catch (AdobeInvalidPasswordException e) {
				// Every activation failure closes the spinner first, then shows an error or opens
				// another screen.
				handler.sendEmptyMessage(TYPE_DISMISS);
				WS.log(1, "ACTIVATION|AdobeInvalidPasswordException");
				// Invalid password: reopens the Adobe login screen with the known ID and
				// justPassword set.
				gotoAdobePassword(login.getAdobeID());
			} catch (AdobeNoUserException e) {
				handler.sendEmptyMessage(TYPE_DISMISS);
				WS.log(2, "ACTIVATION|AdobeNoUserException");
				// Unknown Adobe user: returns to the general Adobe screen.
				gotoAdobe();
			} catch (AdobeMaximumActivation e) {
				handler.sendEmptyMessage(TYPE_DISMISS);
				Message msg = new Message();
				msg.what = TYPE_ERROR;
				msg.obj = "O limite de ativaçães de sua conta Adobe foi excedido";
				handler.sendMessage(msg);
				WS.log(1, "ACTIVATION|AdobeMaximumActivation");
			} catch (AdobeNetworkError e) {
				handler.sendEmptyMessage(TYPE_DISMISS);
				WS.log(1, "ACTIVATION|AdobeNetworkError");
				Message msg = new Message();
				msg.what = TYPE_ERROR;
				msg.obj = "Erro de rede, tente novamente.";
				handler.sendMessage(msg);
			} catch (AdobeTimeException e) {
				handler.sendEmptyMessage(TYPE_DISMISS);
				WS.log(1, "ACTIVATION|AdobeTimeException");
				Message msg = new Message();
				msg.what = TYPE_ERROR;
				msg.obj = "Hora do dispositivo incorreto, por favor, verifique as configuraçoes do aparelho.";
				handler.sendMessage(msg);
			} catch (AdobeGenericException e) {
				handler.sendEmptyMessage(TYPE_DISMISS);
				WS.log(1, "ACTIVATION|AdobeGenericException");

				Message msg = new Message();
				msg.what = TYPE_ERROR;
				msg.obj = "Erro ao realizar a ativacao";
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Runs on the worker thread and calls the login service with the field contents. Each caught
	 * failure becomes a TYPE_ERROR message with user-facing text. On success, the typed password
	 * is set on the returned user before TYPE_OK stores that object in the database.
	 */
	public void insertLogin() {

		Message msg = new Message();
		msg.what = 1;
		EditText editTextLogin = null;
		try {
			editTextLogin = (EditText) findViewById(R.id.editTextLogin);
			final EditText editTextPassword = (EditText) findViewById(R.id.editTextPassword);

			User u = LoginServiceRest.login(editTextLogin.getText().toString(), editTextPassword.getText().toString());
			u.setPassword(editTextPassword.getText().toString());
			msg.what = TYPE_OK;
			msg.obj = u;
			WS.log(0, "LOGIN_OK");
		} catch (IllegalArgumentException e) {
			msg.what = TYPE_ERROR;
			msg.obj = "Login/Senha inválida";
			// Only the two credential failures log the typed login; the other failures log only
			// their kind.
			WS.log(editTextLogin.getText().toString(), 1, "LOGIN|IllegalArgumentException");
		} catch (CommunicationException e) {
			msg.what = TYPE_ERROR;
			msg.obj = "Erro na comunicação com o servidor, tente novamente";
			WS.log(1, "LOGIN|CommunicationException");
		} catch (MessageWarningException e) {
			msg.what = TYPE_ERROR;
			// The warning text from the server exception is shown to the user unchanged.
			msg.obj = e.getMessage();
			WS.log(1, "LOGIN|MessageWarningException|" + e.getMessage());
		} catch (SDSException e) {
			msg.what = TYPE_ERROR;
			msg.obj = "Erro na comunicação com o servidor, tente novamente";
			WS.log(1, "LOGIN|SDSException");
		} catch (InvalidLoginException e) {
			msg.what = TYPE_ERROR;
			msg.obj = "Login/Senha incorretos";
			WS.log(editTextLogin.getText().toString(), 1, "LOGIN|InvalidLoginException");
		} catch (br.com.evridor.ereader.andr.integ.SecurityException e) {
			msg.what = TYPE_ERROR;
			msg.obj = "Erro na comunicação com o servidor, tente novamente";
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Restores the logged-in user's folders and starts a session log for it. It then finishes this
	 * screen before asking Configuration to refresh and reload the library.
	 */
	public void gotoShelf() {
		login = Database.getInstance().user.getLoggedUser();
		restoreUserFiles(login);
		LogDigital.startSession(Configuration.complexDeviceId, login.getAdobeID(), login.getClientID(), login.getUsername());
		finish();
		Configuration.refreshLibrary();
		Configuration.reloadLibrary();
	}

	/**
	 * Uses request code 2, shared with gotoAdobePassword; onActivityResult opens the shelf only
	 * for result code 1.
	 */
	public void gotoAdobe() {
		Intent i = new Intent();
		Configuration.setIntentClass(i, "Adobe");
		startActivityForResult(i, 2);
	}

	public void gotoAdobePassword(String sourceAdobeLogin) {
		Intent i = new Intent();
		Configuration.setIntentClass(i, "AdobeLogin");

		i.putExtra("sourceAdobeId", sourceAdobeLogin);
		i.putExtra("justPassword", true);

		startActivityForResult(i, 2);
		System.out.println("Login.gotoAdobePassword()");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 2:
				/* Adobe Authorize Response */
				if (resultCode == 1) {
					/* Go to Shelf */
					gotoShelf();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * True only when a logged-in user exists and passes both checkAdobeLogin and
	 * checkAdobePassword; no method in this class calls it.
	 */
	public boolean checkuser() {
		if (Database.getInstance(this).user.getLoggedUser() != null) {
			if (checkAdobeLogin() && checkAdobePassword()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * True when the user's activated flag is non-zero, both activation.xml and devicekey exist
	 * under .adept, and the Adobe ID is non-empty; for example, activated 1 with a missing
	 * devicekey gives false.
	 */
	public boolean checkAdobeLogin() {
		if (Database.getInstance().user.getLoggedUser() != null && Database.getInstance().user.getLoggedUser().getActivated() != 0) {
			File fActivation = new File(Configuration.dataDirectory() + "/.adept/" + "activation.xml");
			File fDeviceKey = new File(Configuration.dataDirectory() + "/.adept/" + "devicekey");
			if (fDeviceKey.exists() && fActivation.exists() && Database.getInstance().user.getLoggedUser().getAdobeID() != null
					&& !Database.getInstance().user.getLoggedUser().getAdobeID().equals("")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Expects a logged-in user; true when its stored Adobe password is non-empty.
	 */
	public boolean checkAdobePassword() {
		if (Database.getInstance().user.getLoggedUser().getPasswdAdobeID() != null && Database.getInstance().user.getLoggedUser().getPasswdAdobeID().length() != 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Database.getInstance().user.removeBadUser();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The analytics session opens in onStart and closes in onStop, so it covers the period the
		// screen is visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		Database.getInstance().user.removeBadUser();
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Renames the user's Documents and .adept folders into Backup/<clientID>, then makes LOCAL the
	 * logged-in user and clears the native library. With a null user, only the last two steps run.
	 * Rename results are ignored, so an absent folder simply stays absent.
	 */
	public void moveUserFiles(User user) {
		if (user != null) {

			Log.e("BACKUP", "BACKUP " + user.getClientID());
			File dirToBackup = new File(Configuration.dataDirectory() + "/Backup/" + user.getClientID());
			// The parent folder has to exist for renameTo into it to succeed.
			dirToBackup.mkdirs();

			File dirDoc = new File(Configuration.dataDirectory() + "/Documents");
			File dirDocToBackup = new File(Configuration.dataDirectory() + "/Backup/" + user.getClientID() + "/Documents");
			dirDoc.renameTo(dirDocToBackup);
			Log.e("BACKUP", "RESTORE " + dirDoc.getAbsolutePath() + " to " + Configuration.dataDirectory() + "/Backup/" + user.getClientID() + "/Documents");
			File dir = new File(Configuration.dataDirectory() + "/.adept");
			File dirToBackup2 = new File(Configuration.dataDirectory() + "/Backup/" + user.getClientID() + "/.adept");
			dir.renameTo(dirToBackup2);
		}

		Database.getInstance().user.setLoggedUser(Database.getInstance().user.getByLogin("LOCAL"));

		NativeLib.getInstance().clear();

	}

	/**
	 * Inverse of moveUserFiles: renames the backed-up Documents and .adept back into the data
	 * directory. renameTo usually fails when the destination is already occupied, so the live
	 * folders are expected to have been moved away first, as the OK button does.
	 */
	public void restoreUserFiles(User user) {
		if (user != null) {
			Log.e("BACKUP", "RESTORE " + user.getClientID());
			File dirToBackup = new File(Configuration.dataDirectory() + "/Backup/" + user.getClientID());
			dirToBackup.mkdirs();

			File dirFromBackup = new File(Configuration.dataDirectory() + "/Backup/" + user.getClientID() + "/Documents");
			File dirFrom = new File(Configuration.dataDirectory() + "/Documents");
			dirFromBackup.renameTo(dirFrom);

			File dirFromBackup2 = new File(Configuration.dataDirectory() + "/Backup/" + user.getClientID() + "/.adept");
			File dirFrom2 = new File(Configuration.dataDirectory() + "/.adept");
			dirFromBackup2.renameTo(dirFrom2);
		}

	}

}
