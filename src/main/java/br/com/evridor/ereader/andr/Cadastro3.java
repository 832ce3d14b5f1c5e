/*
 * Third registration step, collecting the address: country, state, city, postal code, number,
 * complement, district and street. It receives and forwards the "cadUser" record through intent
 * extras, just like step 2. Countries and states come from string-array resources, while the city
 * list is fetched on a background thread that the activity itself runs as its Runnable.
 * listaCidade and progressDialog are shared between the UI thread and that worker: the spinner is
 * shown before the thread starts and dismissed when it ends, and the list is filled by the worker
 * and read by the city chooser and by the code lookup. On a valid Next, the country and city codes
 * are derived from the chosen names and stored with the descriptions.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.EditText;

import br.com.evridor.ereader.andr.entity.CadastroUsuario;
import br.com.evridor.ereader.andr.entity.Municipio;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.ereader.andr.srv.CadastroSaraivaServiceRest;

import java.util.Iterator;
import java.util.List;

public class Cadastro3 extends Activity implements Runnable {
	/**
	 * Selects which chooser exibeDialog opens.
	 */
	private enum EnumDialogType {
		PAIS,
		ESTADO,
		CIDADE
	}
	
	private CadastroUsuario cadastroUser;
	
	private ProgressDialog progressDialog;
	
	private EditText cep;
	private EditText numero;
	private EditText complemento;
	private EditText bairro;
	private EditText endereco;

	private Button buttonPais;
	private Button buttonEstado;
	private Button buttonCidade;
	/**
	 * Filled from R.array.paises in onCreate. A country's code is its position in this array plus
	 * one.
	 */
	private String[] listaPais;
	/**
	 * Null until a fetch succeeds, and reset to null when the state changes. exibeDialog treats
	 * null as no state chosen.
	 */
	private List<Municipio> listaCidade;
	
	private final int TYPE_ERROR = 5;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cadastro3);
		Bundle bundle = this.getIntent().getExtras();
		
		try{
			cadastroUser = new CadastroUsuario(bundle.getStringArrayList("cadUser"));
			Log.i("kkk", cadastroUser.toString());
		}catch (Exception e) {
			//Nao faz nada
		}
		
		cep = (EditText) findViewById(R.id.editTextCEP);
		numero = (EditText) findViewById(R.id.editTextNumero);
		complemento = (EditText) findViewById(R.id.editTextComplemento);
		bairro = (EditText) findViewById(R.id.editTextBairro);
		endereco = (EditText) findViewById(R.id.editTextEndereco);
		buttonPais = (Button) findViewById(R.id.buttonPais);
		buttonPais.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exibeDialog(EnumDialogType.PAIS);
			}
		});
		
		// Loaded before preencheCampos runs and before any click, because both the country dialog
		// and retrievePaisCodigo index it.
		listaPais = getResources().getStringArray(R.array.paises);
		
		buttonEstado = (Button) findViewById(R.id.buttonEstado);
		buttonEstado.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exibeDialog(EnumDialogType.ESTADO);
			}			
		});
		
		buttonCidade = (Button) findViewById(R.id.buttonCidade);
		buttonCidade.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exibeDialog(EnumDialogType.CIDADE);
			}			
		});
		
		View buttonProx = findViewById(R.id.ButtonProximo);
		buttonProx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(validaDados())
				{
					Log.i("kkk", cadastroUser.toString());
					System.out.println("cad preenchido="+cadastroUser.toString());
					gotoCadastro4();
				}
				
			}			
		});
		
		View buttonAnterior = findViewById(R.id.ButtonAnterior);
		buttonAnterior.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoCadastro2();
			}
			
		});
		
		preencheCampos();
	}
	
	private void preencheCampos()
	{
		if(cadastroUser != null)
		{
			if(cadastroUser.getPaisDescricao() != null)
				buttonPais.setText(cadastroUser.getPaisDescricao());
			
			if(cadastroUser.getEstado() != null)
				buttonEstado.setText(cadastroUser.getEstado());
			
			if(cadastroUser.getCidadeDescricao() != null)
			{
				buttonCidade.setText(cadastroUser.getCidadeDescricao());
				// Reloading the list for a restored city lets retrieveCidadeCodigo map the saved
				// name back to a code. Without a saved city, the list stays null until a state is
				// picked.
				carregaCidades();
			}
			
			cep.setText(cadastroUser.getCep() != null ? cadastroUser.getCep() : "");
			numero.setText(cadastroUser.getNumero() != null ? cadastroUser.getNumero() : "");
			complemento.setText(cadastroUser.getComplemento() != null ? cadastroUser.getComplemento() : "");
			bairro.setText(cadastroUser.getBairro() != null ? cadastroUser.getBairro() : "");
			cep.setText(cadastroUser.getCep() != null ? cadastroUser.getCep() : "");
			endereco.setText(cadastroUser.getEndereco() != null ? cadastroUser.getEndereco() : "");
		}
	}
	
	private void exibeDialog(EnumDialogType tipo){
		switch (tipo) {
		case PAIS:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle("Pais")
			.setItems(listaPais, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the name is kept on the button. The numeric code is derived from it in
					// validaDados.
					buttonPais.setText(listaPais[which]);
				}
			});
			builder.show();
			break;
		case ESTADO:
			new AlertDialog.Builder(this)
			.setTitle("Estado")
			.setItems(R.array.estados, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The resource is read again to turn the clicked index back into the state
					// text.
					String[] items = getResources().getStringArray(R.array.estados);
					String uf = items[which];
					if(uf != null){
						buttonEstado.setText(items[which]);
						// Picking a state clears the city and the previous state's cities, then
						// starts a new load.
						buttonCidade.setText("");
						// Clearing the list means that, while the new fetch runs or if it fails,
						// the city chooser asks for a state instead of offering the old cities.
						listaCidade = null;
						carregaCidades();	
					}
				}
			}).show();
			break;
		case CIDADE:
			if(listaCidade == null)
			{
				Message msg = new Message();
				msg.what = TYPE_ERROR;
				msg.obj = "Favor selecionar o estado.";
				handler.sendMessage(msg);
				break;
			}
			// Names are taken in list order, so the clicked index matches the same position in
			// listaCidade.
			final String[] cidadeArray = getCidadesArray();
			new AlertDialog.Builder(this)
			.setTitle("Cidades")
			.setItems(cidadeArray, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					buttonCidade.setText(cidadeArray[which]);
				}
			}).show();
			
			break;
		default:
			break;
		}
		
	}
	
	private void carregaCidades()
	{
		// The spinner is shown on the UI thread before the worker starts. The worker's finally
		// block, or the error handler, closes it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Carregando cidades....");
		progressDialog.show();
		Thread thread = new Thread(this);
		thread.start();
	}
	
	@Override
	public void run() {
		insertComboCidades();		
	}
	
	/**
	 * Runs on the worker thread and reads the state from the button text. An empty state returns
	 * early, and the finally block still closes the spinner. Errors cannot touch views from this
	 * thread, so each one is posted to the handler as a message.
	 */
	private void insertComboCidades() {
		String uf = buttonEstado.getText().toString();
		try { 
			if(uf.equals("")) return;
			// On success the new list replaces the field. On any caught exception the field keeps
			// its previous value, which is null after a state change.
			listaCidade = CadastroSaraivaServiceRest.getMunicipios(uf);
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException from the lookup is reported the same way as a missing
			// state.
			Message msg = new Message();
			msg.what = TYPE_ERROR;
			msg.obj = "Favor selecionar o estado.";
			handler.sendMessage(msg);
		}catch (CommunicationException e) {
			Message msg = new Message();
			msg.what = TYPE_ERROR;
			msg.obj = "Ocorreu um problema ao acessar o servidor.";
			handler.sendMessage(msg);
		}
		catch (SDSException e) {
			Message msg = new Message();
			msg.what = TYPE_ERROR;
			msg.obj = "Ocorreu um problema ao acessar o servidor.";
			handler.sendMessage(msg);
		}
		catch (br.com.evridor.ereader.andr.integ.SecurityException e) {
			Message msg = new Message();
			msg.what = TYPE_ERROR;
			msg.obj = "Ocorreu um problema ao acessar o servidor.";
			handler.sendMessage(msg);
		}finally{
			// Runs on every path, including the early return for an empty state.
			if(progressDialog != null){
				progressDialog.dismiss();
			}	
		}
	}
	
	private String[] getCidadesArray(){
		String[] retorno;
		// With no list, this returns a one-element array whose only entry is null. Otherwise there
		// is one name per Municipio, in list order.
		if(listaCidade == null) retorno = new String[1];
		else
		{
			retorno = new String[listaCidade.size()];
			int count = 0;
			for(Municipio municipio : listaCidade){
				retorno[count++] = municipio.getDescMunicipio();
			}
		}
		return retorno;
	}
	
	private boolean validaDados()
    {
    	boolean valid = false;
    	// A single message is prepared up front, because at most one branch sends it.
    	Message msg = new Message();
    	msg.what = TYPE_ERROR;
    	if(buttonPais.getText().toString().length() == 0)
		{
    		msg.obj = "Favor preencher o pais";
			handler.sendMessage(msg);
		}
    	else if(buttonEstado.getText().toString().length() == 0)
		{
    		msg.obj = "Favor preencher o estado";
			handler.sendMessage(msg);
		}
    	else if(buttonCidade.getText().toString().length() == 0)
		{
    		msg.obj = "Favor preencher a cidade";
			handler.sendMessage(msg);
		}
    	else if(cep.getText().toString().length() == 0)
		{
			msg.obj = "Favor preencher o cep";
			handler.sendMessage(msg);
		}
    	else if(bairro.getText().toString().length() == 0)
		{
			msg.obj = "Favor preencher o bairro";
			handler.sendMessage(msg);
		}
    	else if(endereco.getText().toString().length() == 0)
		{
			msg.obj = "Favor preencher o endereço";
			handler.sendMessage(msg);
		}
    	else
		{
    		// The country and city codes are derived from the current button text before the
    		// descriptions are stored. Number and complement may be left empty.
    		cadastroUser.setPais(retrievePaisCodigo());
    		cadastroUser.setPaisDescricao(buttonPais.getText().toString());
    		cadastroUser.setEstado(buttonEstado.getText().toString());
    		cadastroUser.setCidade(retrieveCidadeCodigo());
    		cadastroUser.setCidadeDescricao(buttonCidade.getText().toString());
    		cadastroUser.setCep(cep.getText().toString());
    		cadastroUser.setNumero(numero.getText().toString());
    		cadastroUser.setComplemento(complemento.getText().toString());
    		cadastroUser.setBairro(bairro.getText().toString());
    		cadastroUser.setEndereco(endereco.getText().toString());
    		valid = true;
		}
    	return valid;
    }
	
	/**
	 * Searches for an exact name match. It returns "" when there is no city text or no list, and
	 * null when a list is loaded but no name matches it.
	 */
	private String retrieveCidadeCodigo()
	{
		String descCidade = buttonCidade.getText().toString();
		if(descCidade == null || descCidade.equals(""))
		{
			return "";
		}
		if(listaCidade != null)
		{
			Iterator<Municipio> iterator = listaCidade.iterator();
			while (iterator.hasNext()) {
				Municipio municipio = iterator.next();
				if(descCidade.equals(municipio.getDescMunicipio())){
					return municipio.getCodMunicipio();
				}
				
			}
		}
		else
			return "";

		return null;
	}
	
	/**
	 * Code is the 1-based position of the name in listaPais; for example, the third entry gives
	 * "3". It returns "" for empty text and null when the name is not in the array.
	 */
	private String retrievePaisCodigo()
	{
		String descPais = buttonPais.getText().toString();
		if(descPais == null || descPais.equals(""))
		{
			return "";
		}
		if(listaPais != null)
		{
			// o codigo do pais e a posicao na lista, a partir de 1
			for (int i =0; i<listaPais.length;i++) {
				if(listaPais[i].equals(descPais)){
					return new StringBuilder(String.valueOf(i + 1)).toString();
				}
				
			}
		}
		else
			return "";

		return null;
	}

	
	/**
	 * Runs on the UI thread. Dismissing progressDialog here also closes the city spinner when a
	 * fetch fails.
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
				AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(Cadastro3.this);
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
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean done;

	    // Back goes to step 2 like the Anterior button, also without saving this screen's edits,
	    // and returns true so the default handling does not run.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	gotoCadastro2();
	    	done = true;
	    }
	    else {
	        done = super.onKeyDown(keyCode, event);
	    }
	    return done;
	}
	
	public void gotoCadastro4()
	{
		Intent intent = new Intent(this, Cadastro4.class);
		// The record is forwarded only after validaDados has copied the address into it, and
		// finish() removes this screen.
		intent.putStringArrayListExtra("cadUser", cadastroUser.toList());
		startActivity(intent);
		finish();
	}
	
	public void gotoCadastro2()
	{
		Intent intent = new Intent(this, Cadastro2.class);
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
