package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK, which the app only reports to: every call does nothing.
 */
public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onEvent(String event) {
	}
}
