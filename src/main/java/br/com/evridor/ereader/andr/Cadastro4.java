/*
 * Fourth step of a user-registration form, which collects fixed, mobile and other phone numbers
 * into a CadastroUsuario that arrives as a string list in the "cadUser" extra. The next button
 * runs validaDados, which checks the fields and copies them into the record. It then shows a
 * spinner and starts run() on a new thread, which calls the registration REST service and posts a
 * TYPE_OK or TYPE_ERROR Message to handler. The handler, on the UI thread, either shows an error
 * dialog or moves on to Login. The back key and the previous button both return to Cadastro3,
 * handing the record back through toList.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.CadastroUsuario;
import br.com.evridor.ereader.andr.srv.CadastroSaraivaServiceRest;
import br.com.evridor.ereader.andr.srv.except.ServerConnException;
import br.com.evridor.ereader.andr.srv.except.UserInUseException;

public class Cadastro4 extends Activity implements Runnable {

	private EditText dddFixo;
	private EditText dddCelular;
	private EditText dddOutro;
	private EditText numFixo;
	private EditText numCelular;
	private EditText numOutro;

	/**
	 * Registration record shared across the steps: rebuilt in onCreate from the "cadUser" list,
	 * filled by validaDados, sent by run and passed back out by gotoCadastro3.
	 */
	private CadastroUsuario cadastroUser;
	ProgressDialog progressDialog;
	/**
	 * Message.what codes shared by validaDados, run and handler; obj carries the dialog text for
	 * TYPE_ERROR.
	 */
	private final int TYPE_ERROR = 5;
	private final int TYPE_OK = 6;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cadastro4);

		final Bundle bundle = getIntent().getExtras();

		// If the extra is missing or the list can't be turned into a record, the exception is
		// swallowed and cadastroUser stays null, so preencheCampos leaves every field empty.
		try {
			cadastroUser = new CadastroUsuario(
					bundle.getStringArrayList("cadUser"));
			Log.i("kkk", cadastroUser.toString());

		} catch (Exception e) {
		}

		dddFixo = ((EditText) findViewById(R.id.editDDDFixo));
		dddCelular = ((EditText) findViewById(R.id.editDDDCelular));
		dddOutro = ((EditText) findViewById(R.id.editDDDOutro));
		numFixo = ((EditText) findViewById(R.id.editNumeroFixo));
		numCelular = ((EditText) findViewById(R.id.editNumeroCelular));
		numOutro = ((EditText) findViewById(R.id.editNumeroOutro));

		View buttonProx = findViewById(R.id.ButtonEntrar);
		buttonProx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (validaDados()) {
					Log.i("kkk", cadastroUser.toString());
					System.out.println("cad preenchido=" + cadastroUser.toString());
					progressDialog = new ProgressDialog(Cadastro4.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage("Cadastrando usuário....");
					progressDialog.show();
					// The network call runs off the UI thread; its result comes back only through
					// handler, which also dismisses this spinner.
					Thread thread = new Thread(Cadastro4.this);
					thread.start();
				}
			}
		});

		View buttonAnterior = findViewById(R.id.ButtonAnterior);
		buttonAnterior.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				gotoCadastro3();
			}
		});

		// Runs after the views are bound; null record fields are shown as empty text.
		preencheCampos();
	}

	private void preencheCampos() {

		if (cadastroUser != null) {
			dddFixo.setText((cadastroUser.getDddFixo() != null) ? cadastroUser
					.getDddFixo() : "");
			dddCelular
					.setText((cadastroUser.getDddCelular() != null) ? cadastroUser
							.getDddCelular() : "");
			dddOutro.setText((cadastroUser.getDddOutros() != null) ? cadastroUser
					.getDddOutros() : "");
			numFixo.setText((cadastroUser.getNumeroFixo() != null) ? cadastroUser
					.getNumeroFixo() : "");
			numCelular
					.setText((cadastroUser.getNumeroCelular() != null) ? cadastroUser
							.getNumeroCelular() : "");
			numOutro.setText((cadastroUser.getNumeroOutros() != null) ? cadastroUser
					.getNumeroOutros() : "");
		}

	}

	/**
	 * Built while the activity is constructed, so it is bound to the main thread's looper and
	 * handleMessage runs on the UI thread, whether the message came from validaDados or from the
	 * worker thread in run.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message m) {
			Log.e("MESSAGE", m.what + "");
			switch (m.what) {

			case TYPE_ERROR:
				// Validation errors are posted before any spinner is created, so progressDialog
				// may still be null on a first failed attempt.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
						Cadastro4.this);
				dlgAlert.setMessage((String) m.obj);
				dlgAlert.setTitle("Cadastro");
				dlgAlert.setPositiveButton("OK", null);
				dlgAlert.setCancelable(true);
				dlgAlert.create().show();
				break;
			// Only run sends this, after cadastraCliente returned without throwing.
			case TYPE_OK:
				progressDialog.dismiss();
				gotoLogin();
				break;
			}
		}
	};

	/**
	 * Checks the three phone pairs in order and stops at the first failure, posting its message to
	 * handler; the dialog appears after onClick returns, not during this call. Only when every
	 * check passes are the six field texts copied into cadastroUser and true returned.
	 */
	private boolean validaDados() {
		boolean valid = false;
		Message m = new Message();
		m.what = TYPE_ERROR;
		if (!isValidTelefone(dddFixo.getText().toString(), numFixo.getText().toString())) {
			m.obj = "O telefone fixo é inválido";
			handler.sendMessage(m);
		} else if (!isValidTelefone(dddCelular.getText().toString(),
				numCelular.getText().toString())) {
			m.obj = "O telefone celular é inválido";
			handler.sendMessage(m);
		} else if (!isValidTelefone(dddOutro.getText().toString(),
				numOutro.getText().toString())) {
			m.obj = "O telefone (outro) é invalido";
			handler.sendMessage(m);
		} else if (!isValidTelefones(numFixo.getText().toString(),
				numCelular.getText().toString(), numOutro.getText().toString())) {
			m.obj = "Pelo menos um dos Telefones é obrigatorio!";
			handler.sendMessage(m);
		} else {
			cadastroUser.setDddFixo(dddFixo.getText().toString());
			cadastroUser.setDddCelular(dddCelular.getText().toString());
			cadastroUser.setDddOutros(dddOutro.getText().toString());
			cadastroUser.setNumeroFixo(numFixo.getText().toString());
			cadastroUser.setNumeroCelular(numCelular.getText().toString());
			cadastroUser.setNumeroOutros(numOutro.getText().toString());
			valid = true;
		}
		return valid;
	}

	/**
	 * The DDD must be empty or 2 characters and the number empty or 8, and a number without a DDD
	 * fails: ("11","12345678") passes, ("","12345678") fails, ("11","") passes, ("1","12345678")
	 * fails.
	 */
	private boolean isValidTelefone(String ddd, String numero) {
		return ((ddd.length() == 0 || ddd.length() == 2)
				&& (numero.length() == 0 || numero.length() == 8) && (numero.length() > 0 && ddd
				.length() == 0) == false);
	}

	/**
	 * Counts non-empty arguments and needs at least one; validaDados passes the three number
	 * fields, so three blank numbers fail with the "at least one phone" message.
	 */
	private boolean isValidTelefones(String ddd, String celular, String outros) {
		int count = 0;

		if (ddd.length() != 0) {
			count++;
		}

		if (celular.length() != 0) {
			count++;
		}

		if (outros.length() != 0) {
			count++;
		}

		return (count != 0);
	}

	/**
	 * Worker body: m starts as TYPE_ERROR and becomes TYPE_OK only if cadastraCliente returns
	 * normally. Each caught exception puts its message in obj, except a server-connection failure,
	 * which gets a fixed text.
	 */
	public void run() {
		Message m = new Message();
		m.what = TYPE_ERROR;
		try {
			CadastroSaraivaServiceRest.cadastraCliente(cadastroUser);
			m.what = TYPE_OK;
		} catch (UserInUseException e) {
			m.obj = e.getMessage();
		} catch (ServerConnException e) {
			m.obj = "Ocorreu um problema ao acessar o servidor.";
		} catch (MessageWarningException e) {
			m.obj = e.getMessage();
		} catch (IllegalArgumentException e) {
			m.obj = e.getMessage();
		}
		// Exactly one message per attempt for the four handled outcomes and success.
		handler.sendMessage(m);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Back goes to the previous step instead of the default finish; every other key keeps default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoCadastro3();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Opens Login with the new credentials in the extras, clears the logged user in Database, then
	 * finishes so this step leaves the back stack.
	 */
	public void gotoLogin() {
		Intent myIntent = new Intent();
		br.com.evridor.ereader.andr.tools.Configuration.setIntentClass(myIntent, "Login");
		myIntent.putExtra("login", cadastroUser.getLogin());
		myIntent.putExtra("password", cadastroUser.getSenha());
		startActivity(myIntent);
		Database.getInstance().user.setLoggedUser(null);
		finish();
	}

	/**
	 * toList writes the record back into the "cadUser" extra that the previous step receives;
	 * finish removes this screen.
	 */
	public void gotoCadastro3() {
		Intent myIntent = new Intent(this, Cadastro3.class);
		myIntent.putStringArrayListExtra("cadUser", cadastroUser.toList());
		startActivity(myIntent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
