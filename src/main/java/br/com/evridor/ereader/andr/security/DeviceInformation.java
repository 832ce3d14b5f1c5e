/*
 * Process-wide static strings describing the running device and app, null until some code assigns
 * them.
 */
package br.com.evridor.ereader.andr.security;

public class DeviceInformation {
	public static String deviceAppVersion;
	public static String deviceLocale;
	public static String deviceOSName;
	public static String deviceOSVersion;	
	public static String deviceType;
	public static String deviceVendorID;
}
