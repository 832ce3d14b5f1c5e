/*
 * Shows the help page in a WebView with JavaScript enabled and reports it to LogDigital. Any
 * exception is logged with the URL, and the AJUDA process is always ended with its start time.
 * Flurry sessions open in onStart and close in onStop.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import br.com.evridor.ereader.andr.integ.LogDigital;

import com.flurry.android.FlurryAgent;

public class Ajuda extends Activity {
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		long init = System.currentTimeMillis();
        String url = "";
		try {
			setContentView(R.layout.ajuda);
			WebView webview = (WebView) findViewById(R.id.ajudaWebView);
			webview.getSettings().setJavaScriptEnabled(true);
	        url = "https://www.bookstore.example/tablet/";
	        webview.loadUrl(url);
		} catch (Exception e) {
			LogDigital.error(LogDigital.ProcessType.AJUDA, e, "url", url);
		} finally {
			LogDigital.endProcess(LogDigital.ProcessType.AJUDA, init, "url", url);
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
