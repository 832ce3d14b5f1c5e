/*
 * Runs the book library screen. It settles which user is logged in, falling back to the LOCAL
 * account and then forcing a user chooser, and it syncs the book list with the server. It also
 * imports PDF/EPUB files found on storage, opens or queues book downloads, and reacts to reload
 * and refresh broadcasts. Background jobs all go through this class's own run(), where the
 * threadType field picks the job a new thread performs. Results return to the UI thread as handler
 * messages: 0 redraws the library, 1 shows scanned files and 99 offers an update. progressDialog
 * is shared by reload, import and cover generation; it is created only when null and is dismissed
 * and nulled by the handler.
 */
package br.com.evridor.ereader.andr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.evridor.ereader.andr.db.DAOLivro;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.entity.VODownload;
import br.com.evridor.ereader.andr.integ.ConfirmaFulfilmentManage;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.srv.WS;
import br.com.evridor.ereader.andr.tools.AdobeTool;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.andr.tools.ImageThreadLoader;
import br.com.evridor.ereader.andr.tools.InternetChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Shelf extends FragmentActivity implements Runnable,
		ShelfInterface {

	/**
	 * Shared spinner: reload, menuOptionImport and the cover step create it only when it is null,
	 * so overlapping jobs reuse one dialog; handler messages 0 and 1 dismiss it and reset it to
	 * null.
	 */
	ProgressDialog progressDialog;
	int spacingPercent = 10;
	int cellWidth;
	int itemPerRow;
	int borderSize = 20;
	int iconSize;
	int spacing;
	LivroDetailsView livroDetails;
	Dialog userChooserAlert;
	List<User> userList;
	UserListAdapter userListadapter;
	ArrayList<File> filesScanArray;
	ArrayList<File> fileNameToGenCover;
	int screenWidth;

	/**
	 * Mirrors the window focus reported to onWindowFocusChanged; it starts true before the first
	 * callback arrives.
	 */
	protected boolean hasFocus = true;

	/**
	 * Written by the worker thread in reativa and read on the UI thread afterwards; null means the
	 * last activation raised none of the caught exceptions.
	 */
	String error_string = null;

	public boolean ignoreUpdate = false;
	public ShelfFragment shelfFragment;
	protected LojaFragment lojaFragment;

	/**
	 * Selects the job run() performs: 0 syncs books, 1 scans storage for book files, 2 generates
	 * covers for imported files; it must be set just before the thread that reads it is started.
	 */
	int threadType = 0;

	/**
	 * Starts at 2, the same value as ShelfModeGrid.
	 */
	int listMode = 2;

	public final int ShelfModeList = 1;
	public final int ShelfModeGrid = 2;

	/**
	 * Re-activates the logged user's DRM account through AdobeTool with the stored ID and
	 * password, on a worker thread behind a spinner that cannot be cancelled.
	 */
	void reativa() {
		WS.log(1, "REATIVA");
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Reativando....");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// Cleared first so an error message from an earlier attempt is not shown again after a
		// successful one.
		error_string = null;
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					AdobeTool.activate(Database.getInstance().user
							.getLoggedUser().getAdobeID(),
							Database.getInstance().user.getLoggedUser()
									.getPasswdAdobeID());
				} catch (AdobeInvalidPasswordException e) {
					// Each activation exception maps to its own Portuguese message; whichever one
					// is caught sets error_string for the UI step below.
					error_string = "Adobe - senha invalida";
				} catch (AdobeNoUserException e) {
					error_string = "Adobe nao encontrado.";
				} catch (AdobeMaximumActivation e) {
					error_string = "O limite de ativações de sua conta Adobe foi excedido";
				} catch (AdobeNetworkError e) {
					error_string = "Erro de rede, tente novamente.";
				} catch (AdobeTimeException e) {
					error_string = "Erro de horario";
				} catch (AdobeGenericException e) {
					error_string = "Erro da adobe";
				}

				// Dialogs may only be touched from the UI thread, so dismissing the spinner and
				// showing any error is posted back to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();

						// Success leaves error_string null, and then no alert appears.
						if (error_string != null) {
							AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
									Shelf.this);
							dlgAlert.setMessage(error_string);
							dlgAlert.setTitle("Internet");

							dlgAlert.setPositiveButton("OK", null);
							dlgAlert.setCancelable(true);

							dlgAlert.create().show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Ensures some user is logged in, falling back to the LOCAL account; relies on a LOCAL user
	 * existing in the database, since its username is read next. While LOCAL is the user, a
	 * chooser that cannot be cancelled is shown.
	 */
	public void checkUser() {
		if (Database.getInstance().user.getLoggedUser() == null) {
			Database.getInstance().user.setLoggedUser(
					Database.getInstance().user.getByLogin("LOCAL"));
		}

		if (Database.getInstance().user.getLoggedUser().getUsername()
				.equals("LOCAL"))
			showUserList(false);

	}

	public void showUserList(boolean canCancel) {
		// Only one chooser exists at a time: dismissUserChooser nulls the field, and until then
		// repeat calls do nothing.
		if (userChooserAlert == null) {
			final List<User> array = Database.getInstance().user.list();
			// With no stored users there is nothing to choose, so the Login screen opens instead;
			// request code 1 brings control back to onActivityResult, which re-syncs.
			if (array.size() == 0 || array == null) {

				Intent intent = new Intent();
				Configuration.setIntentClass(intent, "Login");
				intent.putExtra("ignoreCheck", "true");

				startActivityForResult(intent, 1);

				return;
			}
			String[] lista = new String[array.size()];
			for (int i = 0; i < array.size(); i++) {
				lista[i] = array.get(i).getFirstName() + " - "
						+ array.get(i).getUsername();
				if (Database.getInstance().user.getLoggedUser() != null) {
					if (array.get(i).getUsername()
							.equals(Database.getInstance().user.getLoggedUser()
									.getUsername())) {
					}
				}
			}

			userChooserAlert = new Dialog(this);
			userChooserAlert.setTitle("Selecione o usuário");

			// The adapter reads this field for its row count and rows, so it has to be filled
			// before setAdapter below.
			userList = Database.getInstance().user.list();

			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.userlist, null, false);
			userChooserAlert.setContentView(v);
			userChooserAlert.setCancelable(canCancel);

			userListadapter = new UserListAdapter(this);

			ListView list = (ListView) userChooserAlert
					.findViewById(R.id.listview);

			list.setAdapter(userListadapter);

			Button buttonAdicionar = (Button) userChooserAlert
					.findViewById(R.id.novoButton);
			// Adding a user closes the chooser and opens Login with no user filled in; the switch
			// is logged in the finally block with an empty new username even if starting Login
			// fails.
			buttonAdicionar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismissUserChooser();
					Intent intent;
					long timeStamp = System.currentTimeMillis();
					try {
						intent = new Intent();
						Configuration.setIntentClass(intent, "Login");
						intent.putExtra("ignoreCheck", "true");
						intent.putExtra("shouldDisplayUser", false);

						startActivityForResult(intent, 1);
					} finally {
						User user = Database.getInstance().user.getLoggedUser();
						LogDigital.endProcess(LogDigital.ProcessType.LOGIN_TROCA_USUARIO,
								timeStamp, "usuárioAntigo", user == null ? "" : user.getUsername(), "usuárioNovo", "");
					}
				}
			});

			Button ButtonCancelar = (Button) userChooserAlert
					.findViewById(R.id.cancelarButton);
			ButtonCancelar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismissUserChooser();
				}
			});

			// A chooser that cannot be cancelled also hides its cancel button, leaving the user to
			// pick or add an account.
			if (!canCancel)
				ButtonCancelar.setVisibility(View.GONE);

			// Picking a row opens Login with that username and an empty password; any exception is
			// logged, and the finally block always records the old and new usernames.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> a, View v, int i, long l) {
					long timeStamp = System.currentTimeMillis();
					try {
						Intent intent = new Intent();
						Configuration.setIntentClass(intent, "Login");
						intent.putExtra("ignoreCheck", "true");
						intent.putExtra("login", array.get(i).getUsername());
						intent.putExtra("password", "");
						startActivityForResult(intent, 1);
						dismissUserChooser();
					} catch (Exception e) {
						LogDigital.error(
								LogDigital.ProcessType.LOGIN_TROCA_USUARIO, e);
					} finally {
						String userAntigo = "";
						if (Database.getInstance().user.getLoggedUser() != null) {
							userAntigo = Database.getInstance().user.getLoggedUser().getUsername();
						}
						LogDigital.endProcess(
								LogDigital.ProcessType.LOGIN_TROCA_USUARIO,
								timeStamp, "usuárioAntigo", userAntigo, "usuárioNovo", array.get(i).getUsername());
					}
				}

			});
			userChooserAlert.show();
		}
	}

	/**
	 * Returns true, which tells the list the long click was consumed.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Back first closes an open book-details fragment and consumes the key; the default handling
	 * runs only when none is shown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && livroDetails != null) {
			deleteLivroDetailsFragment();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Nulling the field after the commit makes the next Back fall through to the default
	 * behaviour.
	 */
	public void deleteLivroDetailsFragment() {
		if (livroDetails != null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.remove(livroDetails);
			ft.commit();
			livroDetails = null;
		}
	}

	/**
	 * Resolves where a book file lives. An absolute filename is returned as is. Otherwise it tries
	 * the data directory's "Documents/Digital Editions" folder, then the external path plus
	 * Configuration.path, and returns null when neither file exists. For example, "a.epub" yields
	 * dataDirectory() + "/Documents/Digital Editions/a.epub" when that file is present.
	 */
	public String discoverBookPath(LivroCliente livro) {
		String filename = null;
		if (livro.getFilename().startsWith("/")) {
			filename = livro.getFilename();
		} else {

			File f = new File(Configuration.dataDirectory()
					+ "/Documents/Digital Editions/" + livro.getFilename());

			if (f.exists())
				filename = Configuration.dataDirectory()
						+ "/Documents/Digital Editions/" + livro.getFilename();
			else {
				f = new File(Configuration.getExternalPath() + "/"
						+ Configuration.path + "/" + livro.getFilename());

				if (f.exists())
					filename = Configuration.getExternalPath() + "/"
							+ Configuration.path + "/" + livro.getFilename();
			}
		}

		return filename;
	}

	/**
	 * Queues a download only when online, when the book is not already downloading and when a user
	 * is logged in. The book is recorded in Configuration first so a second tap is ignored, then a
	 * queue row is inserted for the current user and DownloadService is started.
	 */
	public void download(LivroCliente livro) {
		if (InternetChecker.getInstance().status(this)
				&& !Configuration.isDownloading(livro)
				&& Database.getInstance().user.getLoggedUser() != null) {
			Configuration.addDownload(livro);

			Database.getInstance().download.insertDownload(null, 1, 0,
					"DOWNLOAD_BOOK", null, livro.getId(), Database
							.getInstance().user.getLoggedUser().getUsername(),
					0);
			Intent service = new Intent();
			Configuration.setIntentClass(service, "DownloadService");
			Configuration.appContext.startService(service);
		}
	}

	public void openBook(LivroCliente livro) {
		Log.i("OPENBOOK", " " + discoverBookPath(livro));
		// The open count is bumped and saved before the file check, so an attempt on a missing
		// file still counts.
		livro.setOpenCount(livro.getOpenCount() + 1);
		Database.getInstance().livro.update(
				Database.getInstance().user.getLoggedUser(), livro);
		if (discoverBookPath(livro) != null
				&& new File(discoverBookPath(livro))
						.exists()) {
			// The native reader state is reset before each launch, and tablets and phones get
			// different reader activities; both receive the resolved path and the book id.
			NativeLib.getInstance().reset();
			Intent intent;
			if (Configuration.isTablet) {
				intent = new Intent();
				Configuration.setIntentClass(intent, "PaginaTabNormal");
			} else {
				intent = new Intent();
				Configuration.setIntentClass(intent, "PaginaPhoneNormal");
			}

			intent.putExtra("path", discoverBookPath(livro));
			intent.putExtra("id", livro.getId());

			startActivity(intent);
		} else {
			Toast.makeText(this, "Arquivo Não encontrado", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Registers for C2DM push messages, using a PendingIntent broadcast to identify the app, and
	 * registers mIntentReceiver for the two library actions. It is called from each onResume,
	 * which pairs with the unregister in onPause.
	 */
	public void startPush() {
		Intent registrationIntent = new Intent(
				"com.google.android.c2dm.intent.REGISTER");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0,
				new Intent(), 0));
		registrationIntent.putExtra("sender", "push-sender@mail.example");
		registrationIntent.setPackage("com.google.android.gsf");
		startService(registrationIntent);

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("RELOAD_LIBRARY");
		registerReceiver(mIntentReceiver, mIntentFilter);

		IntentFilter mIntentFilter1 = new IntentFilter();
		mIntentFilter1.addAction("REFRESH_LIBRARY");
		registerReceiver(mIntentReceiver, mIntentFilter1);
	}

	public void onReceive(Context context, Intent intent) {
		Log.i("PUSH", "ass");
	}

	/**
	 * RELOAD_LIBRARY runs a full server sync on a thread, while REFRESH_LIBRARY only redraws the
	 * screen from data already stored.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("SHELF", "BROADCAST");
			
			if (intent.getAction().equals("RELOAD_LIBRARY")) {
				Log.i("SHELF", "RELOAD_LIBRARY");
				syncBooks();
			}

			if (intent.getAction().equals("REFRESH_LIBRARY")) {
				Log.i("SHELF", "REFRESH_LIBRARY");
				updateLibraryScreen();
			}

		}
	};

	/**
	 * Nulling the field lets showUserList build a fresh chooser on its next call.
	 */
	public void dismissUserChooser() {
		if (userChooserAlert != null) {
			userChooserAlert.dismiss();
			userChooserAlert = null;
		}
	}

	/**
	 * Does nothing while no shelf fragment is attached.
	 */
	public void setCanUpdateLibrary(boolean value) {
		if (shelfFragment != null) {
			shelfFragment.canUpdateScreen = value;
		}
	}

	/**
	 * Shows the loading spinner only when none is already up; handler message 0 from the sync
	 * thread dismisses it.
	 */
	protected void reload(boolean showDialog) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Carregando lista de livros....");

			progressDialog.show();
		}

		syncBooks();

	}

	/**
	 * Sets job 0 and runs this.run() on a new thread; completion always ends in handler message 0.
	 */
	public void syncBooks() {
		threadType = 0;
		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		this.hasFocus = hasFocus;
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Replaces messages containing the E_ADEPT_NOT_READY code with a readable Portuguese text; the
	 * message must not be null because contains is called on it.
	 */
	public void showErrorMessage(String message) {

		if (message.contains("E_ADEPT_NOT_READY"))
			message = "Erro ao decodificar o arquivo de download - Erro 453";

		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		dlgAlert.setMessage("" + message);

		dlgAlert.setPositiveButton("OK", null);
		dlgAlert.setCancelable(true);

		dlgAlert.create().show();

	}

	/**
	 * Keeps the shared screen size in Configuration current after rotation or other configuration
	 * changes.
	 */
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Display display = getWindowManager().getDefaultDisplay();
		Configuration.screenWidth = display.getWidth();
		Configuration.screenHeight = display.getHeight();
	}

	/**
	 * Items are matched by their visible title, so these strings must equal the menu titles
	 * exactly; true is returned for every item, handled or not.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals("Ajuda")) {
			Intent intent = new Intent();
			Configuration.setIntentClass(intent, "Ajuda");
			startActivity(intent);
		}

		if (item.getTitle().equals("Trocar usuário")) {
			showUserList(true);
		}

		if (item.getTitle().equals("Importar livros")) {
			menuOptionImport();
		}
		
		return true;
	}

	/**
	 * Starts job 1, a storage scan for book files; handler message 1 then dismisses the spinner
	 * and calls showFileScanList.
	 */
	public void menuOptionImport() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Procurando arquivos...");

			progressDialog.show();
		}

		threadType = 1;
		Thread thread = new Thread(this);
		thread.start();

	}

	/**
	 * Offers the scanned files that are not yet registered, matched by file name, in a
	 * multi-choice dialog. Each file the user adds becomes a LivroCliente stored for the current
	 * user, and then a thread generates covers for them.
	 */
	public void showFileScanList() {
		final ArrayList<File> filesCleanArray = new ArrayList<File>();

		for (int i = 0; i < filesScanArray.size(); i++) {
			if (!Database.getInstance().livro.isFilenameLocal(filesScanArray
					.get(i).getName()))
				filesCleanArray.add(filesScanArray.get(i));
		}

		String[] lista = new String[filesCleanArray.size()];
		for (int i = 0; i < filesCleanArray.size(); i++) {
			lista[i] = filesCleanArray.get(i).getName();
		}

		// setMultiChoiceItems writes each checked state into this array, which is why the item
		// listener below can stay empty and the Add button reads selections directly.
		final boolean[] selections = new boolean[filesCleanArray.size()];

		// When every scanned file is already on the shelf, or none was found, the user gets a
		// notice instead of an empty chooser.
		if (filesCleanArray.size() == 0) {
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
			dlgAlert.setMessage("Não foi encontrado nenhum novo livro (PDF/EPUB) em seu cartão de memória");

			dlgAlert.setPositiveButton("OK", null);
			dlgAlert.setCancelable(true);

			dlgAlert.create().show();

			return;
		}

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

		builder1.setTitle("Selecione os livros");

		builder1.setNegativeButton("Fechar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		builder1.setPositiveButton("Adicionar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						long init = System.currentTimeMillis();
						HashMap<String, String> hashLog = new HashMap<String, String>();
						try {
							boolean selected = false;
							for (int i = 0; i < selections.length; i++) {
								if (selections[i] == true) {
									selected = true;
								}
							}
							fileNameToGenCover = new ArrayList<File>();
							int count = 0;
							if (selected) {
								for (int i = 0; i < selections.length; i++) {
									if (selections[i] == true) {
										LivroCliente livro = new LivroCliente();
										livro.setDownloaded(1);
										livro.setFilename(filesCleanArray.get(i)
												.getAbsolutePath());
										// The id is "LOCAL-" plus the MD5 of the file name, so the
										// same name always gives the same id; the LOCAL prefix
										// also keeps these books out of the server configuration
										// refresh in run().
										livro.setId("LOCAL-"
												+ Configuration
														.md5(filesCleanArray.get(i).getName()));
										livro.setTipoDRM("CSD");
										livro.setSinopse(filesCleanArray.get(i)
												.getName());
										livro.setFormato("EPUB");
										livro.setNomeExtenso(filesCleanArray
												.get(i).getName());

										livro.setUsername(Database.getInstance().user
												.getLoggedUser().getUsername());
										livro.setTipoAcaoSigla("CSD");

										fileNameToGenCover.add(filesCleanArray
												.get(i));

										Database.getInstance().livro.insert(
												Database.getInstance().user
														.getLoggedUser(), livro,
												-1);
										count++;
										// Log keys are numbered from 1, so two added files produce
										// arquivo1, idLivro1, arquivo2 and idLivro2.
										hashLog.put("arquivo" + count,
												filesCleanArray.get(i)
														.getAbsolutePath());
										hashLog.put("idLivro" + count,
												livro.getId());

									}
								}

								// Covers are generated on job 2 only when something was inserted;
								// handler message 0 then closes the spinner and redraws the
								// library.
								if (count > 0) {
									if (progressDialog == null) {
										progressDialog = new ProgressDialog(
												Shelf.this);
										progressDialog
												.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										progressDialog.setMessage("Gerando as capas dos livros");
										progressDialog.show();
									}

									threadType = 2;
									Thread thread = new Thread(Shelf.this);
									thread.start();
								}
							} else {
								// Reached only when no box was ticked, so this toast reports 0
								// books added.
								Toast.makeText(Shelf.this,
										count + " livros adicionados em sua estante",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							LogDigital.error(
									LogDigital.ProcessType.LIVRO_ADICIONAR, e);
						} finally {
							// Runs whether or not the import failed, so every press of Add is
							// logged with its start time and the files that were recorded.
							LogDigital.endProcess(
									LogDigital.ProcessType.LIVRO_ADICIONAR,
									init, hashLog);
						}
					}
				});

		builder1.setMultiChoiceItems(lista, selections,
				new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
					}
				});

		AlertDialog configAlert = builder1.create();
		configAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		configAlert.show();

	}

	public void clear() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (lojaFragment != null)
			ft.remove(lojaFragment);
		if (shelfFragment != null)
			ft.remove(shelfFragment);
		ft.commit();
		shelfFragment = null;
		lojaFragment = null;
	}

	/**
	 * Lists userList in the user chooser; getView inflates a new row for each call instead of
	 * reusing convertView.
	 */
	public class UserListAdapter extends BaseAdapter {
		Context mContext;
		private ImageThreadLoader imageLoader = new ImageThreadLoader();

		public UserListAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return userList.size();
		}

		public Object getItem(int position) {
			return userList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LinearLayout rowLayout = null;
			{

				LayoutInflater vi = LayoutInflater.from(mContext);

				rowLayout = (LinearLayout) vi.inflate(
						R.layout.userlist_line, null);
				final TextView userText = (TextView) rowLayout
						.findViewById(R.id.usarioLabel);
				userText.setText(userList.get(position).getFirstName());
				userText.setTextColor(Color.WHITE);

				// The logged-in user is highlighted
				if (userList
						.get(position)
						.getUsername()
						.equals(Database.getInstance().user.getLoggedUser()
								.getUsername())) {
					userText.setTextColor(Color.YELLOW);
				}

				final Button buttonRemover = (Button) rowLayout
						.findViewById(R.id.usarioButton);

				// The remove button is made non-focusable so that tapping the row still reaches
				// the list's item click listener.
				buttonRemover.setFocusable(false);
				buttonRemover.setFocusableInTouchMode(false);
				buttonRemover
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
										Shelf.this);
								dlgAlert.setMessage("Deseja remove o usuário "
										+ userList.get(position)
												.getFirstName());

								dlgAlert.setNegativeButton("Cancelar",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
											}
										});
								dlgAlert.setPositiveButton("Remover",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// After confirmation the chooser is closed and the
												// user deleted, and checkUser then decides again who
												// is logged in and may reopen the chooser.
												dismissUserChooser();
												Database.getInstance().user
														.removeUserByUsername(userList
																.get(position)
																.getUsername());
												checkUser();
											}
										});
								dlgAlert.setCancelable(true);

								dlgAlert.create().show();
							}
						});

			}

			return rowLayout;
		}
	}

	@Override
	public void onResume() {
		Log.i("RESUME", "ONRESUME 1");
		Configuration.isPageOpen = false;
		Database.getInstance().user.removeBadUser();
		if (Database.getInstance().user.getLoggedUser() == null) {
			Database.getInstance().user.setLoggedUser(
					Database.getInstance().user.getByLogin("LOCAL"));
		}

		Log.i("RESUME", "CU: "
				+ Database.getInstance().user.getLoggedUser().getUsername());

		if (Database.getInstance().user.getLoggedUser().getUsername()
				.equals("LOCAL")) {
			showUserList(false);
		}

		// A null livrosArchived triggers a full sync thread; otherwise reloadDatabase only redraws
		// from stored data.
		if (Configuration.livrosArchived == null)
			syncBooks();
		else
			reloadDatabase();

		startPush();

		if (Database.getInstance().user.getLoggedUser().getActivated() == 2) {
			reativa();

		}

		super.onResume();
	}

	@Override
	public void onDestroy() {
		stopService(new Intent(this, DeviceInfo.class));
		LogDigital.endSession();

		super.onDestroy();
	}

	@Override
	public void run() {
		if (threadType == 0) {
			if (InternetChecker.getInstance().status(this)) {
				try {

					// Sample books are fetched only in the main package and only once per user:
					// samplesAdded 0 triggers the fetch and then the flag is stored as 1.
					if (Configuration.mainPackageName
							.equals("br.com.evridor.ereader.andr")) {
						if (Database.getInstance().user.getLoggedUser()
								.getSamplesAdded() == 0) {
							WS.getSamplesXML(this);

							Database.getInstance().user.setGetSamples(Database
									.getInstance().user.getLoggedUser()
									.getUsername(), 1);
						}
					}

					Database.getInstance().livro.sync();
					ConfirmaFulfilmentManage.syncConfirmacoesPendentes();
					// The screen is refreshed as soon as the book list is synced, before the
					// slower per-book configuration refresh below.
					handler.sendEmptyMessage(0);

					List<LivroCliente> list = Database.getInstance().livro
							.list(Database.getInstance().user.getLoggedUser());

					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							LivroCliente livro = list.get(i);
							// Only downloaded books from the server get a configuration refresh;
							// ids starting with LOCAL are imported files.
							if (livro.getDownloaded() == 1
									&& !livro.getId().startsWith("LOCAL")) {
								String bookId = livro.getId();
								// Samples share their full book's configuration file, so
								// "SAMPLE-123" is looked up as conf/1.0/123.xml.
								if (bookId.startsWith("SAMPLE-")) {
									bookId = bookId.substring("SAMPLE-"
											.length());
								}
								File configFile = new File(
										Configuration.dataDirectory()
												+ "/conf/1.0/" + bookId
												+ ".xml");

								// Refresh the book configuration at most once a day
								if (configFile.lastModified() + 86400000 < System
										.currentTimeMillis()) {
									WS.getBookConfiguration(bookId);

									configFile.setLastModified(System
											.currentTimeMillis());
								}
							}
						}
					}
				} catch (Exception e) {
					// Failures still post message 0, so the spinner closes and the screen shows
					// whatever is stored.
					handler.sendEmptyMessage(0);
				}
			} else {
				// Offline, the screen is still redrawn from local data.
				handler.sendEmptyMessage(0);
			}
		} else if (threadType == 1) {
			// Job 1 scans storage and hands the file list to the UI via message 1, which builds
			// the import dialog.
			synchronized (this) {
				filesScanArray = Database.getInstance().livro
						.scanForExternalBooksFiles();
				handler.sendEmptyMessage(1);
			}
		} else if (threadType == 2) {
			synchronized (this) {
				DAOLivro.genBookCover(fileNameToGenCover);
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Redraws the library from the database without a network sync.
	 */
	public void reloadDatabase() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * Asks the user for a store review. Both buttons store review = true, and onCreate checks that
	 * flag, so the prompt is offered only until the user answers it.
	 */
	public void showReview() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Gostaria de deixar o seu review agora que já conhece o Leitor de Livros?")
				.setPositiveButton("Review",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								SharedPreferences settings = getSharedPreferences(
										"APPLICATION", 0);
								SharedPreferences.Editor editor = settings
										.edit();
								editor.putBoolean("review", true);
								editor.commit();

								Intent myIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ "br.com.evridor.ereader.andr"));
								startActivity(myIntent);
							}
						})
				.setNegativeButton("Fechar",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								SharedPreferences settings = getSharedPreferences(
										"APPLICATION", 0);
								SharedPreferences.Editor editor = settings
										.edit();
								editor.putBoolean("review", true);
								editor.commit();

								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (DeviceInfo.check())
			Log.i("DEVICE", "Service is runnning");
		else 
			Log.i("DEVICE", "Service is NOT  runnning");
		
		
		Display display = getWindowManager().getDefaultDisplay();
		Configuration.screenWidth = display.getWidth();
		Configuration.screenHeight = display.getHeight();

		SharedPreferences settings = getSharedPreferences("APPLICATION", 0);
		int openCount = settings.getInt("openCount", 0);
		boolean getReviewed = settings.getBoolean("review", false);

		// A review prompt needs the main package, no previous answer and more than 10 opens; the
		// server call then decides on a worker thread, and the dialog is posted back to the UI
		// thread.
		if (Configuration.mainPackageName
				.equals("br.com.evridor.ereader.andr") && !getReviewed
				&& openCount > 10) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (WS.shouldShowReview() == 1) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showReview();
							}
						});
					}
				}
			}).start();
		}

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("openCount", openCount + 1);
		editor.commit();

		// The version check runs only when online, without an embedded vendor and for a store
		// install. A remote versionCode greater than the local one posts message 99, and a local
		// versionCode of 0 skips the comparison.
		if (InternetChecker.getInstance().status(this)
				&& Configuration.embbededVendorName == null
				&& Configuration.fromGoogleMarket) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						int versionNumber = getPackageManager().getPackageInfo(
								getPackageName(), 0).versionCode;
						int versionNumberRemote = WS.getLastestVersion();

						Log.i("VERSION", "LOCAL VERSION: " + versionNumber
								+ " " + versionNumberRemote);

						if (versionNumber != 0) {
							if (versionNumberRemote > versionNumber)
							{
								handler.sendEmptyMessage(99);
							}
						}

					} catch (PackageManager.NameNotFoundException e) {

					}

				}

			});
			thread.start();
		}

		// Downloads left over from a previous run are reset to status 1
		List<VODownload> list = Database.getInstance().download.list();

		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				VODownload item = list.get(i);
				item.setStatus(1);
				Database.getInstance().download.update(item);
			}
		}

		Intent i;
		i = new Intent();
		Configuration.setIntentClass(i, "DownloadDataService");
		
		Configuration.appContext.startService(i);

		syncBooks();
	}

	@Override
	protected void onStart() {
		long init = System.currentTimeMillis();
		try {
			super.onStart();
		} finally {
			LogDigital.endProcess(
					LogDigital.ProcessType.BIBLIOTECA_ABRIR, init);
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the registerReceiver calls that startPush makes from onResume.
		unregisterReceiver(mIntentReceiver);
		super.onPause();
	}

	/**
	 * Created in the constructor, so it is bound to the thread that instantiates the activity, the
	 * main thread; all its messages are handled there.
	 */
	Handler handler;

	public Shelf() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Message 0 means a background job ended: it closes the shared spinner and redraws
				// the library.
				if (msg.what == 0) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					updateLibraryScreen();
				}

				// Message 1 means the storage scan finished and filesScanArray is filled.
				if (msg.what == 1) {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					synchronized (this) {
						showFileScanList();
					}

				}

				// Message 99 comes from the version check in onCreate and offers to open the app's
				// market page.
				if (msg.what == 99) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							Shelf.this);
					builder.setMessage(
							"Existe uma atualização disponivel, deseja atualizar?")
							.setPositiveButton("Sim",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											Intent myIntent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("market://details?id="
															+ "br.com.evridor.ereader.andr"));
											startActivity(myIntent);
										}
									})
							.setNegativeButton("Não",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}

			}

		};

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("RESUME", "ONRESUME 2");
		syncBooks();

	}
}
