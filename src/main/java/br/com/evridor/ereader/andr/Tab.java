/*
 * Main tabbed screen with two tabs: Biblioteca hosts the Shelf activity and Loja hosts the Loja
 * activity. onCreate builds the tabs, hides the top images on short screens and styles the tab
 * indicators. onTabChanged restyles them on each switch so that only the current tab has a
 * background drawable. onStart and onStop open and close a Flurry session.
 */
package br.com.evridor.ereader.andr;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import br.com.evridor.ereader.andr.tools.Configuration;

import com.flurry.android.FlurryAgent;

public class Tab extends TabActivity implements OnTabChangeListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Device configuration is set up here only when Configuration.initalized is false, so an
		// earlier initialisation is kept.
		if (!Configuration.initalized)
			Configuration.initDeviceConfiguration(this);

		// Must come before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tab);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Despite its name, this value is the display height in pixels. At 480 or less, for
		// example 800x480 held in landscape, the top bar and top image are hidden.
		int densityDpi = metrics.heightPixels;

		if (densityDpi <= 480) {
			((ImageView) findViewById(R.id.barraSuperior))
					.setVisibility(View.GONE);
			((ImageView) findViewById(R.id.topoImagem))
					.setVisibility(View.GONE);
		}

		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setBackgroundResource(R.drawable.android_galay_reader_03);
		TabWidget tw = (TabWidget) findViewById(android.R.id.tabs);
		TabSpec tid1 = tabHost.newTabSpec("tid1");
		TabSpec tid2 = tabHost.newTabSpec("tid2");

		tid1.setIndicator("Biblioteca").setContent(
				new Intent(this, Shelf.class));
		
		tid2.setIndicator("Loja").setContent(new Intent(this, Loja.class));
		
		

		tabHost.addTab(tid1);
		tabHost.addTab(tid2);
		tabHost.setOnTabChangedListener(this);

		

		// All indicators first get a transparent background; then the current one, tab 0 on
		// creation, gets the ipad_bt_branco drawable.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
		}         
		
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.ipad_bt_branco);

		// Indices 0 and 1 are the two tabs added above. Both titles become black at 16 sp, the
		// unit setTextSize uses by default.
		TextView tv = (TextView) tw.getChildAt(0).findViewById(android.R.id.title);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(16);          
		
		TextView tv3 = (TextView) tw.getChildAt(1).findViewById(android.R.id.title);
		tv3.setTextSize(16);
		tv3.setTextColor(Color.BLACK);
	}

	public void onTabChanged(String tabId) {
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);

		// Clearing both the color and the resource (0 removes the drawable) leaves every indicator
		// unstyled. The current tab then gets aba_02, a different drawable from the one set in
		// onCreate.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(0);
		}
		
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.aba_02);
		
	}
	
	@Override
	public void onStart()
	{
	  super.onStart();
	  // Starts the Flurry session that onStop ends.
	  FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}

	@Override
	public void onStop()
	{
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	}

}
