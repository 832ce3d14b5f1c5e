/*
 * Application entry point that sets up shared singletons once per process, in dependency order. It
 * builds the database, the device configuration, the native library pointed at the data directory
 * and the internet checker. It then inserts the local user, empties the download table and starts
 * an analytics session. A static field keeps this Application as a Context for other code.
 */
package br.com.evridor.ereader.andr;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.andr.tools.InternetChecker;

import com.flurry.android.FlurryAgent;

import java.io.IOException;

public class SDR extends Application {

	public static Context applicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
        applicationContext = this;
        Log.i("SDR","start");
        try {
			// A database creation failure is rethrown unchecked, which stops application startup.
			Database.createInstance(this);
		} catch (IOException e) {
			throw new RuntimeException("Database creation failed", e);
			
		}
		Configuration.initDeviceConfiguration(this);
        Log.i("ERROR",""+Configuration.dataDirectory());
        NativeLib.createInstance();
        NativeLib.getInstance().setPath(Configuration.dataDirectory());
        InternetChecker.getInstance();
        Database.getInstance().user.insertLocalUser();
        Database.getInstance().download.clear();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
}
