/*
 * Shows the store page full-screen in a WebView with JavaScript enabled, scaled so that a
 * 1024-pixel-wide page fits the display; onStart and onStop open and close an analytics session.
 */
package br.com.evridor.ereader.andr;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flurry.android.FlurryAgent;

public class Loja extends Activity {

	/**
	 * Percentage for setInitialScale, computed as width/1024*100; for example, a 600-pixel display
	 * gives 58.59, which is truncated to 58.
	 */
	private int getScale(){

		WebView view = (WebView) this.findViewById(R.id.lojaWebview);
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();        
		Double val = new Double(width/1024.0);
		val = val * 100d;
		Log.e("SCREEN",val+"");
		return val.intValue();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loja);

		WebView webview = (WebView) this.findViewById(R.id.lojaWebview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setPadding(0, 0, 0, 0);
		webview.setInitialScale(getScale());

		// Loads every link in this same WebView rather than passing it to another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});

		webview.loadUrl("https://www.bookstore.example/livro-digital/");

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
