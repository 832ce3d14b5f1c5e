/*
 * Store tab showing the bookstore in a WebView. Unless a caller set url first, the address is
 * built from the device type plus a query suffix chosen from the embedded vendor name or the
 * market build target. Tapped links leave the WebView and open in an external viewer with the
 * store parameters appended, and the setup is timed and logged through LogDigital.
 */
package br.com.evridor.ereader.andr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.tools.Configuration;

public class LojaFragment extends Fragment {
	/**
	 * Optional preset address: setting it before onCreateView skips the built-in selection;
	 * otherwise onCreateView fills it in.
	 */
	public String url;
	WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.loja, container, false);
		long init = System.currentTimeMillis();
		try {
			webview = (WebView) v.findViewById(R.id.lojaWebview);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setBuiltInZoomControls(true);
			webview.setPadding(0, 0, 0, 0);
			if (url == null) {
				Log.i("CONFIGURATION", "embbededVendorName: " + Configuration.embbededVendorName);
				Log.i("CONFIGURATION", "marketBuildDestination: " + Configuration.marketBuildDestination);
				// Query suffix chosen by vendor; the first match wins, and any other vendor leaves
				// it empty, so the plain path is loaded.
				String pac_id = "";
				if ((Configuration.embbededVendorName != null && Configuration.embbededVendorName.equalsIgnoreCase("SAMSUNG"))
						|| (Configuration.marketBuildDestination != null && Configuration.marketBuildDestination.equalsIgnoreCase("SAMSUNG"))) {
					pac_id = "?PAC_ID=121230";
				} else if ((Configuration.embbededVendorName != null && Configuration.embbededVendorName.equalsIgnoreCase("POSITIVO"))
						|| (Configuration.marketBuildDestination != null && Configuration.marketBuildDestination.equalsIgnoreCase("POSITIVO"))) {
					pac_id = "?PAC_ID=121231";
				} else if ((Configuration.embbededVendorName != null && Configuration.embbededVendorName.equalsIgnoreCase("MOTOROLA"))
						|| (Configuration.marketBuildDestination != null && Configuration.marketBuildDestination.equalsIgnoreCase("MOTOROLA"))) {
					pac_id = "?PAC_ID=121316";
				}

				// Tablets get their own path, and a separate one when Configuration.isXoom() is
				// true.
				if (Configuration.isTablet) {
					Log.i("WEB", "TABLET");
					if (Configuration.isXoom()) {
						url = "https://www.bookstore.example/livro-digital/xoom" + pac_id;
					} else {
						url = "https://www.bookstore.example/livro-digital/android_tab" + pac_id;
					}
				} else {
					url = "https://www.bookstore.example/livro-digital/android" + pac_id;
				}
			}

			Log.i("URL", "" + url);
			webview.loadUrl(url);
			webview.setWebViewClient(new WebViewClient() {

				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links the user taps open in an external browser, with the store parameters appended.
					boolean handle = false;
					// A hit-test type above 0 means a tapped element started the navigation; loads
					// with type 0 (unknown), such as redirects, stay inside the WebView.
					if (view.getHitTestResult().getType() > 0) {

						// For example, ".../x?a=1" becomes ".../x?a=1&" plus the parameters, while
						// a URL with no "?" gets "?" plus the parameters.
						Uri uri = Uri.parse(url.contains("?") ? url + "&" + Configuration.genLojaParameters() : url + "?" + Configuration.genLojaParameters());

						Intent usage = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(usage);
						handle = true;
					}
					return handle;
				}
			});

		} catch (Exception e) {
			LogDigital.error(LogDigital.ProcessType.LOJA_ABRIR, e, "url", url);
		} finally {
			LogDigital.endProcess(LogDigital.ProcessType.LOJA_ABRIR, init, "url", url);
		}
		return v;
	}

}
