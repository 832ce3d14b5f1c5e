/*
 * Lets the user pick Facebook or Twitter to share a book, passing on the book id and title from
 * the launching Intent. Each button first checks connectivity through InternetChecker and shows an
 * alert instead of leaving when offline. When online, the screen starts the chosen activity and
 * finishes itself, so Back from that activity does not return here.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import br.com.evridor.ereader.andr.tools.InternetChecker;

public class ShareSocialMedia extends Activity {
	
	private String bookProdutoId;
	private String bookTitle;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle extras = getIntent().getExtras();
    	// Without extras both fields stay null and are forwarded as null extras.
    	if (extras != null) {
    		bookProdutoId = extras.getString("bookProdutoId");
    		bookTitle = extras.getString("bookTitle");
    	}
        setContentView(R.layout.share_social_media);
        
        View buttonFacebook = findViewById(R.id.ButtonFacebook);
        buttonFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (verificaConexao())
					gotoFacebook();
			}
		});
        
        View buttonTwitter = findViewById(R.id.ButtonTwitter);
        buttonTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (verificaConexao())
					gotoTwitter();
			}
		});
        
        
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back finishes the activity explicitly, and the event is still handed to the superclass
    	// handler.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		   this.finish();
    		}
    		  return super.onKeyDown(keyCode, event);
    }
    
    public void gotoFacebook(){
		Intent intent = new Intent(this, FacebookInterface.class);
		// The id read under "bookProdutoId" is sent on under the key "bookId".
		intent.putExtra("bookId", bookProdutoId);
		intent.putExtra("bookTitle", bookTitle);
		this.startActivity(intent);
		finish();
    }
    
    public void gotoTwitter(){
		Intent intent = new Intent(this, TwitterInterface.class);
		intent.putExtra("bookId", bookProdutoId);
		intent.putExtra("bookTitle", bookTitle);
		this.startActivity(intent);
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

	/**
	 * Returns true when connected; otherwise shows a dismissible alert with one OK button and
	 * returns false, so the caller skips navigation.
	 */
	private boolean verificaConexao() {
		boolean conectado = InternetChecker.getInstance().status(this);
		if (!conectado){
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
			dlgAlert.setMessage("Vocí precisa de uma conexão com a internet");
			dlgAlert.setTitle("Internet");
			dlgAlert.setPositiveButton("OK", null);
			dlgAlert.setCancelable(true);
			dlgAlert.create().show();
			return false;
		}
		return true;
	} 

}
