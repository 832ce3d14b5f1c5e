package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's session object, a sign-in service that cannot be had: authorize
 * completes at once with a token made on this machine, and request keeps what is posted here.
 * Nothing leaves the machine.
 */
public class Facebook {

	private String accessToken;
	/** The parameters of every request made through this object (the posts), in order. */
	public final List<Bundle> posts = new ArrayList<Bundle>();

	public Facebook(String appId) {
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** 0: the token never expires (what "offline_access" grants). */
	public long getAccessExpires() {
		return 0;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		if (accessToken == null) {
			accessToken = UUID.randomUUID().toString();
		}
		listener.onComplete(new Bundle());
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** Keeps the parameters and answers with the id of the new object, as the Graph API does. */
	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		synchronized (posts) {
			posts.add(params);
			return "{\"id\":\"" + posts.size() + "\"}";
		}
	}

	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
