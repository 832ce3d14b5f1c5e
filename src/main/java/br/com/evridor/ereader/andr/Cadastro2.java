/*
 * Second registration step, covering name, document number, birth date, sex, document type and
 * marital status. It rebuilds a user record from the "cadUser" string-list extra, shows its
 * values, and copies the screen back into the record only when validaDados passes. Moving forward
 * or back, by button or by the back key, serializes the record into the next screen's intent and
 * finishes this one, so the record passes between steps only through intent extras. Validation
 * errors go as messages to a Handler that shows an alert. The birth date lives in
 * mYear/mMonth/mDay, which the picker dialog and updateDisplay both share.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import br.com.evridor.ereader.andr.entity.CadastroUsuario;

import java.util.Calendar;

public class Cadastro2 extends Activity {
	/**
	 * Stays null when building it from the extras throws, because onCreate ignores that exception.
	 */
	private CadastroUsuario cadastroUser;
	
	ProgressDialog progressDialog;
	
	private EditText editNome;
	private EditText editNumDoc;
	
	private Button buttonDataNascimento;
	
	private RadioButton radioMasc;
	private RadioButton radioFem;
	
	private RadioButton radioCpf;
	private RadioButton radioCnpj;
	
	private RadioButton radioSolteiro;
	private RadioButton radioCasado;
	
	/**
	 * Month is zero-based, as Calendar and DatePicker use it; only updateDisplay adds 1 for the
	 * text.
	 */
	private int mYear;
    private int mMonth;
    private int mDay;
    
    /**
     * Id passed to showDialog and matched again in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;
	
    /**
     * Message.what value that the handler turns into an alert dialog.
     */
    public final int TYPE_ERROR = 5;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cadastro2);
		Bundle bundle = this.getIntent().getExtras();
		
		try{
			// Same extra key that gotoCadastro1 and gotoCadastro3 use to hand the record on.
			cadastroUser = new CadastroUsuario(bundle.getStringArrayList("cadUser"));
			Log.i("kkk", cadastroUser.toString());
		}catch (Exception e) {
			//Nao faz nada
		}
		
		editNome = (EditText) findViewById(R.id.editTextNome);
		editNumDoc = (EditText) findViewById(R.id.editTextNumDoc);
		buttonDataNascimento = (Button) findViewById(R.id.buttonDataNascimento);
		radioMasc = (RadioButton) findViewById(R.id.radioMasculino);
		radioFem = (RadioButton) findViewById(R.id.radioFeminino);
		radioCpf = (RadioButton) findViewById(R.id.radioCpf);
		radioCnpj = (RadioButton) findViewById(R.id.radioCnpj);
		radioSolteiro = (RadioButton) findViewById(R.id.radioSolteiro);
		radioCasado = (RadioButton) findViewById(R.id.radioCasado);
		
		buttonDataNascimento.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);	
			}
		});
		
		// get the current date
		final Calendar c = Calendar.getInstance();
        // These fields start at today's date, and preencheCampos later changes only the button
        // text to the saved date, so the picker still opens at today.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // display the current date (this method is below)
        updateDisplay();
		
		View buttonProx = findViewById(R.id.ButtonProximo);
		buttonProx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The record is updated only inside validaDados, so the list forwarded by
				// gotoCadastro3 holds this screen's values only after a valid pass.
				if(validaDados())
				{
					Log.i("kkk", cadastroUser.toString());
					System.out.println("cad preenchido="+cadastroUser.toString());
					gotoCadastro3();
				}
				
			}
			
		});
		
		View buttonAnterior = findViewById(R.id.ButtonAnterior);
		buttonAnterior.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Edits on this screen are not copied into the record here, so step 1 gets the
				// record as it arrived.
				gotoCadastro1();
			}
			
		});
		
		preencheCampos();
	}
	
	/**
	* Metodo verifica se o CPF passado é valido
	* 
	* @param cpfNum
	* @return true se o CPF for valido
	*/
	public boolean verificaCPF( String cpfNum )
	{
		// Rebuilds the two check digits from the first nine digits and compares the result with
		// the input. Example: for 111444777 the weights 10..2 give a sum of 162, 162 % 11 = 8, and
		// the digit is 3. Then 1114447773 with weights 11..2 gives 204, 204 % 11 = 6, and the
		// digit is 5, so 11144477735 is accepted.
		boolean cpfValido = false;
		String resultado = null;		
		try{
			if (cpfNum.length() != 11)	return cpfValido;

			// CPFs com todos os digitos iguais sao invalidos
			for (int i = 0; i <=9 ; i++)
	        {
	            // Strings of eleven equal digits satisfy the checksum, so they are rejected here
	            // before it runs.
	            if ( cpfNum.equals("" + i + i + i + i + i + i + i + i + i + i + i) )
	            	return cpfValido;
	        }			
			
			resultado = cpfNum.substring(0, 9);
			int soma = 0;
			// substring(0, i).substring(i - 1) is the i-th character. A non-digit makes parseInt
			// throw, which leaves resultado shorter than the input, so the final comparison
			// returns false.
			for (int i = 1 ; i <= 9 ; i++) soma += Integer.parseInt( resultado.substring(0, i).substring(i-1) ) * (11 - i);
	       
			// A remainder of 1 or 0 gives 10 or 11, and both map to digit 0.
			int dv = 11 - ( soma % 11 );
	        if ( dv == 10 || dv == 11 )
	            resultado += "0";
	        else
	            resultado += dv;

            soma = 0;
	       
            for (int i = 1 ; i <= 10 ; i++)
	           soma += Integer.parseInt( resultado.substring(0, i).substring(i-1) ) * (12 - i);
	        
            dv = 11 - ( soma % 11 );
	        if ( dv == 10 || dv == 11 )
	               resultado += "0";
	        else
	               resultado += dv;
         }
		catch( Exception e ) {
        }
	    cpfValido = cpfNum.equalsIgnoreCase(resultado);
	    
		return cpfValido;
	}

	/**
	 * Stores the picked date in the shared fields and redraws the button, which is where
	 * validaDados reads the date from.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
            }
    };

    // cria o popup de data
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Any other id returns null, so no dialog is shown.
	    switch (id) {
	    case DATE_DIALOG_ID:
	        return new DatePickerDialog(this,
	                    mDateSetListener,
	                    mYear, mMonth, mDay);
	    }
	    return null;
	}
	
	private void preencheCampos()
	{
		if(cadastroUser != null)
		{
			editNome.setText(cadastroUser.getNome() != null ? cadastroUser.getNome() : "");
			editNumDoc.setText(cadastroUser.getNumDoc() != null ? cadastroUser.getNumDoc() : "");
			if(cadastroUser.getDataNascimento() != null)
				buttonDataNascimento.setText(cadastroUser.getDataNascimento());
			
			// The stored value is matched against the radio label text, which is what validaDados
			// saves. Null or any other value selects the second option of each pair.
			if(cadastroUser.getSexo() != null && cadastroUser.getSexo().equals(radioMasc.getText().toString()))
				radioMasc.setChecked(true);
			else
				radioFem.setChecked(true);
			
			if(cadastroUser.getTipoDoc() != null && cadastroUser.getTipoDoc().equals(radioCnpj.getText().toString()))
				radioCnpj.setChecked(true);
			else
				radioCpf.setChecked(true);
			
			if(cadastroUser.getEstadoCivil() != null && cadastroUser.getEstadoCivil().equals(radioCasado.getText().toString()))
				radioCasado.setChecked(true);
			else
				radioSolteiro.setChecked(true);
		}
	}
        
    private boolean validaDados()
    {
    	boolean valid = false;

    	// Checks run in this order and only the first failure is reported. With CPF selected, an
    	// empty number fails the length test in verificaCPF and shows the invalid-CPF message, not
    	// the empty-field one. A CNPJ number is only checked for being non-empty.
    	if(radioCpf.isChecked() && !verificaCPF(editNumDoc.getText().toString()))
		{
    		Message msg = new Message();
			msg.what = TYPE_ERROR;
			msg.obj = "CPF INVALIDO";
			handler.sendMessage(msg);
		}
    	else if(editNome.getText().toString().length() == 0)
		{
    		Message msg = new Message();
			msg.what = TYPE_ERROR;
			msg.obj = "Favor preencher o nome";
			handler.sendMessage(msg);
		}
    	else if(editNumDoc.getText().toString().length() == 0)
		{
    		Message msg = new Message();
			msg.what = TYPE_ERROR;
			msg.obj = "Favor preencher o numero do documento";
			handler.sendMessage(msg);
		}
    	else
		{
    		cadastroUser.setNome(editNome.getText().toString());
    		cadastroUser.setTipoDoc(radioCpf.isChecked() ? radioCpf.getText().toString() : radioCnpj.getText().toString());
    		cadastroUser.setNumDoc(editNumDoc.getText().toString());
    		// The date is saved as the button's d/m/yyyy text, not as the int fields.
    		cadastroUser.setDataNascimento(buttonDataNascimento.getText().toString());	
    		cadastroUser.setEstadoCivil(radioSolteiro.isChecked() ? radioSolteiro.getText().toString() : radioCasado.getText().toString());
    		cadastroUser.setSexo(radioMasc.isChecked() ? radioMasc.getText().toString() : radioFem.getText().toString());
    		valid = true;
    
		}
    	return valid;
    }
    
	/**
	 * Created in a field initializer on the UI thread, so handleMessage runs there and can show
	 * dialogs.
	 */
	Handler handler = new Handler(){

		
		@Override
		public void handleMessage(Message msg) {
			Log.e("MESSAGE", "" + msg.what);
			switch (msg.what) {
			case TYPE_ERROR:
				if(progressDialog != null)
				{
					progressDialog.dismiss();
				}
				AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Cadastro2.this);
                dlgAlert.setMessage((String)msg.obj);
                dlgAlert.setTitle("Cadastro");
                dlgAlert.setPositiveButton("OK", null);
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
				break;
			default:
				break;
			}
		}
		
	};
    
    // updates the date we display in the Button
    private void updateDisplay() {
        // For example, mDay 7 and mMonth 0 produce text that starts with "7/1/".
        buttonDataNascimento.setText(
            new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mDay).append("/")
                    .append(mMonth + 1).append("/")
                    .append(mYear));
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean done;

	    // Returning true consumes the key so the default back handling does not also run.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	gotoCadastro1();
	    	done = true;
	    }
	    else {
	        done = super.onKeyDown(keyCode, event);
	    }
	    return done;
	}
	
	public void gotoCadastro3()
	{
		Intent intent = new Intent(this, Cadastro3.class);
		// finish() after startActivity keeps the steps from stacking, so the record is the only
		// state carried over.
		intent.putStringArrayListExtra("cadUser", cadastroUser.toList());
		startActivity(intent);
		finish();
	}
	
	public void gotoCadastro1()
	{
		Intent intent = new Intent(this, Cadastro1.class);
		intent.putStringArrayListExtra("cadUser", cadastroUser.toList());
		startActivity(intent);
		finish();
	}	

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}
}
