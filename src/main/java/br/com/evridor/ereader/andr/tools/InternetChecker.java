/*
 * A lazily created singleton whose status method asks ConnectivityManager about the active
 * network.
 */
package br.com.evridor.ereader.andr.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetChecker {

	private static InternetChecker instance;

	/**
	 * Synchronized, so two threads calling at the same moment cannot create two instances.
	 */
	public static synchronized InternetChecker getInstance() {
		if (instance == null) {
			instance = new InternetChecker();
		}
		return instance;
	}

	/** True when the device has a connected network. */
	public boolean status(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both lead to false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
