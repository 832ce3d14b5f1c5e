/*
 * Shows a two-tab screen, one tab hosting the Adobe ID login activity and the other the
 * new-account activity, and restyles the tab strip so only the selected tab has the white button
 * background. Device configuration is initialised first if no earlier activity has done it. An
 * analytics session is opened in onStart and closed in onStop.
 */
package br.com.evridor.ereader.andr;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import br.com.evridor.ereader.andr.tools.Configuration;

import com.flurry.android.FlurryAgent;

public class Adobe extends TabActivity  implements OnTabChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static flag lets the device configuration run once and be reused by every later
		// activity.
		if(!Configuration.initalized){
			Configuration.initDeviceConfiguration(this);
		}
		// requestWindowFeature has to be called before setContentView, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.adobe);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setBackgroundResource(R.drawable.ipad_menu_barra);

		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);

		TabSpec ts1 = tabHost.newTabSpec("tid1");
		TabSpec ts2 = tabHost.newTabSpec("tid2");

		Intent i1 = new Intent();
		// The intents are crossed: ts1 gets the "AdobeNew" intent and ts2 the "AdobeLogin" one,
		// and ts1 is added first, so the new-account tab is index 0.
		Configuration.setIntentClass(i1, "AdobeLogin");

		Intent i2 = new Intent();
		Configuration.setIntentClass(i2, "AdobeNew");

		ts2.setIndicator("Ja tenho AdobeID").setContent(i1);
		ts1.setIndicator("Não tenho AdobeID").setContent(i2);

		tabHost.addTab(ts1);
		tabHost.addTab(ts2);
		tabHost.setOnTabChangedListener(this);

		// Every tab background is cleared, then only the current tab is highlighted; right after
		// setup that is index 0.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(0);
		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
				.setBackgroundResource(R.drawable.ipad_bt_branco);

		// The title views are fetched at index 0 and 1, so this relies on exactly the two tabs
		// added above.
		TextView t1 = (TextView) tabWidget.getChildAt(0).findViewById(android.R.id.title);
		t1.setTextColor(Color.BLACK);
		t1.setTextSize(16);

		TextView t2 = (TextView) tabWidget.getChildAt(1).findViewById(android.R.id.title);
		t2.setTextSize(16);
		t2.setTextColor(Color.BLACK);


	}

	public void onTabChanged(String tabId) {

		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(0);
			// The background resource is cleared as well as the colour, because the previous
			// highlight is a drawable that setBackgroundColor alone would not remove.
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(0);
		}

		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
				.setBackgroundResource(R.drawable.ipad_bt_branco);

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
