/*
 * Static facade for the client's usage log. It captures host and runtime facts once at class load.
 * Each on* call builds a Message tagged with the process-wide uuid and hands it to the
 * MessageManager singleton. onStartSession records application and user identifiers and queues an
 * OpenSessionMsg, onEndSession asks the manager to flush, and syncCache asks it to sync the file
 * log. Every sending method first checks the shared logEnabled flag, so switching it off turns
 * them into no-ops.
 */
package br.com.evridor.ereader.logAgent;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class LogAgent {
	private static String appID = null;
	/**
	 * Generated once per class load, so every message sent during one run carries the same id as
	 * its session key.
	 */
	private static final String uuid = UUID.randomUUID().toString();

	private static final String osName = System.getProperty("os.name");
	private static final String osVersion = System.getProperty("os.version");
	private static final String osArch = System.getProperty("os.arch");

	private static final String javaVendor = System.getProperty("java.vendor");
	private static final String javaVersion = System.getProperty("java.version");

	/**
	 * Three-letter codes taken from the default locale at class load, for example BRA and por for
	 * pt_BR. A later Locale.setDefault does not change them.
	 */
	private static final String localeCountry = Locale.getDefault().getISO3Country();
	private static final String localeLanguage = Locale.getDefault().getISO3Language();

	private static String ipAddress = null;

	private static String applicationVersion = null;

	/**
	 * Starts as true, so logging is active until setLogEnabled(false) is called.
	 */
	private static boolean logEnabled = true;
	/**
	 * Assigned only in onStartSession and only when logging is enabled; the plain setters such as
	 * setAppId never set it.
	 */
	private static boolean variaveisAjustadas = false;

	private static String uidDispositivo;
	private static String uidAdobeId;
	private static String userId;
	private static String emailSaraiva;
	private static final String charSet;
	private static String manufacturer;
	private static String model;

	private static String logPathFile;//Path para colocar o arquivo onde todo o comportamento é gravado do sistema (.tracklog.dat)

	static {
		try {
			// Resolved once. On UnknownHostException ipAddress stays null and is passed as null to
			// every later OpenSessionMsg.
			ipAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			//nada a fazer
		}
		// Name of the JVM's default charset, for example UTF-8, recorded in the session message.
		charSet = Charset.defaultCharset().toString();
	}

	/**
	 * The two timeouts are handed to MessageManager unchanged, one for connecting and one for
	 * reading.
	 */
	public static void setServerURL(String pURL, int pTimeoutConex, int pTimeoutRead) {
		MessageManager.getInstancia().setHost(pURL, pTimeoutConex, pTimeoutRead);
	}

	public static String getServerURL() {
		return MessageManager.getInstancia().getHost();
	}

	/**
	 * The identifiers go into the static fields before the message is built, so the getters return
	 * them afterwards. A second call overwrites them and queues another OpenSessionMsg under the
	 * same uuid.
	 */
	public static void onStartSession(String pApplicationID, String pApplicationVersion, String pUidDispositivo, String pUidAdobeId, String pUserId, String pEmailSaraiva) {

		if (isLogEnabled()) {

			appID = pApplicationID;
			applicationVersion = pApplicationVersion;
			uidDispositivo = pUidDispositivo;
			uidAdobeId = pUidAdobeId;
			userId = pUserId;
			emailSaraiva = pEmailSaraiva;

			variaveisAjustadas = true;

			// Most arguments are plain Strings, so their order must match OpenSessionMsg's
			// constructor exactly; a swap would still compile.
			OpenSessionMsg openSessionMsg = new OpenSessionMsg(uuid, appID, applicationVersion, osName, osVersion, osArch, javaVendor, javaVersion, localeCountry, localeLanguage, ipAddress, uidDispositivo, uidAdobeId, userId,
					charSet, model, manufacturer);
			MessageManager.getInstancia().insertMessage(openSessionMsg);
		}
	}

	public static void setAppId(String pAppId) {
		appID = pAppId;
	}

	public static void setApplicationVersion(String pApplicationVersion) {
		applicationVersion = pApplicationVersion;
	}

	public static void setUidDispositivo(String pUidDispositivo) {
		uidDispositivo = pUidDispositivo;
	}

	public static void onEndSession() {
		if (isLogEnabled()) {
			MessageManager.getInstancia().flush();
		}
	}

	public static void onEvent(String eventId) {
		if (isLogEnabled()) {
			// Delegates with a null map, so the EventMsg holds null parameters rather than an
			// empty map.
			onEvent(eventId, null);
		}
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		if (isLogEnabled()) {
			EventMsg eventMsg = new EventMsg(uuid, eventId, parameters);
			MessageManager.getInstancia().insertMessage(eventMsg);
		}
	}

	public static void onError(String errorId, String message) {
		if (isLogEnabled()) {
			// Resolves to the three-argument overload, the only onError with three parameters, so
			// the error carries a null Throwable and no parameters.
			onError(errorId, message, null);
		}
	}

	public static void onError(String errorId, String message, Throwable exception) {
		if (isLogEnabled()) {
			ErrorMsg errorMsg = new ErrorMsg(uuid, errorId, message, exception, null);
			MessageManager.getInstancia().insertMessage(errorMsg);
		}
	}

	public static void onProxy(boolean pHabilitado, ProxyMsg.Configuracao pConf, String pServidor, String pPorta, boolean pNtml, String pSemProxyPara) {
		if (isLogEnabled()) {
			// Queues the proxy settings under the session uuid, with every value passed through
			// unchanged.
			ProxyMsg proxyMsg = new ProxyMsg(uuid, pHabilitado, pConf, pServidor, pPorta, pNtml, pSemProxyPara);
			MessageManager.getInstancia().insertMessage(proxyMsg);
		}
	}

	/**
	 * This overload takes (parameters, exception), while ErrorMsg takes (exception, parameters);
	 * the call below swaps them back, so keep the two orders straight when editing.
	 */
	public static void onError(String errorId, String message, Map<String, String> parameters, Throwable exception) {
		if (isLogEnabled()) {
			ErrorMsg errorMsg = new ErrorMsg(uuid, errorId, message, exception, parameters);
			MessageManager.getInstancia().insertMessage(errorMsg);
		}
	}

	/**
	 * Sincroniza o log do dispositivo.
	 */
	public static void syncCache() {
		if (isLogEnabled()) {
			// Nothing is synced while logging is disabled.
			MessageManager.getInstancia().syncFileLog();
		}
	}

	/**
	 * Habilita/Desabilita o log do sistema.
	 */
	public static void setLogEnabled(boolean enabled) {
		// Takes effect at once for every on* method and for syncCache. Messages already queued are
		// not touched here.
		logEnabled = enabled;
	}

	public static boolean isLogEnabled() {
		return logEnabled;
	}

	/**
	 * Recupera as mensagens que estão armazenadas no log do dispositivo.
	 */
	public static List<Message> getMessagesLog() throws IOException {
		// Reads the whole .tracklog.dat text and lets MessageManager split it into messages. A
		// missing file reads as an empty string, and an IOException from the read reaches the
		// caller.
		return MessageManager.parseMessages(FileLogWriter.read());
	}

	public static String getAppID() {
		return appID;
	}

	public static String getUuid() {
		return uuid;
	}

	public static String getOsName() {
		return osName;
	}

	public static String getOsVersion() {
		return osVersion;
	}

	public static String getOsArch() {
		return osArch;
	}

	public static String getJavaVendor() {
		return javaVendor;
	}

	public static String getJavaVersion() {
		return javaVersion;
	}

	public static String getLocaleCountry() {
		return localeCountry;
	}

	public static String getLocaleLanguage() {
		return localeLanguage;
	}

	public static String getIpAddress() {
		return ipAddress;
	}

	/**
	 * True after the first onStartSession made while logging was enabled, and stays true because
	 * nothing in this class resets it.
	 */
	public static boolean isVariaveisAjustadas() {
		return variaveisAjustadas;
	}

	public static String getApplicationVersion() {
		return applicationVersion;
	}

	public static String getUidDispositivo() {
		return uidDispositivo;
	}

	public static String getUidAdobeId() {
		return uidAdobeId;
	}

	public static String getCharset() {
		return charSet;
	}

	public static String getUserId() {
		return userId;
	}

	/**
	 * Static helper that prints every captured field, user id and e-mail included, to the given
	 * stream. It is not an override of Object.toString.
	 */
	public static void toString(PrintStream out) {
		out.println("LogAgent [appID=" + appID + ",\nuuid=" + uuid + ",\nosName=" + osName + ",\nosVersion=" + osVersion + ",\nosArch=" + osArch + ",\njavaVendor=" + javaVendor + ",\njavaVersion=" + javaVersion
				+ ",\nlocaleCountry=" + localeCountry + ",\nlocaleLanguage=" + localeLanguage + ",\nipAddress=" + ipAddress + ",\napplicationVersion=" + applicationVersion + ",\nuidDispositivo=" + uidDispositivo
				+ ",\nuidAdobeId=" + uidAdobeId + ",\ncharSet=" + charSet + ",\nvariaveisAjustadas=" + variaveisAjustadas + ",\nuserId=" + userId + ",\nemailSaraiva=" + emailSaraiva + "]");
	}

	public static void main(String[] args) throws IOException {
		long ti = System.currentTimeMillis();

		System.exit(0);

		LogAgent.syncCache();
		LogAgent.onStartSession("DSK", "V06RC10", UUID.randomUUID().toString(), UUID.randomUUID().toString(), "123", "usuario@loja.example");
		// The flag is true only if onStartSession ran while logging was enabled.
		if (LogAgent.isVariaveisAjustadas()) {

			System.out.println("LogAgent.getAppID(): " + LogAgent.getAppID());
			System.out.println("LogAgent.getIpAddress(): " + LogAgent.getIpAddress());

			System.out.println("LogAgent.getJavaVendor(): " + LogAgent.getJavaVendor());
			System.out.println("LogAgent.getJavaVersion(): " + LogAgent.getJavaVersion());
			System.out.println("LogAgent.getLocaleCountry(): " + LogAgent.getLocaleCountry());
			System.out.println("LogAgent.getLocaleLanguage(): " + LogAgent.getLocaleLanguage());

			System.out.println("LogAgent.getOsArch(): " + LogAgent.getOsArch());
			System.out.println("LogAgent.getOsName(): " + LogAgent.getOsName());
			System.out.println("LogAgent.getOsVersion(): " + LogAgent.getOsVersion());
			System.out.println("LogAgent.getUuid(): " + LogAgent.getUuid());

			System.out.println("LogAgent.getApplicationVersion() = " + LogAgent.getApplicationVersion());
			System.out.println("LogAgent.getUidDispositivo() = " + LogAgent.getUidDispositivo());
			System.out.println("LogAgent.getUidAdobeId() = " + LogAgent.getUidAdobeId());
			System.out.println("LogAgent.getCharset() = " + LogAgent.getCharset());
		} else {
			System.out.println("invoke LogAgent.onStartSession() antes");
		}
		LogAgent.toString(System.out);

		LogAgent.onEvent("teste");
		Map<String, String> map = new HashMap<String, String>();
		map.put("user", "usuario1");
		LogAgent.onEvent("login", map);

		Map<String, String> m = new HashMap<String, String>();
		m.put("id", "123456");
		m.put("dia", "04/01/2001");
		LogAgent.onEvent("autenticacao", m);

		LogAgent.onError("ERR_APP", "Mensagem de Erro");

		LogAgent.onEvent("teste 2");

		LogAgent.onError("ERR_LOG", "Mensagem de LOG", new Exception("teste"));
		LogAgent.onProxy(true, ProxyMsg.Configuracao.MANUAL, "servidor", "porta", true, "semproxy para");
		LogAgent.onEndSession();

		long tf = System.currentTimeMillis();

		// Wall-clock time between ti and tf, in milliseconds.
		System.out.println("Tempo total: " + (tf - ti) + " ms");
		System.exit(0);

	}

	public static String getEmailSaraiva() {
		return emailSaraiva;
	}

	/**
	 * Faz o set do PATH para depois gravarmos o arquivo .tracklog.dat
	 */
	public static void setLogPathFile(String path) {
		// FileLogWriter builds its File from this value once, in its static initializer, so the
		// path must be set before that class is first used; a later change has no effect there. A
		// null path makes File resolve .tracklog.dat against the working directory.
		LogAgent.logPathFile = path;
	}

	/**
	 * Faz o get do PATH para depois escrevermos o arquivo .tracklog.dat
	 */
	public static String getLogPathFile() {
		return logPathFile;
	}

}
