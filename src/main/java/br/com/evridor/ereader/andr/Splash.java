/*
 * Launch screen that shows an image for two seconds and then opens the shelf, or opens the reader
 * directly when started with a file. onCreate unpacks the bundled fonts and compares the stored
 * device id with the current one. On a first run, a match or an accepted reactivation, it posts
 * the delayed STOPSPLASH message; a declined reactivation finishes the activity. The handler
 * checks DeviceInfo, records the measured layout size and border sizes in Configuration, starts
 * the chosen activity and finishes. onStart opens the LogDigital session on a background thread,
 * and onDestroy drops a message that is still pending.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.evridor.ereader.andr.db.DAOUser;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.integ.Network;
import br.com.evridor.ereader.andr.integ.NetworkAction;
import br.com.evridor.ereader.andr.tools.Configuration;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Splash extends Activity {
	/**
	 * Message code posted by each path in onCreate that lets start-up continue; the handler acts
	 * only on this code.
	 */
	private static final int STOPSPLASH = 0;
	/**
	 * Delay in milliseconds between posting STOPSPLASH and handling it, which is how long the
	 * splash image stays up.
	 */
	private static final long SPLASHTIME = 2000;

	int screenHeight;
	int screenWidth;
	NativeLib nativeLib;

	private ImageView splash;

	/**
	 * Created on the main thread, so handleMessage runs there and can touch views and
	 * Configuration fields directly.
	 */
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == STOPSPLASH) {
				splash.setVisibility(View.GONE);
				LinearLayout ll = (LinearLayout) findViewById(R.id.splashLayout);

				// DeviceInfo.check() is consulted only now, after the service started in onCreate
				// has had the splash delay to run. On failure, a dialog that cannot be cancelled
				// offers only finishing, and no next activity is started.
				if (!DeviceInfo.check()) {
					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
							Splash.this);
					dlgAlert.setMessage("Houve um problema na identificação do dispositivo");
					dlgAlert.setPositiveButton("Reiniciar",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
									return;
								}
							});
					dlgAlert.setCancelable(false);
					dlgAlert.create().show();
					return;
				}
				Intent sourceIntent = Splash.this.getIntent();

				Intent intent = null;
				
				// The reader path needs a data URI, a non-empty path in it and a logged user. Any
				// other case, such as a plain launcher start or a file opened with nobody logged
				// in, opens the shelf.
				if (sourceIntent.getData() != null
						&& sourceIntent.getData().getPath() != null
						&& sourceIntent.getData().getPath().length() > 0
						&& Database.getInstance().user.getLoggedUser() != null) {

					// Native reader state and cached screens are cleared before a book is opened
					// from a file.
					NativeLib.getInstance().reset();
					ScreenCache.getInstance().clear();

					// livro aberto de um arquivo
					LivroCliente livro = new LivroCliente();
					livro.setDownloaded(1);
					livro.setFilename(sourceIntent.getData().getPath());
					// The id is "LOCAL-" plus Configuration.md5 of the path, so the same path
					// yields the same id. The identical value is passed to the reader below as the
					// "id" extra.
					livro.setId("LOCAL-"
							+ Configuration.md5(sourceIntent.getData()
									.getPath()));
					livro.setTipoDRM("CSD");
					livro.setSinopse(new File(sourceIntent.getData().getPath())
							.getName());
					livro.setFormato("EPUB");
					livro.setNomeExtenso(new File(sourceIntent.getData()
							.getPath()).getName());
					livro.setUsername(Database.getInstance().user
							.getLoggedUser().getUsername());
					livro.setTipoAcaoSigla("CSD");
					Database.getInstance().livro.insert(
							Database.getInstance().user.getLoggedUser(), livro,
							-1L);

					// Below API level 11 the phone reader class is chosen, from 11 on the tablet
					// one; the class is set by name through Configuration.setIntentClass.
					if (Build.VERSION.SDK_INT < 11) {
						intent = new Intent();
						Configuration.setIntentClass(intent, "PaginaPhoneNormal");
					} else {
						intent = new Intent();
						Configuration.setIntentClass(intent, "PaginaTab");
					}
					intent.putExtra("path", sourceIntent.getData().getPath());
					intent.putExtra(
							"id",
							"LOCAL-"
									+ Configuration.md5(sourceIntent.getData()
											.getPath()));
				} else {
					// The same API level 11 split for the shelf also sets Configuration.isTablet
					// and sends the matching Flurry event; the file path above leaves isTablet
					// unchanged.
					if (Build.VERSION.SDK_INT < 11) {
						FlurryAgent.onEvent("DEVICE_PHONE");
						Log.i("DEVICE", "DEVICE IS PHONE");
						Configuration.isTablet = false;
						intent = new Intent();
						Configuration.setIntentClass(intent, "ShelfPhone");
					} else {
						Log.i("DEVICE", "DEVICE IS TABLET");
						Configuration.isTablet = true;
						FlurryAgent.onEvent("DEVICE_TABLET");
						intent = new Intent();
						Configuration.setIntentClass(intent, "ShelfTab");
					}
				}
				// Read here rather than in onCreate because a view that has not been laid out yet
				// reports 0; by the time the delayed message runs, the layout has had time to be
				// measured.
				Configuration.screenHeight = ll.getHeight();
				Configuration.screenWidth = ll.getWidth();

				// Example: a width of 480 px gives borders 0, 10 and 10, while 800 px gives 20, 80
				// and 20. A Xoom then overrides only the side border, with 80.
				if (Configuration.screenWidth < 600) {
					Configuration.epubBorderWidth = 0;
					Configuration.epubBorderHeight = 10;
					Configuration.bottonBorderHeight = 10;
				} else {
					Configuration.epubBorderWidth = 20;
					Configuration.epubBorderHeight = 80;
					Configuration.bottonBorderHeight = 20;
				}

				if (Configuration.isXoom()) {
					Configuration.epubBorderWidth = 80;
				}

				// The splash finishes right after starting the next activity, so back navigation
				// does not return to it.
				Splash.this.startActivity(intent);
				Splash.this.finish();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The fonts zip is unpacked only when the fonts directory is first created. If extraction
	 * fails, the directory is removed so a later start unpacks it again.
	 */
	private void copyFont() throws IOException {

		File dataDirectory = new File(Configuration.dataDirectory() + "/files");

		if (!dataDirectory.exists()) {
			// mkdir creates only the last path level, so Configuration.dataDirectory() itself must
			// already exist.
			dataDirectory.mkdir();
		}

		File fontsDirectory = new File(Configuration.dataDirectory()
				+ "/files/fonts");

		// Only a missing fonts directory triggers extraction; an existing one, even an empty one,
		// is left as it is.
		if (!fontsDirectory.exists()) {
			fontsDirectory.mkdir();
			this.extractZipFiles(Configuration.dataDirectory() + "/files/fonts",
					"fonts");
		}
	}

	/**
	 * Writes every entry of assets/<filename>.zip directly under path using the entry name as-is,
	 * so the archive is expected to be flat. Errors are logged, and on a failure the entries written
	 * so far and the directory at path are removed.
	 */
	public void extractZipFiles(String path, String filename) {
		Log.i("DIR", "UNPACK ZIP");
		try {
			AssetManager assetManager = getAssets();
			InputStream is;
			is = assetManager.open(filename + ".zip",
					AssetManager.ACCESS_STREAMING);

			// Entries are read in archive order. Each one is copied through an 8 KB buffer until
			// read returns -1, which marks the end of the current entry, not of the whole archive.
			ZipInputStream zis = new ZipInputStream(is);
			ZipEntry ze = zis.getNextEntry();
			while (ze != null) {
				String entryName = ze.getName();
				FileOutputStream fout = new FileOutputStream(path + "/"
						+ entryName);
				Log.i("DIR", "UNPACK ZIP " + entryName);
				byte[] buffer = new byte[8192];
				int size;
				while ((size = zis.read(buffer, 0, 8192)) > -1) {
					fout.write(buffer, 0, size);
				}

				fout.close();
				// getNextEntry returns null after the last entry, which ends the loop.
				zis.closeEntry();
				ze = zis.getNextEntry();
			}
			zis.close();
		} catch (Exception e) {
			// A missing asset fails at open, before anything is written, and still leads here.
			Log.e("ST", "UNPACK ZIP FAILED", e);
			DAOUser.deleteDirectory(new File(path));
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The title feature must be requested before setContentView, otherwise the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);

		// ************** RESETA O USER ****************
		Database.getInstance().user.removeBadUser();

		if (Configuration.complexDeviceId == null) {
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
			dlgAlert.setMessage("Houve um problema na identificação do dispositivo");
			dlgAlert.setPositiveButton("Sair",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
							return;
						}
					});

		}

		// Started here, ahead of the delayed DeviceInfo.check() call in the handler.
		this.startService(new Intent(this, DeviceInfo.class));

		// An IOException from font setup is ignored and start-up continues.
		try {
			copyFont();
		} catch (IOException e) {
		}

		splash = (ImageView) findViewById(R.id.splashscreen);

		String deviceIdLocal = Configuration.deviceId;

		// The "HARDWARE" preferences hold the device id recorded on a first run, and each later
		// start compares it with Configuration.deviceId.
		SharedPreferences myHardwaresApplication = getSharedPreferences(
				"HARDWARE", MODE_PRIVATE);
		String hardwareApp = myHardwaresApplication.getString("deviceId", null);

		// First run, or the first start after a reactivation cleared the file: the current id is
		// stored and start-up continues. A null current id stores nothing, because putString with
		// null removes the key, so this branch runs again next time.
		if (hardwareApp == null) {

			SharedPreferences settings = getSharedPreferences(
					"HARDWARE", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			editor.putString("deviceId", deviceIdLocal);

			editor.commit();

			Message msg = new Message();
			msg.what = STOPSPLASH;
			splashHandler.sendMessageDelayed(msg, SPLASHTIME);

		} else {

			// The comparison ignores case: a stored "ab12" matches a current "AB12". Any other
			// difference asks for reactivation, and nothing is posted until the user answers.
			Log.i("HARDWARE", "CMP: " + hardwareApp + " / " + deviceIdLocal);
			// confere os hardwares do aparelho
			if (hardwareApp.equalsIgnoreCase(deviceIdLocal)) {

				Message msg = new Message();
				msg.what = STOPSPLASH;
				splashHandler.sendMessageDelayed(msg, SPLASHTIME);
			} else {

				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
				dlgAlert.setMessage("Houve um problema na identificação do dispositivo, é necessario uma nova ativação de seu dispositivo, deseja continuar?");
				dlgAlert.setPositiveButton("Sim",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Accepting marks the user for reactivation and clears the stored
								// id, so the next start stores the new one. It then continues with
								// the normal delay.
								Database.getInstance().user.setMustReactivate();
								User loggedUser = Database.getInstance().user.getLoggedUser();
								if (loggedUser != null) {
									loggedUser.setActivated(2);
								}

								SharedPreferences myHardwaresApplication = getSharedPreferences(
										"HARDWARE", MODE_PRIVATE);
								SharedPreferences.Editor editorHardware = myHardwaresApplication
										.edit();

								editorHardware.clear();
								editorHardware.commit();
								Configuration.initDeviceConfiguration(Splash.this);
								
								
								Message msg = new Message();
								msg.what = STOPSPLASH;
								splashHandler.sendMessageDelayed(msg,
										SPLASHTIME);

							}
						});
				// Declining finishes the activity without posting a message, so no next activity
				// is started.
				dlgAlert.setNegativeButton("Não",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
								return;
							}
						});
				// The dialog cannot be cancelled, so back cannot dismiss it without a choice.
				dlgAlert.setCancelable(false);
				dlgAlert.create().show();
			}
		}

		// Both download calls run on every creation, before any dialog answer or delayed message.
		Database.getInstance().download.clear("DOWNLOAD_BOOK");
		Database.getInstance().download.reset();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on a new thread each time the activity starts, off the UI thread. Nothing waits for
		// it, so the handler may run before the session setup ends.
		new Thread() {
			public void run() {
				// inicia a conexão do log digital
				LogDigital.setURLServer("http://logs.ereader.example/EReaderService/LogReceiver",
						10000,
						10000);
				// The action registered with Network makes LogDigital.syncCache run whenever
				// Network calls processarConexaoInternet.
				Network.setNetworkAction(new NetworkAction() {
					@Override
					public void processarConexaoInternet() {
						LogDigital.syncCache();
					}
				});
				LogDigital.setLogPathFile(getCacheDir().getAbsolutePath());				
				
				// With no logged user, the session carries only the device id and null for the
				// three user fields.
				User user = Database.getInstance().user.getLoggedUser();
				if(user != null){
					LogDigital.startSession(Configuration.complexDeviceId, user.getAdobeID(), user.getClientID(), user.getUsername());					
				}else{
					LogDigital.startSession(Configuration.complexDeviceId, null, null, null);
				}
				
			}
		}.start();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the Flurry session for this activity when it stops.
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onDestroy() {
		// A STOPSPLASH still in the queue is removed, so a destroyed splash no longer starts the
		// next activity or touches its views.
		splashHandler.removeMessages(STOPSPLASH);
		super.onDestroy();
	}
}
