/*
 * Keeps app-wide state in static fields and static helpers. initDeviceConfiguration must run
 * first, because it sets appContext and creates the download and cancellation lists that the other
 * methods use without a null check. Downloads move through addDownload, setDownloadView and then
 * removeDownload or endDownload; each step edits the shared downloadingLivros list and sends a
 * DOWNLOAD_PROGRESS broadcast. setBorderParms sets the reader margin fields from the screen size,
 * a per-book XML file and per-book overrides. The device identifier comes from hashing hardware
 * values that are cached in the "HARDWARE" preferences, and flags in the "APPLICATION" preferences
 * decide which generator runs.
 */
package br.com.evridor.ereader.andr.tools;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import br.com.evridor.ereader.andr.DownloadInfo;
import br.com.evridor.ereader.andr.R;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Configuration {
	/**
	 * Set by initDeviceConfiguration; every broadcast, preferences lookup and dataDirectory call
	 * dereferences it, so it must be non-null first.
	 */
	public static Context appContext;
	public static ArrayList<LivroCliente> livrosLibrary, livrosArchived;
	/**
	 * Created empty by initDeviceConfiguration; lookups match entries by book id, and addDownload
	 * does not check for duplicates, so one id can appear more than once.
	 */
	public static ArrayList<DownloadInfo> downloadingLivros;
	public static String path;
	public static LivroCliente selectedLivro;

	public static boolean isTablet = false;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * These defaults hold only until setBorderParms overwrites all three, or some of them in the
	 * per-book override step.
	 */
	public static int epubBorderWidth = 30, epubBorderHeight = 80,
			bottonBorderHeight = 20;

	public static boolean libraryNeverLoad = true;
	public static boolean librarySynced = false;
	public static boolean isPageOpen = false;

	/**
	 * Becomes true when the package manager reports any installer package at all, not one
	 * particular store.
	 */
	public static boolean	fromGoogleMarket			= false;
	public static boolean	initalized					= false;
	public static String	embbededVendorName			= null;
	public static String	embbededVendorVersion		= null;
	/**
	 * Keeps "UNKNOWN" unless initDeviceConfiguration finds no embedded vendor name and reads a
	 * value from the raw resource or the cached file.
	 */
	public static String	marketBuildDestination		= "UNKNOWN";
	public static String	pushId						= "";
	public static String	versionName;
	public static String	mainPackageName;
	public static boolean	statusBarVisible			= false;
	public static boolean	isLDPI						= false;
	public static boolean	isMDPI						= false;
	public static boolean	isHDPI						= false;
	public static boolean	isXHDPI						= false;
	/**
	 * Written by the getDeviceIdV* methods; V2, V3 and V4 set it equal to deviceId, while V1 gives
	 * it a separately computed hash.
	 */
	public static String	complexDeviceId				= null;
	public static String	deviceId					= null;
	public static String	lastPath;
	public static boolean	privateVersion				= true;
	public static boolean	cancelCurrentDownload		= false;
	/**
	 * Raw list of book id strings; removeDownload adds to it and shouldCancelDownload removes one
	 * entry each time it answers true.
	 */
	public static ArrayList	donwloadsToCancel;

	/**
	 * Class.forName also initializes the class it finds, so static initializers of the probed
	 * class run as a side effect.
	 */
	public static boolean classExists(String name) {
		boolean result = true;
		try {
			Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			result = false;
		}
		return result;

	}

	/**
	 * The component package stays mainPackageName even when the class name comes from the base
	 * package, so the target is always looked up inside the running app.
	 */
	public static void setIntentClass(Intent intent, String className) {
		Log.i("INTENT", "CALLING: " + Configuration.getPackageName(className) + "." + className);
		intent.setClassName(mainPackageName, Configuration.getPackageName(className) + "." + className);
	}

	/**
	 * A class in the running app's own package takes precedence over the fixed base package; for
	 * package "a.b" and class "X", it returns "a.b" only when "a.b.X" loads.
	 */
	public static String getPackageName(String className) {
		if (Configuration.classExists(Configuration.mainPackageName + "." + className)) {
			return Configuration.mainPackageName;
		}
		else {
			return "br.com.evridor.ereader.andr";
		}
	}

	/**
	 * Parent of the app's files directory plus a trailing slash; callers that add a leading slash
	 * produce "//", which java.io.File collapses into one separator.
	 */
	public static String dataDirectory() {
		return appContext.getFilesDir().getParent() + "/";
	}

	/**
	 * Linear scan by id; the argument's getId() must be non-null because equals is called on it.
	 */
	public static boolean isDownloading(LivroCliente livro) {
		LivroCliente livroBase;
		for (int i = 0; i < downloadingLivros.size(); i++) {
			livroBase = downloadingLivros.get(i).livro;
			if (livro.getId().equals(livroBase.getId())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isDownloading(String idLivro) {
		LivroCliente livroBase;
		for (int i = 0; i < downloadingLivros.size(); i++) {
			livroBase = downloadingLivros.get(i).livro;
			if (idLivro.equals(livroBase.getId())) {
				return true;
			}
		}
		return false;
	}

	public static void refreshLibrary() {
		Intent intent = new Intent();
		intent.setAction("REFRESH_LIBRARY");
		appContext.sendBroadcast(intent);
	}

	public static void reloadLibrary() {
		Intent intent = new Intent();
		intent.setAction("RELOAD_LIBRARY");
		appContext.sendBroadcast(intent);
	}

	/**
	 * Returns null both when no entry matches and when the matching entry has had no view attached
	 * through setDownloadView.
	 */
	public static View getDownloadingProgressView(String id) {
		LivroCliente livroBase;
		for (int i = 0; i < downloadingLivros.size(); i++) {
			livroBase = downloadingLivros.get(i).livro;

			if (id.equals(livroBase.getId())) {
				return downloadingLivros.get(i).view;
			}
		}
		return null;
	}

	/**
	 * The 0 percent broadcast goes out before the entry is added; a logged-in user must exist
	 * because getLoggedUser() is dereferenced without a check.
	 */
	public static void addDownload(LivroCliente livro) {
		Intent intent = new Intent();
		intent.setAction("DOWNLOAD_PROGRESS");
		intent.putExtra("bookId", livro.getId());
		intent.putExtra("username", Database.getInstance().user.getLoggedUser().getUsername());
		intent.putExtra("percent", 0f);
		appContext.sendBroadcast(intent);

		DownloadInfo download = new DownloadInfo();

		download.livro = livro;
		downloadingLivros.add(download);

	}

	/**
	 * Attaches the view to every entry with a matching id, not only the first.
	 */
	public static void setDownloadView(LivroCliente livro, View view) {
		LivroCliente livroBase;
		for (int i = 0; i < downloadingLivros.size(); i++) {
			livroBase = downloadingLivros.get(i).livro;
			if (livroBase.getId().equals(livro.getId())) {
				downloadingLivros.get(i).view = view;
			}
		}
	}

	/**
	 * When the id appears more than once, only the last match is removed; when none matches,
	 * remove(null) leaves the list unchanged, yet the id is still queued for cancellation.
	 */
	public static void removeDownload(String idLivro) {
		DownloadInfo livroBase;
		DownloadInfo objectToRemove = null;

		for (int i = 0; i < downloadingLivros.size(); i++) {
			livroBase = downloadingLivros.get(i);

			if (idLivro.equals(livroBase.livro.getId())) {
				objectToRemove = livroBase;
			}
		}
		donwloadsToCancel.add(idLivro);
		downloadingLivros.remove(objectToRemove);

		if (Database.getInstance().user.getLoggedUser() != null) {
			Intent intent = new Intent();
			intent.setAction("DOWNLOAD_PROGRESS");
			intent.putExtra("bookId", idLivro);
			intent.putExtra("username", Database.getInstance().user.getLoggedUser().getUsername());
			// A percent of -1 marks the download as finished or removed for receivers; it is sent
			// only while a user is logged in.
			intent.putExtra("percent", -1f);
			appContext.sendBroadcast(intent);
		}
	}

	/**
	 * Same as removeDownload except that the id is not queued in donwloadsToCancel, so a download
	 * that ends normally is not later told to stop.
	 */
	public static void endDownload(String idLivro) {
		DownloadInfo livroBase;
		DownloadInfo objectToRemove = null;

		for (int i = 0; i < downloadingLivros.size(); i++) {
			livroBase = downloadingLivros.get(i);

			if (idLivro.equals(livroBase.livro.getId())) {
				objectToRemove = livroBase;
			}
		}
		downloadingLivros.remove(objectToRemove);

		if (Database.getInstance().user.getLoggedUser() != null) {
			Intent intent = new Intent();
			intent.setAction("DOWNLOAD_PROGRESS");
			intent.putExtra("bookId", idLivro);
			intent.putExtra("username", Database.getInstance().user.getLoggedUser().getUsername());
			intent.putExtra("percent", -1f);
			appContext.sendBroadcast(intent);
		}
	}

	/**
	 * Consumes one queued entry per call: removeDownload("7") called twice makes the next two
	 * calls with "7" return true and the third return false.
	 */
	public static boolean shouldCancelDownload(String bookId) {
		int objectToRemove = -1;
		boolean cancel = false;
		for (int i = 0; i < donwloadsToCancel.size(); i++) {
			if (donwloadsToCancel.get(i).equals(bookId)) {
				objectToRemove = i;
				break;
			}
		}

		if (objectToRemove != -1) {
			// objectToRemove is an int, so this calls remove(int) and deletes by index, not by
			// value.
			donwloadsToCancel.remove(objectToRemove);
			cancel = true;
		}

		return cancel;
	}

	/**
	 * FLOW books get side margins only: width 50 when screenWidth is over 320, otherwise 0, and
	 * both heights 0. Other layouts read a per-book XML file and then choose margins by screen
	 * size. Per-book values from the database override width and top height in either case.
	 */
	public static void setBorderParms(String idLivro, String book_url, String type) {
		LivroCliente livro = Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), idLivro);

		if (type.equals("FLOW")) {
			if (screenWidth > 320) {
				epubBorderWidth = 50;
			}
			else {
				epubBorderWidth = 0;
			}
			epubBorderHeight = 0;
			bottonBorderHeight = 0;
		}
		else {

			File xml = null;
			String fileIdLivro = idLivro;
			boolean selfPadding = false;

			// Samples share the full book's config file: "SAMPLE-123" looks up "123.xml".
			if (idLivro.startsWith("SAMPLE-")) {
				fileIdLivro = idLivro.substring("SAMPLE-".length());
			}
			xml = new File(dataDirectory() + "/conf/1.0/" + fileIdLivro + ".xml");
			// getContents returns an empty string, never null, when the file is missing, so the
			// length test below is what skips parsing.
			final String xmlString = Configuration.getContents(xml);

			if (xmlString != null && xmlString.length() > 0) {
				try {

					InputSource is = null;
					StringReader reader = new StringReader(xmlString);
					is = new InputSource(reader);

					DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
					// entity references are not expanded into the document
					docBuilderFactory.setExpandEntityReferences(false);
					DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
					Document doc = builder.parse(is);

					// getElementsByTagName matches "border" elements at any depth, and one element
					// with hasBorder equal to 1 is enough to set selfPadding.
					NodeList nl = doc.getDocumentElement().getElementsByTagName("border");

					for (int i = 0; i < nl.getLength(); i++) {
						Element e = (Element) nl.item(i);
						int sp = Integer.parseInt(e.getAttribute("hasBorder"));

						if (sp == 1) {
							selfPadding = true;
						}
					}

				}
				catch (Exception e) {

				}
			}

			// Zeroing here first matters because the branches below leave the width alone when
			// selfPadding is set, so a self-padded book keeps width 0 on every screen size.
			if (selfPadding) {
				epubBorderWidth = 0;
			}

			// Three width tiers: under 600, from 600 to 1000, and over 1000; only the widest tier
			// also looks at screenHeight.
			if (screenWidth < 600) {
				epubBorderWidth = 0;
				epubBorderHeight = 10;
				bottonBorderHeight = 10;
			}
			else {

				if (screenWidth > 1000) {
					if (!selfPadding) {
						// Centres a fixed-width column: a 1280 wide screen gives 1280 - 880 = 400
						// of border.
						epubBorderWidth = screenWidth - 880;
					}
					if (screenHeight >= 800) {
						epubBorderHeight = 150;
						bottonBorderHeight = 0;
					}
					else {
						epubBorderHeight = 0;
						bottonBorderHeight = 100;
					}
				}
				else {

					if (!selfPadding) {
						epubBorderWidth = 150;
					}
					epubBorderHeight = 150;
					bottonBorderHeight = 0;
				}
			}

		}

		// A stored value of -1 means no override; bottonBorderHeight is never overridden here.
		if (livro != null) {
			if (livro.getBorderWidth() != -1)
				epubBorderWidth = livro.getBorderWidth();

			if (livro.getBorderHeight() != -1)
				epubBorderHeight = livro.getBorderHeight();
		}
		Log.i("BORDER", "WIDTH: " + epubBorderWidth);
		Log.i("BORDER", "HEIGHT: " + bottonBorderHeight);
	}

	/**
	 * Each byte is written with Integer.toHexString and no padding, so byte 0x05 adds "5" rather
	 * than "05" and the result can be shorter than 32 characters. It also differs from the padded
	 * form in the genDeviceKey methods. Returns "" if MD5 is unavailable.
	 */
	public static String md5(String text) {
		String result = "";
		try {

			MessageDigest md5 = MessageDigest.getInstance("MD5");

			md5.update(text.getBytes());

			byte result_hash[] = md5.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < result_hash.length; i++) {
				hexString.append(Integer.toHexString(0xFF & result_hash[i]));
			}
			result = hexString.toString();
		}
		catch (NoSuchAlgorithmException e) {

		}

		return result;
	}

	/**
	 * True when either of two fixed system app paths exists.
	 */
	public static boolean isEmbbedded() {
		boolean result = false;
		String source = "/system/app/SaraivaDigitalReader.apk";
		File f = new File(source);

		if (f.exists()) {
			result = true;
		}
		else {
			source = "/system/app/LivroDigital.apk";
			f = new File(source);
			if (f.exists()) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * deviceId falls back from the Android ID to the telephony device id and then to the Wi-Fi
	 * MAC. The stored flag false keeps later starts on this path, and complexDeviceId is a
	 * separate V3 hash. Any exception leaves the fields as they were.
	 */
	public static void getDeviceIdV1() {
		try {
			String device_id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (device_id == null) {
				TelephonyManager tMgr = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
				device_id = tMgr.getDeviceId();
				if (device_id == null) {
					WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
					if (wm != null && wm.getConnectionInfo() != null) {
						String wlanMAC = wm.getConnectionInfo().getMacAddress();
						device_id = wlanMAC;
					}
				}
			}
			Configuration.deviceId = device_id;

			SharedPreferences settings = appContext.getSharedPreferences("APPLICATION", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("complexDeviceId", false);
			editor.commit();

			Configuration.complexDeviceId = Configuration.genDeviceKeyV3(appContext);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Stores the flag without a version, so on the next start initDeviceConfiguration reads the
	 * default version 2 and comes back here.
	 */
	public static void getDeviceIdV2() {
		SharedPreferences settings = appContext.getSharedPreferences("APPLICATION", Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("complexDeviceId", true);
			editor.commit();

			Configuration.deviceId = Configuration.genDeviceKeyV2(appContext);
			Configuration.complexDeviceId = Configuration.deviceId;

			Log.i("DEVICE", "COMPLEX:" + Configuration.deviceId);
		}
		catch (Exception e) {
		}
	}

	public static void getDeviceIdV3() {

		SharedPreferences settings = appContext.getSharedPreferences("APPLICATION", Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("complexDeviceId", true);
			editor.putLong("complexDeviceVersion", 3);
			editor.commit();

			Configuration.deviceId = Configuration.genDeviceKeyV3(appContext);
			Configuration.complexDeviceId = Configuration.deviceId;
			Log.i("DEVICE", "COMPLEX:" + Configuration.deviceId);
		}
		catch (Exception e) {
		}

	}

	/**
	 * Identical to getDeviceIdV3 apart from the stored version number; both hash with
	 * genDeviceKeyV3.
	 */
	public static void getDeviceIdV4() {

		SharedPreferences settings = appContext.getSharedPreferences("APPLICATION", Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("complexDeviceId", true);
			editor.putLong("complexDeviceVersion", 4);
			editor.commit();

			Configuration.deviceId = Configuration.genDeviceKeyV3(appContext);
			Configuration.complexDeviceId = Configuration.deviceId;
			Log.i("DEVICE", "COMPLEX:" + Configuration.deviceId);
		}
		catch (Exception e) {
		}

	}

	/**
	 * appContext and the lists must be set before anything else, because the later steps and the
	 * other static methods use them.
	 */
	public static void initDeviceConfiguration(Context context) {
		Configuration.appContext = context;
		Configuration.path = context.getString(R.string.path);
		Configuration.mainPackageName = context.getPackageName();
		Configuration.downloadingLivros = new ArrayList<DownloadInfo>();

		try {
			PackageManager manager = appContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
			versionName = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e1) {
		}

		try {
			embbededVendorName = detectEmbbeddedVendorName(context);
			embbededVendorVersion = detectEmbbeddedVendorVersion(context);
		}
		catch (Exception e) {

		}

		Configuration.donwloadsToCancel = new ArrayList();

		// Generator choice: a true stored flag uses the stored version, which defaults to 2. A
		// false or absent flag with existing users picks 1, and otherwise it is 4. A fresh install
		// with empty preferences and no users gets 4.
		boolean complexDeviceEnabled = false;
		long complexDeviceVersion = 4;

		SharedPreferences settings = appContext.getSharedPreferences("APPLICATION", Context.MODE_PRIVATE);
		if (settings != null && settings.getAll().size() > 0) {
			complexDeviceEnabled = settings.getBoolean("complexDeviceId", false);
			if (complexDeviceEnabled)
				complexDeviceVersion = settings.getLong("complexDeviceVersion", 2);
		}

		int deviceIdType = 0;

		if (!complexDeviceEnabled && Database.getInstance().user.list().size() > 0)
			deviceIdType = 1;
		else
			deviceIdType = (int) complexDeviceVersion;

		Log.i("SERVICE", "DEVICE ID TYPE: " + deviceIdType);

		try {
			final PackageManager pm = appContext.getPackageManager();

			String installationSource = pm.getInstallerPackageName(appContext.getPackageName());

			if (installationSource != null) {
				Configuration.fromGoogleMarket = true;
			}

			Log.i("VENDOR", "N: " + Configuration.embbededVendorName);
			Log.i("VENDOR", "V: " + Configuration.embbededVendorVersion);
		}
		catch (Exception e) {
		}

		// A stored version other than 1 to 4 matches no case and leaves deviceId null.
		switch (deviceIdType) {
			case 1:
				Configuration.getDeviceIdV1();
				break;
			case 2:
				Configuration.getDeviceIdV2();
				break;
			case 3:
				Configuration.getDeviceIdV3();
				break;
			case 4:
				Configuration.getDeviceIdV4();
				break;
		}

		// Runs only when no embedded vendor name was found. The first run copies the first line of
		// the raw resource into a cache file, and later runs read that file instead. getContents
		// appends a line separator, which is why the value is trimmed.
		if (Configuration.embbededVendorName == null) {
			File fileMarketBuildDestination = new File(Configuration.dataDirectory() + "/market_destination.conf");
			if (!fileMarketBuildDestination.exists()) {
				try {
					InputStream inputStream = context.getResources().openRawResource(R.raw.market);
					InputStreamReader inputreader = new InputStreamReader(inputStream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					try {
						Configuration.marketBuildDestination = buffreader.readLine();

						FileOutputStream fOut = new FileOutputStream(Configuration.dataDirectory() + "/market_destination.conf");
						try {
							fOut.write(Configuration.marketBuildDestination.getBytes());
						}
						finally {
							fOut.close();
						}
					}
					finally {
						buffreader.close();
					}
				}
				catch (Resources.NotFoundException e) {
				}
				catch (IOException e) {
				}
			}
			else {
				Configuration.marketBuildDestination = Configuration.getContents(new File(Configuration.dataDirectory() + "/market_destination.conf"));
				if (Configuration.marketBuildDestination != null) {
					Configuration.marketBuildDestination = Configuration.marketBuildDestination.trim();
				}
			}
		}

		// Restores the id saved by setPushId, or "" if none was saved.
		if (settings != null)
			Configuration.pushId = settings.getString("REGISTRATION_ID", "");

		// Only the four exact density constants set a flag; any other density leaves all four
		// false.
		int density = appContext.getResources().getDisplayMetrics().densityDpi;
		switch (density) {
			case DisplayMetrics.DENSITY_LOW:
				Log.i("SCREEN", "DENSITY_LOW");
				Configuration.isLDPI = true;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				Log.i("SCREEN", "DENSITY_MEDIUM");
				Configuration.isMDPI = true;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				Log.i("SCREEN", "DENSITY_HIGH");
				Configuration.isHDPI = true;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				Log.i("SCREEN", "DENSITY_XHIGH");
				Configuration.isXHDPI = true;
				break;
		}

		Configuration.initalized = true;
	}

	/**
	 * Updates the field at once and persists it under the key that initDeviceConfiguration reads
	 * on the next start.
	 */
	public static void setPushId(String registrationID) {
		Configuration.pushId = registrationID;

		SharedPreferences settings = appContext.getSharedPreferences("APPLICATION", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("REGISTRATION_ID", registrationID);
		editor.commit();
	}

	/**
	 * True only in the MEDIA_MOUNTED state, which makes it match haveExternal.
	 */
	public static boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Opens a TCP connection on port 80 only to learn which local address the system chose for it.
	 * InetAddress.toString() gives "host/address" text, often with a leading "/". Returns "" on
	 * any failure.
	 */
	public static String getIpAddress() {
		String ip = "";
		try {
			Socket s = new Socket("reader.example", 80);
			try {
				ip = s.getLocalAddress().toString();
			}
			finally {
				s.close();
			}
		}
		catch (Exception e) {
		}
		return ip;
	}

	public static String marketSource() {
		return "UNKNOWN";
	}

	/**
	 * A read-only mount counts as available but not writeable, so the method returns true only for
	 * a read-write mount.
	 */
	public static boolean haveExternal() {

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {

			mExternalStorageAvailable = mExternalStorageWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		}
		else {

			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		return mExternalStorageAvailable && mExternalStorageWriteable;
	}

	/**
	 * Checks the mount-point column (the second field) of each /proc/mounts line against one fixed
	 * path. If it is not mounted, it uses the primary external storage directory.
	 */
	public static String getExternalPath() {
		File mountFile = new File("/proc/mounts");

		String sdCardPath = null;
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(mountFile));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] tokens = line.split(" ");
				if (tokens.length > 1 && tokens[1].equalsIgnoreCase("/mnt/sdcard/external_sd")) {
					sdCardPath = "/mnt/sdcard/external_sd";
				}
			}
		}
		catch (FileNotFoundException e) {

		}
		catch (IOException e) {

		}

		try {
			reader.close();
		}
		catch (IOException e) {
		}

		if (sdCardPath == null) {
			sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return sdCardPath;
	}

	public static boolean isXoom() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;

		// Xoom detection is disabled: the check has no effect
		if (model.startsWith("MZ60") && manufacturer.toLowerCase().equals("motorola")) {
		}
		// Whatever the model check finds, the result is false.
		return false;
	}

	/**
	 * Takes the first /system/app file whose name contains the fixed marker and has at least three
	 * dot-separated parts, and returns the second part. For example, "M.vendor.5.apk" gives
	 * "vendor". If the directory cannot be listed, list() returns null and the loop throws, which
	 * initDeviceConfiguration catches.
	 */
	public static String detectEmbbeddedVendorName(Context context) {
		String name = null;

		File dir = new File("/system/app");
		String[] files = dir.list();
		for (int i = 0; i < files.length; i++) {
			if (files[i].contains("SaraivaDigitalReader")) {
				String[] split = files[i].split("\\.");
				if (split.length > 2) {
					name = split[1];
					return name;
				}
			}
		}
		return null;
	}

	/**
	 * Same scan as detectEmbbeddedVendorName but returns the third part: "M.vendor.5.apk" gives
	 * "5".
	 */
	public static String detectEmbbeddedVendorVersion(Context context) {
		String version = null;

		File dir = new File("/system/app");
		String[] files = dir.list();
		for (int i = 0; i < files.length; i++) {
			if (files[i].contains("SaraivaDigitalReader")) {
				String[] split = files[i].split("\\.");
				if (split.length > 2) {
					version = split[2];
					return version;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a 16-character upper-case hex id from the MD5 of the IMEI, a build-derived digit
	 * string, the Android ID and the Wi-Fi and Bluetooth MACs. Cached copies in "HARDWARE" keep
	 * the id stable when a few of these values change.
	 */
	public static String genDeviceKeyV2(Context context) {
		int failCount = 0;
		String m_szImei = "";
		String m_szDevIDShort_Static = "";
		String m_szAndroidID_Static = "";
		String m_szWLANMAC_Static = "";
		String m_szBTMAC_Static = "";

		String m_szImei_Static = "";
		String m_szBTMAC_SP = "";
		String m_szWLANMAC_SP = "";
		String m_szAndroidID_SP = "";

		SharedPreferences settings = appContext.getSharedPreferences("HARDWARE", Context.MODE_PRIVATE);
		if (settings != null) {
			m_szImei_Static = settings.getString("IMEI", null);
			m_szBTMAC_SP = settings.getString("BTMAC", null);
			m_szWLANMAC_SP = settings.getString("WIFI", null);
			m_szAndroidID_SP = settings.getString("ANDROID", null);
		}

		try {
			TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			m_szImei = TelephonyMgr.getDeviceId();
			// "35" is followed by 13 digits, each a build field's length mod 10; a BOARD of length
			// 12 contributes 2. If the telephony lookup throws, this string stays "".
			m_szDevIDShort_Static = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
		}
		catch (Exception e) {
		}

		m_szAndroidID_Static = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			m_szWLANMAC_Static = wm.getConnectionInfo().getMacAddress();
		}
		catch (Exception e) {
		}

		try {
			m_szBTMAC_Static = BluetoothAdapter.getDefaultAdapter().getAddress();

		}
		catch (Exception e) {
		}

		// No comparison happens without a cached Android ID, so a first run has failCount 0 and
		// caches the current values. Any failCount above 0 therefore implies m_szAndroidID_SP is
		// non-null below.
		if (m_szAndroidID_SP != null) {
			// The reference test only gates the checks: two equal but distinct String objects pass
			// it, and then neither inner condition counts them as a failure.
			if (m_szImei_Static != m_szImei) {
				if (m_szImei_Static == null || m_szImei == null) {
					failCount++;
					Log.i("SERVICE", "FAIL IMEI CHECK - " + m_szImei_Static + " / " + m_szImei);
				}
				if (m_szImei_Static != null && m_szImei != null && !m_szImei_Static.equals(m_szImei)) {
					failCount++;
					Log.i("SERVICE", "FAIL IMEI CHECK - " + m_szImei_Static + " / " + m_szImei);
				}
			}

			if (m_szBTMAC_SP != m_szBTMAC_Static) {
				if (m_szBTMAC_SP == null || m_szBTMAC_Static == null) {
					failCount++;
					Log.i("SERVICE", "FAIL BT CHECK - " + m_szBTMAC_SP + " / " + m_szBTMAC_Static);
				}

				if (m_szBTMAC_SP != null && m_szBTMAC_Static != null && !m_szBTMAC_SP.equals(m_szBTMAC_Static)) {
					failCount++;
					Log.i("SERVICE", "FAIL BT CHECK - " + m_szBTMAC_SP + " / " + m_szBTMAC_Static);

				}
			}

			if (m_szWLANMAC_SP != m_szWLANMAC_Static) {
				if (m_szWLANMAC_SP == null || m_szWLANMAC_Static == null) {
					failCount++;
					Log.i("SERVICE", "FAIL MAC CHECK - " + m_szWLANMAC_SP + " / " + m_szWLANMAC_Static);
				}

				if (m_szWLANMAC_SP != null && m_szWLANMAC_Static != null && !m_szWLANMAC_SP.equals(m_szWLANMAC_Static)) {
					failCount++;
					Log.i("SERVICE", "FAIL MAC CHECK - " + m_szWLANMAC_SP + " / " + m_szWLANMAC_Static);

				}
			}

		}

		if (failCount == 0) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("IMEI", m_szImei);
			editor.putString("BTMAC", m_szBTMAC_Static);
			editor.putString("WIFI", m_szWLANMAC_Static);
			editor.putString("ANDROID", m_szAndroidID_Static);
			editor.commit();
		}
		else if (failCount <= 2 && m_szAndroidID_SP.equals(m_szAndroidID_Static)) {
			m_szBTMAC_Static = m_szBTMAC_SP;
			m_szWLANMAC_Static = m_szWLANMAC_SP;
			m_szImei = m_szImei_Static;
			Log.i("SERVICE", "FILLING DEVICES");
		}
		else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("IMEI", m_szImei);
			editor.putString("BTMAC", m_szBTMAC_Static);
			editor.putString("WIFI", m_szWLANMAC_Static);
			editor.putString("ANDROID", m_szAndroidID_Static);
			editor.commit();
		}

		String m_szLongID = m_szImei + m_szDevIDShort_Static + m_szAndroidID_Static + m_szWLANMAC_Static + m_szBTMAC_Static;

		String m_szUniqueID = new String();
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
			byte p_md5Data[] = m.digest();

			for (int i = 0; i < p_md5Data.length; i++) {
				int b = (int) (0xFF & p_md5Data[i]);
				// Pads each byte to two hex digits, so the 16 digest bytes always give 32
				// characters before the cut to 16.
				if (b <= 0xF)
					m_szUniqueID += "0";
				m_szUniqueID += Integer.toHexString(b);
			}
		}
		catch (NoSuchAlgorithmException e) {
		}

		m_szUniqueID = m_szUniqueID.toUpperCase();
		String result = null;
		try {
			// If MD5 was unavailable the string is empty, substring throws, and the method returns
			// null.
			result = m_szUniqueID.substring(0, 16);
		}
		catch (Exception e) {

		}

		return result;
	}

	/**
	 * Same hashing as genDeviceKeyV2, but the comparisons differ. They ignore case, include the
	 * Android ID, and run for each cached value that exists, whether or not the Android ID is
	 * cached.
	 */
	public static String genDeviceKeyV3(Context context) {
		int failCount = 0;
		String m_szImei = "";
		String m_szDevIDShort_Static = "";
		String m_szAndroidID_Static = "";
		String m_szWLANMAC_Static = "";
		String m_szBTMAC_Static = "";

		String m_szImei_Static = "";
		String m_szBTMAC_SP = "";
		String m_szWLANMAC_SP = "";
		String m_szAndroidID_SP = "";

		SharedPreferences settings = appContext.getSharedPreferences("HARDWARE", Context.MODE_PRIVATE);
		if (settings != null) {
			m_szImei_Static = settings.getString("IMEI", null);
			m_szBTMAC_SP = settings.getString("BTMAC", null);
			m_szWLANMAC_SP = settings.getString("WIFI", null);
			m_szAndroidID_SP = settings.getString("ANDROID", null);
		}

		try {
			TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			m_szImei = TelephonyMgr.getDeviceId();

			m_szDevIDShort_Static = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
		}
		catch (Exception e) {
			m_szImei = "";
		}

		m_szAndroidID_Static = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			m_szWLANMAC_Static = wm.getConnectionInfo().getMacAddress();
		}
		catch (Exception e) {
		}

		try {
			m_szBTMAC_Static = BluetoothAdapter.getDefaultAdapter().getAddress();
		}
		catch (Exception e) {
		}

		// Missing hardware becomes "" so that a device without telephony stores "" and later
		// compares equal, instead of counting a failure on every start.
		if (m_szImei == null) {
			m_szImei = "";
		}

		if (m_szBTMAC_Static == null) {
			m_szBTMAC_Static = "";
		}

		if (m_szWLANMAC_Static == null) {
			m_szWLANMAC_Static = "";
		}

		if (m_szImei_Static != null && !m_szImei_Static.equalsIgnoreCase(m_szImei)) {
			failCount++;
			Log.i("SERVICE", "FAIL BT CHECK - " + m_szImei_Static + " / " + m_szImei);
		}

		if (m_szBTMAC_SP != null && !m_szBTMAC_SP.equalsIgnoreCase(m_szBTMAC_Static)) {
			failCount++;
			Log.i("SERVICE", "FAIL BT CHECK - " + m_szBTMAC_SP + " / " + m_szBTMAC_Static);
		}

		if (m_szWLANMAC_SP != null && !m_szWLANMAC_SP.equalsIgnoreCase(m_szWLANMAC_Static)) {
			failCount++;
			Log.i("SERVICE", "FAIL BT CHECK - " + m_szWLANMAC_SP + " / " + m_szWLANMAC_Static);
		}

		if (m_szAndroidID_SP != null && !m_szAndroidID_SP.equalsIgnoreCase(m_szAndroidID_Static)) {
			failCount++;
			Log.i("SERVICE", "FAIL BT CHECK - " + m_szAndroidID_SP + " / " + m_szAndroidID_Static);
		}

		if (failCount == 0) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("IMEI", m_szImei);
			editor.putString("BTMAC", m_szBTMAC_Static);
			editor.putString("WIFI", m_szWLANMAC_Static);
			editor.putString("ANDROID", m_szAndroidID_Static);
			editor.commit();
		}
		else if (failCount <= 2) {
			m_szBTMAC_Static = m_szBTMAC_SP;
			m_szWLANMAC_Static = m_szWLANMAC_SP;
			m_szImei = m_szImei_Static;
			m_szAndroidID_Static = m_szAndroidID_SP;
			Log.i("SERVICE", "FILLING DEVICES");
		}
		else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("IMEI", m_szImei);
			editor.putString("BTMAC", m_szBTMAC_Static);
			editor.putString("WIFI", m_szWLANMAC_Static);
			editor.putString("ANDROID", m_szAndroidID_Static);
			editor.commit();
		}

		String m_szLongID = m_szImei + m_szDevIDShort_Static + m_szAndroidID_Static + m_szWLANMAC_Static + m_szBTMAC_Static;

		String m_szUniqueID = new String();
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
			byte p_md5Data[] = m.digest();

			for (int i = 0; i < p_md5Data.length; i++) {
				int b = (int) (0xFF & p_md5Data[i]);
				if (b <= 0xF)
					m_szUniqueID += "0";
				m_szUniqueID += Integer.toHexString(b);
			}
		}
		catch (NoSuchAlgorithmException e) {
		}

		m_szUniqueID = m_szUniqueID.toUpperCase();
		String result = null;
		try {
			result = m_szUniqueID.substring(0, 16);
		}
		catch (Exception e) {

		}

		return result;
	}

	/**
	 * True on API level 11 or later. genLojaParameters reads the isTablet field, not this method.
	 */
	public static boolean isTablet() {
		int versionSdk = android.os.Build.VERSION.SDK_INT;

		if (versionSdk < android.os.Build.VERSION_CODES.HONEYCOMB)
			return false;
		else
			return true;
	}

	/**
	 * Picks one of three fixed parameter strings from the isTablet field. The third is never
	 * chosen, because isXoom always returns false.
	 */
	public static String genLojaParameters() {

		String result = "HD_LD=S&HD_ER=A";
		if (isTablet) {
			result = "HD_LD=S&HD_ER=T";

			if (isXoom()) {
				result = "HD_LD=S&HD_ER=X";
			}

		}

		return result;
	}

	/**
	 * Returns "" when the file cannot be read, never null, so callers test the length rather than
	 * null.
	 */
	public static String getContents(File aFile) {
		StringBuilder contents = new StringBuilder();

		try {
			// use buffering, reading one line at a time
			// FileReader always assumes default encoding is OK!
			BufferedReader input = new BufferedReader(new FileReader(aFile));
			try {
				String line = null; // not declared within while loop
				/*
				 * readLine is a bit quirky : it returns the content of a line MINUS the newline. it returns null only for the END of the
				 * stream. it returns an empty String if two newlines appear in a row.
				 */
				while ((line = input.readLine()) != null) {
					contents.append(line);
					// A separator follows every line, the last one included, so "a" then "b"
					// becomes "a" + sep + "b" + sep.
					contents.append(System.getProperty("line.separator"));
				}
			}
			finally {
				input.close();
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}

		return contents.toString();
	}
}
