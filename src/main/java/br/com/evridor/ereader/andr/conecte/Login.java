/*
 * Drives the sign-in screen. The OK button first parks the current user's Documents and .adept
 * folders in a per-client backup. It then either signs in a user already stored in the local
 * database or, when online, checks the credentials against the remote login service on a worker
 * thread. The worker and the UI share currentThreadAction, login and progressDialog, and they talk
 * through the handler's TYPE_* messages. A TYPE_OK result stores the user and, unless the user is
 * unactivated and has no Adobe ID, starts a second worker run that associates the Adobe ID and
 * activates the device. A result code of 1 from either Adobe screen leads to gotoShelf, which
 * restores the user's folders, starts the log session, closes this activity and reloads the
 * library.
 */
package br.com.evridor.ereader.andr.conecte;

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
import br.com.evridor.ereader.andr.Adobe;
import br.com.evridor.ereader.andr.AdobeGenericException;
import br.com.evridor.ereader.andr.AdobeInvalidPasswordException;
import br.com.evridor.ereader.andr.AdobeLogin;
import br.com.evridor.ereader.andr.AdobeMaximumActivation;
import br.com.evridor.ereader.andr.AdobeNetworkError;
import br.com.evridor.ereader.andr.AdobeNoUserException;
import br.com.evridor.ereader.andr.AdobeTimeException;
import br.com.evridor.ereader.andr.Cadastro1;
import br.com.evridor.ereader.andr.NativeLib;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.ereader.andr.srv.AdobeIDServiceRest;
import br.com.evridor.ereader.andr.srv.WS;
import br.com.evridor.ereader.andr.srv.except.AdobeException;
import br.com.evridor.ereader.andr.srv.except.InvalidLoginException;
import br.com.evridor.ereader.andr.tools.AdobeTool;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.andr.tools.InternetChecker;
import br.com.evridor.ereader.services.LoginEducacaoServiceRest;

import com.flurry.android.FlurryAgent;

import java.io.File;

public class Login extends Activity implements Runnable {
	/**
	 * Set when the starting intent carries an ignoreCheck string extra; the string's value itself
	 * is not examined.
	 */
	public boolean ignoreCheck;
    /**
     * Handler message codes: TYPE_ERROR carries a String in obj, TYPE_OK carries the User returned
     * by the login service, and TYPE_SHELF and TYPE_DISMISS carry nothing.
     */
    public final int TYPE_ERROR = 5;
    public final int TYPE_OK = 6;
    public final int TYPE_SHELF = 7;
    public final int TYPE_DISMISS = 9;

    ProgressDialog progressDialog;
    /**
     * Tells run() which job the next worker thread does: 1 is the remote login, 2 is the Adobe ID
     * association plus device activation. It is written just before each thread is started.
     */
    public int currentThreadAction = -1;
		
    /**
     * Read from the starting intent with a default of true; when false, the stored user's login
     * and password are not prefilled.
     */
    public boolean shouldDisplayUser = true;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Asks any running downloads to stop before the login screen takes over.
        Intent i = new Intent();
        i.setAction("DOWNLOAD_ABORT_ALL");
        sendBroadcast(i);

        // Device configuration is initialised once per process, guarded by the initalized flag.
        if (!Configuration.initalized)
            Configuration.initDeviceConfiguration(this);

        setContentView(R.layout.login);
        
        Bundle b = getIntent().getExtras();
        if (b!=null)
        	if (b.getString("ignoreCheck")!=null)
        		ignoreCheck = true;
        
        
        if (b!=null)
        	shouldDisplayUser = b.getBoolean("shouldDisplayUser", true);
        
        // A login extra fills both fields from the extras unless it is the LOCAL user. Otherwise
        // the logged-in database user is shown, but only when it is not the local user and
        // shouldDisplayUser allows it.
        if ((b!=null)&&(b.getString("login")!=null)&&(!b.getString("login").equals("LOCAL"))) {
            EditText u = (EditText)findViewById(R.id.editTextLogin);
            EditText p = (EditText)findViewById(R.id.editTextPassword);
            
            u.setText(b.getString("login"));
            p.setText(b.getString("password"));
        } else {
        	User user = Database.getInstance().user.getLoggedUser();
        	if ( (user!=null)&&(!Database.getInstance().user.isLocalUser()) && shouldDisplayUser ) {
            	EditText u = (EditText)findViewById(R.id.editTextLogin);
                EditText p = (EditText)findViewById(R.id.editTextPassword);
                
                u.setText(user.getUsername());
                p.setText(user.getPassword());
        	}
        }
        
        // The registration link opens Cadastro1 and closes this screen.
        findViewById(R.id.loginTextoSaraiva).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Login.this, Cadastro1.class));
                finish();
            }
        });

        View b1 = findViewById(R.id.ButtonLoginOk);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View viewParam) {	            	
            	
                // Each press stops downloads and drops any bad user record before the account is
                // switched.
                Intent i = new Intent();
                i.setAction("DOWNLOAD_ABORT_ALL");
                sendBroadcast(i);
                Database.getInstance().user.removeBadUser();
                
            	long timeStart = System.currentTimeMillis();

            	// The previous user's files are parked in their backup folder and LOCAL becomes
            	// the logged user before the fields are checked. So a press with an empty field
            	// still leaves LOCAL selected with no files restored.
            	moveUserFiles(Database.getInstance().user.getLoggedUser());
		        Configuration.selectedLivro = null;
		        NativeLib.getInstance().reset();
		        Log.i("DEVICE", "RESET");
		        
	            EditText u = (EditText)findViewById(R.id.editTextLogin);
	            EditText p = (EditText)findViewById(R.id.editTextPassword);
	
	            Configuration.libraryNeverLoad = true;
	            
	            if ((u.getText().toString().length()>0) && (p.getText().toString().length()>0)) {
	
	            	try {
		            	// A match in the local database signs in without the server: the user's
		            	// folders are moved back, and the shelf opens at once if the device is
		            	// already activated for them. Otherwise the Adobe screen is opened, which
		            	// requires a connection.
		            	User user = Database.getInstance().user.getByLoginAndPassword(u.getText().toString(), p.getText().toString());
		            	if (user != null) {
		            		Database.getInstance().user.setLoggedUser(user);
		            		restoreUserFiles(user);
		            		if (checkAdobeLogin()) {
		            			gotoShelf();
		            		} else {
		
		
		            			if (InternetChecker.getInstance().status(Login.this)) {
				            		gotoAdobe();
		            			} else {
		            	        	AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Login.this);
		
		            	    		String message = "Você precisa de uma conexão com a internet";
		            	    		
		            	    		dlgAlert.setMessage(message);
		            	    		dlgAlert.setTitle("Internet");
		            	    		dlgAlert.setPositiveButton("OK", null);
		            	    		dlgAlert.setCancelable(true);
		            	    		dlgAlert.create().show();

		            	    		LogDigital.error(LogDigital.ProcessType.LOGIN_SARAIVA, message, "user", u.getText().toString());
		            	    		
		            	    		// Returning here still runs the finally block, so the
		            	    		// LOGIN_SARAIVA end is logged on every path through the try.
		            	    		return;
		            			}
		            		}
		            	} else {
		
		    	    		// No local match means the credentials must be checked remotely, which
		    	    		// needs a connection.
		    	    		if (InternetChecker.getInstance().status(Login.this)) {
					            tryLogin();
		    	    		} else {
		
		    	        		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Login.this);
		
		            	    		String message = "Você precisa de uma conexão com a internet";
		            	    		
		            	    		dlgAlert.setMessage(message);
		            	    		dlgAlert.setTitle("Internet");
		            	    		dlgAlert.setPositiveButton("OK", null);
		            	    		dlgAlert.setCancelable(true);
		            	    		dlgAlert.create().show();

		            	    		LogDigital.error(LogDigital.ProcessType.LOGIN_SARAIVA, message, "user", u.getText().toString());
		            	    		
		    	    		}
		                    
		            	}
		            	
	            	} finally {
	        			LogDigital.endProcess(LogDigital.ProcessType.LOGIN_SARAIVA, timeStart);                		
	            	}
	
	            }
            }
            
        });

    }

    public void tryLogin() {
        // A dialog left over from an earlier attempt is dismissed before the reference is
        // replaced.
        if (progressDialog != null)
     		progressDialog.dismiss();

		try {
            progressDialog = new ProgressDialog(Login.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Verificando....");
            // The dialog is not cancelable, so it stays up until the handler dismisses it on
            // TYPE_ERROR, TYPE_SHELF or TYPE_DISMISS, or in the TYPE_OK branch that opens the
            // Adobe screen.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Set before start() so that the new thread's run() picks the login job.
            currentThreadAction = 1;
            Thread thread = new Thread(this);
            thread.start();

        } catch (Exception e) {
        }
    }
    
    /**
     * Runs on a worker thread, and dialog and alert changes go through handler messages. Which job
     * runs depends on currentThreadAction at the moment the thread starts.
     */
    public void run() {
		if (currentThreadAction == 1)
			insertLogin();

		else if (currentThreadAction == 2) {

			long timeStart = System.currentTimeMillis();
			
			try {
				// Uses the User that the TYPE_OK branch stored in the login field. Each listed
				// association failure is at most logged, so the activation below is attempted
				// regardless.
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
				// A successful activation sends TYPE_SHELF. Each failure first sends TYPE_DISMISS
				// to close the spinner, then either opens an Adobe screen or posts a TYPE_ERROR
				// with a message for the user. For example, AdobeInvalidPasswordException opens
				// AdobeLogin with justPassword set and the same Adobe ID.
				AdobeTool.activate(login.getAdobeID(), login.getPasswdAdobeID());
				handler.sendEmptyMessage(TYPE_SHELF);
				
				
				Configuration.livrosArchived = null;
				Configuration.livrosLibrary = null;

				
			} catch (AdobeInvalidPasswordException e) {
				handler.sendEmptyMessage(TYPE_DISMISS);
				WS.log(1, "ACTIVATION|AdobeInvalidPasswordException");
				gotoAdobePassword(login.getAdobeID());
			} catch (AdobeNoUserException e) {
				handler.sendEmptyMessage(TYPE_DISMISS);
				WS.log(2, "ACTIVATION|AdobeNoUserException");
				gotoAdobe();
				
			} catch (AdobeMaximumActivation e) {
				handler.sendEmptyMessage(TYPE_DISMISS);
				Message msg = new Message();
				msg.what=TYPE_ERROR;
				msg.obj = "O limite de ativações de sua conta Adobe foi excedido";
				handler.sendMessage(msg);
				
				WS.log(1, "ACTIVATION|AdobeMaximumActivation");
				
			} catch (AdobeNetworkError e) {
				handler.sendEmptyMessage(TYPE_DISMISS);
				WS.log(1, "ACTIVATION|AdobeNetworkError");

				Message msg = new Message();
				msg.what=TYPE_ERROR;
				msg.obj = "Erro de rede, tente novamente.";
				handler.sendMessage(msg);
			} catch (AdobeTimeException e) {
				handler.sendEmptyMessage(TYPE_DISMISS);
				WS.log(1, "ACTIVATION|AdobeTimeException");
				
				Message msg = new Message();
				msg.what=TYPE_ERROR;
				msg.obj = "Hora do dispositivo incorreto, por favor, verifique as configurações do aparelho.";
				handler.sendMessage(msg);
			} catch (AdobeGenericException e) {
				handler.sendEmptyMessage(TYPE_DISMISS);				
				WS.log(1, "ACTIVATION|AdobeGenericException");
				
				Message msg = new Message();
				msg.what=TYPE_ERROR;
				msg.obj = "Erro ao realizar a ativacao";
				handler.sendMessage(msg);
			}		
		}
	}
    
    /**
     * Created with the activity on the main thread, so its messages are handled there and may
     * touch views. Each dismissing branch nulls progressDialog so a dialog is not dismissed twice.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("MESSAGE",""+msg.what);
			switch (msg.what) {
			case TYPE_ERROR:
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception e) { }

				Log.e("ERROR",(String) msg.obj);

				// No alert is built once the activity is finishing, because its window is going
				// away.
				if (!isFinishing()) {
					
					AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Login.this);

					String message = (String) msg.obj;
					dlgAlert.setMessage(message);
					dlgAlert.setTitle("Login");
					
					dlgAlert.setPositiveButton("OK", null);
					dlgAlert.setCancelable(true);
					dlgAlert.create().show();

				}
				
				
				break;
			case TYPE_OK:
				// The remotely verified user, now carrying the typed password, is saved locally so
				// a later attempt can find it with getByLoginAndPassword without the server.
				Database.getInstance().user.insert((User) msg.obj);
				Database.getInstance().user.setLoggedUser((User) msg.obj);
				login = ((User) msg.obj);
				
				// Worked case: activated 0 with an empty Adobe ID sends the user to the Adobe
				// screen. Activated 1, or any non-empty Adobe ID, starts job 2 with the spinner
				// still showing.
				if ((login.getActivated()==0) && ((login.getAdobeID() == null) || (login.getAdobeID().length()==0) ))  {
					
					if (progressDialog != null)
						progressDialog.dismiss();
					
					gotoAdobe();
				} else {
					Log.e("ACTIVATION", "USER: " + login.getAdobeID());
					
					// Set on the main thread before the second worker starts; run() reads it to
					// choose job 2.
					currentThreadAction = 2;
					Thread thread = new Thread(Login.this);					
					thread.start();
				}
				break;
			case TYPE_SHELF:
				try {
					if (progressDialog != null) {
						
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception e) { }
				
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
				} catch (Exception e) { }
				break;

			}

		}
    };
    
    @Override		    	
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }

    public void gotoShelf(){
		// Reads the logged user from the database rather than trusting the field, because the
		// local-login path reaches this without setting login.
		login = Database.getInstance().user.getLoggedUser();
		
    	restoreUserFiles(login);
		LogDigital.startSession(Configuration.complexDeviceId, login.getAdobeID(), login.getClientID(), login.getUsername());			        	
    	
        // finish() only schedules the close, so the library refresh and reload below still run in
        // this call.
        Login.this.finish();
        
        Configuration.refreshLibrary();
        Configuration.reloadLibrary();

    }
       
    /**
     * Request code 2 is shared with gotoAdobePassword, and onActivityResult treats both screens
     * the same way.
     */
    public void gotoAdobe() {
    	Intent intent = new Intent(this, Adobe.class);			
    	this.startActivityForResult(intent, 2);
    }

    public void gotoAdobePassword(String sourceAdobeLogin) {
    	Intent intent = new Intent(this, AdobeLogin.class);			
    	// The extras name the Adobe ID whose password was rejected and mark the request as
    	// password-only.
    	intent.putExtra("sourceAdobeId", sourceAdobeLogin);
    	intent.putExtra("justPassword", true);
    	this.startActivityForResult(intent, 2);
		System.out.println("Login.gotoAdobePassword()");
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case 2:
			// Result code 1 from either Adobe screen continues to the shelf; any other result
			// leaves this screen open.
			if (resultCode == 1)
				gotoShelf();
			break;

		default:
			break;
		}
	}
    
    /**
     * The latest user of the login flow: set by the TYPE_OK branch and gotoShelf, and read by the
     * worker thread in job 2.
     */
    User login = null;
    
    public boolean checkuser(){
		boolean retorno = true;
			// The short-circuit order matters: checkAdobePassword dereferences the logged user
			// without a null check, so it runs only after the first test confirms a user exists.
			retorno = (Database.getInstance(this).user.getLoggedUser()!=null)&&(this.checkAdobeLogin())&&(this.checkAdobePassword());
		return retorno;
    }
    
    public boolean checkAdobeLogin(){
    	
    	// No logged user, or an activated flag of 0, means not activated, and the files are not
    	// checked.
    	if (
				(Database.getInstance().user.getLoggedUser() == null) || 		
				(Database.getInstance().user.getLoggedUser().getActivated() == 0)    			
    	){
    		return false;
    	}else{

    	
			final File fActivation = new File(Configuration.dataDirectory() +"/.adept/activation.xml");
			final File fDeviceKey = new File(Configuration.dataDirectory() + "/.adept/devicekey");
			// Activation also needs both files under dataDirectory/.adept and a non-empty Adobe
			// ID. This is why the local-login path restores the user's folders before calling
			// this.
			if ((fDeviceKey.exists())&&(fActivation.exists())&&(Database.getInstance().user.getLoggedUser().getAdobeID() != null) && !(Database.getInstance().user.getLoggedUser().getAdobeID()).equals(""))
				return true;
			else
				return false;
    	}

    }

    public boolean checkAdobePassword(){
		// True only for a non-null, non-empty Adobe password; a logged user must exist, since it
		// is dereferenced directly.
		if (Database.getInstance().user.getLoggedUser().getPasswdAdobeID() == null || Database.getInstance().user.getLoggedUser().getPasswdAdobeID().length() == 0){
			return false;
		}
		else
			return true;
    }

	public void insertLogin() {    	
	    Message msg = new Message();
	    // The initial code 1 matches no handler case; every path that reaches sendMessage below
	    // replaces it with TYPE_OK or TYPE_ERROR.
	    msg.what = 1;	    
	    EditText u = null;
	    
	    try {
	    	u = (EditText)findViewById(R.id.editTextLogin);
		    EditText p = (EditText)findViewById(R.id.editTextPassword);
		    
		    // Runs on the worker thread. The returned user is given the typed password so that the
		    // stored copy can be matched locally later.
		    User user = LoginEducacaoServiceRest.login(u.getText().toString(), p.getText().toString());
            user.setPassword(p.getText().toString());
		    
		    msg.what=TYPE_OK;
	    	msg.obj=user;

		    WS.log(0, "LOGIN_OK");

		} catch (IllegalArgumentException e) {
	    	msg.what=TYPE_ERROR;
			msg.obj = "Login/Senha inválida";

			WS.log(u.getText().toString(), 1, "LOGIN|IllegalArgumentException");
			
		} catch (CommunicationException e) {
	    	msg.what=TYPE_ERROR;
			msg.obj = "Erro na comunicação com o servidor, tente novamente";

			WS.log(1, "LOGIN|CommunicationException");
			
		} catch (MessageWarningException e) {
	    	msg.what=TYPE_ERROR;
			msg.obj = e.getMessage();

			WS.log(1, "LOGIN|MessageWarningException|"+e.getMessage());
			
		} catch (SDSException e) {
	    	msg.what=TYPE_ERROR;
			msg.obj = "Erro na comunicação com o servidor, tente novamente";

			WS.log(1, "LOGIN|SDSException");
			
		} catch (InvalidLoginException e) {
	    	msg.what=TYPE_ERROR;
			msg.obj = "Login/Senha incorretos";
			
			WS.log(u.getText().toString(), 1, "LOGIN|InvalidLoginException");
			
		} catch (br.com.evridor.ereader.andr.integ.SecurityException e) {
	    	msg.what=TYPE_ERROR;
			msg.obj = "Erro na comunicação com o servidor, tente novamente";
		}
		
		handler.sendMessage(msg);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Drops any bad user record whenever the screen comes back, as onStart and the OK button
        // also do.
        Database.getInstance().user.removeBadUser();
    }
    
    
    @Override
    public void onStart() {
       super.onStart();
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");	 
       
       Database.getInstance().user.removeBadUser();
       
    }

    
    @Override
    public void onStop() {
	      super.onStop();
	      FlurryAgent.onEndSession(this);
	}

    
    // Moves the current user's Documents and .adept directories into a per-client backup folder
    // and switches to the LOCAL user.
    public void moveUserFiles(User user) {
    	
		// Worked path: clientID 42 moves dataDirectory/Documents to
		// dataDirectory/Backup/42/Documents and .adept to Backup/42/.adept. mkdirs first creates
		// Backup/42 so the renames have a parent, and the renameTo results are not checked.
		if (user != null) {
			Log.e("BACKUP", "BACKUP " + user.getClientID());
					    	
			final File dirFilesBackup = new File(Configuration.dataDirectory() + "/Backup/" + user.getClientID());
			dirFilesBackup.mkdirs();
			
	    	final File dirDocuments = new File(Configuration.dataDirectory() + "/Documents");			
			final File dirDocumentsBackup = new File(Configuration.dataDirectory() + "/Backup/" + user.getClientID() + "/Documents");
			dirDocuments.renameTo(dirDocumentsBackup);
			
			Log.e("BACKUP", "RESTORE " + dirDocuments.getAbsolutePath() + " to " + Configuration.dataDirectory() + "/Backup/" + user.getClientID() + "/Documents");

			final File adeptDocuments = new File(Configuration.dataDirectory() + "/.adept");			
			final File adeptDocumentsBackup = new File(Configuration.dataDirectory() + "/Backup/" + user.getClientID() + "/.adept");
			adeptDocuments.renameTo(adeptDocumentsBackup);

		}
		

		// Runs even when user is null, so the LOCAL user is set as logged in and the native state
		// is cleared after every call.
		Database.getInstance().user.setLoggedUser(Database.getInstance().user.getByLogin("LOCAL"));
       	NativeLib.getInstance().clear();
       	
    	
    }

    
    // Moves the user's backed-up Documents and .adept directories back into place.
    public void restoreUserFiles(User user) {
		// A null user restores nothing. Worked path: clientID 42 moves Backup/42/Documents back to
		// Documents and Backup/42/.adept back to .adept. The renameTo results are ignored, so a
		// missing backup leaves the current folders as they are.
		if (user != null) {
			Log.e("BACKUP", "RESTORE " + user.getClientID());
					    	
			final File dirFilesBackup = new File(Configuration.dataDirectory() + "/Backup/" + user.getClientID());
			dirFilesBackup.mkdirs();
			
	    	final File dirDocumentsBack = new File(Configuration.dataDirectory() + "/Backup/" + user.getClientID() + "/Documents");			
			final File dirDocuments = new File(Configuration.dataDirectory() + "/Documents");
			dirDocumentsBack.renameTo(dirDocuments);
						
			final File dirAdeptBack = new File(Configuration.dataDirectory() + "/Backup/" + user.getClientID() + "/.adept");			
			final File dirAdept = new File(Configuration.dataDirectory() + "/.adept");
			dirAdeptBack.renameTo(dirAdept);
			
		}
    }
    
}
