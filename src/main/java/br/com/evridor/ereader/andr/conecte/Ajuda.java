/*
 * Shows a help page in the ajuda layout's WebView with JavaScript enabled, and logs either the
 * failure or the elapsed time under the AJUDA process. An analytics session is opened when the
 * activity starts and closed when it stops.
 */
package br.com.evridor.ereader.andr.conecte;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import br.com.evridor.ereader.andr.integ.LogDigital;

import com.flurry.android.FlurryAgent;

public class Ajuda extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {       	
		super.onCreate(savedInstanceState);

		long timeStart = System.currentTimeMillis();

        // Starts empty so that the catch and finally blocks can still log it when setting up the
        // layout fails before a URL is chosen.
        String url="";
		
		try {
			
		    setContentView(R.layout.ajuda);
		    
	        WebView webview = (WebView) this.findViewById(R.id.ajudaWebView);

	        WebSettings settings = webview.getSettings();
	        settings.setJavaScriptEnabled(true);

	        url = "https://help.example/tablet/";
	        webview.loadUrl(url);
	        
		} catch (Exception e) {

			LogDigital.error(LogDigital.ProcessType.AJUDA, e, "url", url);

		} finally {

			LogDigital.endProcess(LogDigital.ProcessType.AJUDA, timeStart, "url", url);
			
		}

	}
	
	
    @Override
    public void onStart() {
		  super.onStart();
		  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");	 
    }
	
    @Override
    public void onStop() {
		  super.onStop();
		  FlurryAgent.onEndSession(this);
    }
    
    
}
