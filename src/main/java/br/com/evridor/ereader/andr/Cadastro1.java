/*
 * First step of user sign-up: it collects an email login and a password typed twice, stores them
 * in a CadastroUsuario and hands that on to Cadastro2. When the starting intent carries a
 * "cadUser" string list, the form is rebuilt from it and the login field is prefilled. Validation
 * errors go through handler as TYPE_ERROR messages that show an alert. run() does nothing and
 * progressDialog is never assigned here, which is why handler checks it for null.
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

import br.com.evridor.ereader.andr.entity.CadastroUsuario;
import br.com.evridor.ereader.andr.entity.User;

public class Cadastro1 extends Activity implements Runnable {

	private final int TYPE_ERROR = 5;
	private EditText editText;
	private EditText editPassword;
	private EditText editPassword2;
	private CadastroUsuario cadastroUser = new CadastroUsuario();
	ProgressDialog progressDialog;
	User login = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cadastro1);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			try {
				// If the list cannot be turned back into a CadastroUsuario, the error is swallowed
				// and the empty object from the field initializer stays.
				this.cadastroUser = new CadastroUsuario(b.getStringArrayList("cadUser"));
				Log.i("kkk", this.cadastroUser.toString());
			} catch (Exception e) {
			}
		}

		editText = (EditText) findViewById(R.id.editTextLogin);
		editPassword = (EditText) findViewById(R.id.editTextPassword);
		editPassword2 = (EditText) findViewById(R.id.editTextPassword2);

		View buttonProximo = findViewById(R.id.ButtonProximo);
		buttonProximo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (validaDados()) {
					gotoCadastro2();
				}
			}
		});

		View buttonCancelar = findViewById(R.id.ButtonCancelar);
		buttonCancelar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		preencheCampos();

	}

	private void preencheCampos() {
		if (this.cadastroUser == null) {
			return;
		}
		if (this.cadastroUser.getLogin() != null) {
			editText.setText(this.cadastroUser.getLogin());
		}
	}

	/**
	 * Returns true only after copying the login and password into cadastroUser. An empty email is
	 * reported before any password error. Otherwise an empty password, or "abc" against "abd",
	 * gives the password alert. The email is checked for emptiness only.
	 */
	private boolean validaDados() {
		boolean retorno = false;
		if (editText.getText().toString().length() == 0) {
			Message msg = new Message();
			msg.what = TYPE_ERROR;
			msg.obj = "Dados de email inconsistentes.";
			// Sent from the UI thread, so the alert is queued and shown after onClick returns.
			handler.sendMessage(msg);
		} else if (editPassword.getText().toString().length() == 0 || !editPassword2.getText().toString().equals(editPassword.getText().toString())) {
			Message msg = new Message();
			msg.what = TYPE_ERROR;
			msg.obj = "Senhas inconsistentes.";
			handler.sendMessage(msg);
		} else {
			this.cadastroUser.setLogin(editText.getText().toString());
			this.cadastroUser.setSenha(editPassword.getText().toString());

			retorno = true;
		}
		return retorno;
	}

	public void run() {

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("MESSAGE", msg.what + "");
			switch (msg.what) {
			case TYPE_ERROR: {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				AlertDialog.Builder dlgAlert = new AlertDialog.Builder(Cadastro1.this);
				dlgAlert.setMessage((String) msg.obj);
				dlgAlert.setTitle("Cadastro");
				dlgAlert.setPositiveButton("OK", null);
				dlgAlert.setCancelable(true);
				dlgAlert.create().show();
				break;
			}
			}
		}
	};

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public void gotoShelf() {
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed, so Cancelar and Proximo are the ways off this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void gotoCadastro2() {
		Intent i = new Intent(this, Cadastro2.class);
		// The whole user travels as a string list under "cadUser", the same key onCreate reads,
		// and finish() removes this step from the back stack.
		i.putStringArrayListExtra("cadUser", this.cadastroUser.toList());
		startActivity(i);
		finish();

	}

	public void gotoLogin() {
		Intent i = new Intent();
		// This is the tools Configuration helper, not android's Configuration imported above; it
		// is given the intent and the name "Login".
		br.com.evridor.ereader.andr.tools.Configuration.setIntentClass(i, "Login");
		startActivity(i);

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
