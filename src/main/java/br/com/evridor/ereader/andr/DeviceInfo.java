/*
 * Serves Configuration.deviceId over an Android local socket named after the main package plus
 * ".deviceinfo", and offers check() to test whether such a server answers. onCreate initialises
 * Configuration if needed, sets SOCKET_ADDRESS and starts run() on a thread, unless the stored
 * preferences select complex device version 3 for either of two named packages. check() applies
 * the same preference test and returns true in that case without connecting. run accepts clients
 * in a loop and writes the id to each; onDestroy clears running and closes the server socket.
 */
package br.com.evridor.ereader.andr;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.IBinder;
import android.util.Log;

import br.com.evridor.ereader.andr.tools.Configuration;

import java.io.IOException;
import java.io.OutputStream;

public class DeviceInfo extends Service implements Runnable {

	/**
	 * Assigned only in onCreate, so it holds an address only after the service has been created in
	 * this process; check() connects to whatever it holds.
	 */
	public static String SOCKET_ADDRESS = null;
	/**
	 * Read by run before each accept and cleared by onDestroy.
	 */
	public boolean running = true;
	public LocalServerSocket server;
	public LocalSocket client;

	/**
	 * Returns true for the version-3 case, or when connecting to SOCKET_ADDRESS and one read of up
	 * to 255 bytes succeed; the bytes are discarded. Any IOException yields false after the socket
	 * is closed.
	 */
	public static boolean check() {
		SharedPreferences settings = Configuration.appContext.getSharedPreferences("APPLICATION", 0);
		long complexDeviceVersion = 0;
		// Empty or absent preferences leave the version at 0, which never matches the version-3
		// test.
		if (settings != null && settings.getAll().size() > 0) {
			boolean complexDeviceId = settings.getBoolean("complexDeviceId", false);
			if (complexDeviceId) {
				// With the flag set but no stored version the default 4 applies, which does not
				// take the version-3 path.
				complexDeviceVersion = settings.getLong("complexDeviceVersion", 4);
			}
		}
		Log.i("DEVICE", "Starting ID service");
		boolean result = false;
		if ((Configuration.mainPackageName.equals("br.com.evridor.ereader.andr.conecte") || Configuration.mainPackageName.equals("br.com.evridor.ereader.andr.editora"))
				&& complexDeviceVersion == 3) {
			result = true;
		}
		else {
			byte[] in = new byte[255];
			LocalSocket sender = new LocalSocket();
			try {
				sender.connect(new LocalSocketAddress(SOCKET_ADDRESS));
				sender.getInputStream().read(in, 0, 255);
				sender.close();
				result = true;
			} catch (IOException e) {
				try {
					sender.close();
				} catch (IOException e2) {
				}
			}
		}
		return result;
	}

	Thread thread;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("DEVICE", "INI0");
		// Configuration must be initialised before mainPackageName is read to build the socket
		// address.
		if (!Configuration.initalized) {
			Configuration.initDeviceConfiguration(this);
		}
		SOCKET_ADDRESS = Configuration.mainPackageName + ".deviceinfo";
		
		SharedPreferences settings = getSharedPreferences("APPLICATION", 0);
		long complexDeviceVersion = 0;
		if (settings != null && settings.getAll().size() > 0) {
			boolean complexDeviceId = settings.getBoolean("complexDeviceId", false);
			if (complexDeviceId) {
				complexDeviceVersion = settings.getLong("complexDeviceVersion", 4);
			}
		}
		Log.i("DEVICE", "Starting ID service");
		if ((Configuration.mainPackageName.equals("br.com.evridor.ereader.andr.conecte") || Configuration.mainPackageName.equals("br.com.evridor.ereader.andr.editora"))
				&& complexDeviceVersion == 3) {
			Log.i("DEVICE", "Shutdown ID service");
		}
		else {
			Log.i("DEVICE", "Running  ID  thread service");
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void onDestroy() {
		running = false;
		Log.i("DEVICE", "END");
		try {
			// server is null if run never started or failed before binding.
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void run() {
		LocalSocket receiver;
		String id = Configuration.deviceId;
		try {
			// Binds the name in the Linux abstract namespace; if binding or accept throws, the
			// IOException ends the thread with no log.
			server = new LocalServerSocket(SOCKET_ADDRESS);
			while (running) {
				Log.i("DEVICE", "WAITING");
				receiver = server.accept();
				Log.i("DEVICE", "CONNECTED");
				if (receiver == null) {
				} else {
					Log.i("DEVICE", "SEND ID: " + id);
					try {
						OutputStream os = receiver.getOutputStream();
						// Sends the id as raw bytes in the platform default charset, with no
						// length prefix or terminator; the reader sees the end when the socket
						// closes.
						os.write(id.getBytes());
					} catch (Exception e) {
					} finally {
						// Each client connection is closed whether or not the write succeeded.
						receiver.close();
					}
				}
			}
		} catch (IOException ex) {
		}
	}
}
