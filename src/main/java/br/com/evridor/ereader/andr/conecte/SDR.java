package br.com.evridor.ereader.andr.conecte;

import android.app.Application;
import android.content.Context;

import br.com.evridor.ereader.andr.NativeLib;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.andr.tools.InternetChecker;

import com.flurry.android.FlurryAgent;

import java.io.IOException;

public class SDR extends Application{
    public static Context applicationContext;
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so everything started below and any later code can use the application
        // context.
        SDR.applicationContext = this;
        
        try {
            Database.createInstance(this);
        } catch (IOException e) {}
        
        // Initialize or load the configuration of the device
        Configuration.initDeviceConfiguration(this);
        
        // Must exist before getInstance() below; its path is built from the package name once the
        // device configuration has been loaded.
        NativeLib.createInstance();
        
        // Set the path of the files of the application.
        NativeLib.getInstance().setPath(Configuration.dataDirectory());
        
        // Load the status of the Internet on the smartphone
        InternetChecker.getInstance();
        
        Database.getInstance().user.insertLocalUser();
        
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
}
