/*
 * Sends REST calls to a fixed service base address and returns each response body as a string.
 * getData, includeData and alterData check their arguments, build a GET, POST or PUT, and hand it
 * to request. request attaches a shared security token and device headers, runs the call, and
 * turns a response carrying an ERROR header into SDSException. The token is fetched lazily and
 * renewed once when the server reports a security error. Each request is timed through LogDigital,
 * I/O failures become CommunicationException, and an optional NetworkAction is told of each
 * successful response.
 */
package br.com.evridor.ereader.andr.integ;

import android.os.Build;
import android.util.Log;

import br.com.evridor.drm.exception.DRMException;
import br.com.evridor.ereader.andr.R;
import br.com.evridor.ereader.andr.security.HMac;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.logAgent.LogAgent;
import br.com.evridor.rest.message.ErrorMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Network {

	private static final String urlRestServer = "http://digital.ereader.example/EReaderService/";
	public static final String URL_LOG = "http://sdr.ereader.example/EReaderService/LogReceiver";
	/**
	 * Key bytes for the HMAC that turns the server's token challenge into the SECURITY-TOKEN
	 * header value.
	 */
	private static final String SDK = "HMAC_KEY_PLACEHOLDER";
	
	/**
	 * Shared by all requests: null means none has been obtained, so request fetches one before
	 * sending; renewal replaces it and nothing here clears it.
	 */
	private static String securityToken = null;
	
	public static final String TAG = "AND";
	/**
	 * Stays null until setNetworkAction is called; while null, the success callback is skipped.
	 */
	private static NetworkAction action;
	
	
	/**
	 * Sends an empty body string, which request never attaches, because only POST and PUT take an
	 * entity.
	 */
	public static String getData(String path) throws IllegalArgumentException, CommunicationException, SDSException, br.com.evridor.ereader.andr.integ.SecurityException {
		
		if (path == null) {
			throw new IllegalArgumentException("path is invalid! path: " + path);
		}

		Log.i("NETWORK", urlRestServer+path);
		
		return request(new HttpGet(urlRestServer+path), "");
	
	}
	
	/**
	 * A null path or body is rejected before any network work; the body is sent as the POST
	 * entity.
	 */
	public static String includeData(String path, String messageRequest) throws IllegalArgumentException, CommunicationException, SDSException, br.com.evridor.ereader.andr.integ.SecurityException {
		if (path == null) {
			throw new IllegalArgumentException("path is invalid! path: " + path);
		}
		if (messageRequest == null) {
			throw new IllegalArgumentException("messageRequest is invalid! messageRequest: " + messageRequest);
		}
		
		HttpPost httpPost = new HttpPost(urlRestServer+path);
		
		String resp = request(httpPost, messageRequest);

		return resp;
		
	}

	
	/**
	 * Same contract as includeData but uses PUT, and logs the body first.
	 */
	public static String alterData(String path, String messageRequest) throws IllegalArgumentException, CommunicationException, SDSException, br.com.evridor.ereader.andr.integ.SecurityException{
		if (path == null) {
			throw new IllegalArgumentException("path is invalid! path: " + path);
		}
		if (messageRequest == null) {
			throw new IllegalArgumentException("messageRequest is invalid! messageRequest: " + messageRequest);
		}
		
		HttpPut httpPut = new HttpPut(urlRestServer+path);
		
		Log.i("NETWORK", ""+messageRequest);
		
		String resp = request(httpPut, messageRequest);

		return resp;
		
	}
	
	/**
	 * Uses a new client on every call and shuts it down in finally, so no connection outlives the
	 * call.
	 */
	private static String request(HttpRequestBase httpMethod, String data) throws IllegalArgumentException, SDSException, CommunicationException, br.com.evridor.ereader.andr.integ.SecurityException{
		
		
		long init = System.currentTimeMillis();
		
		HttpClient httpClient = new DefaultHttpClient();
		
		try {

			// Built once before the loop, so a retry resends the same entity; StringEntity may
			// throw UnsupportedEncodingException, which is mapped to CommunicationException below.
			HttpEntity httpEntity = new StringEntity(data);
			
			// Only these two methods carry a body, so the cast to the entity-enclosing base
			// applies only to them.
			if (httpMethod.getMethod().equals("POST") || httpMethod.getMethod().equals("PUT")) {
				((HttpEntityEnclosingRequestBase) httpMethod).setEntity(httpEntity);
			}

			// tokenRenew is never set to false; the loop ends only by return or throw. Trace:
			// first E_SDS_SECURITY renews the token and leaves 1 attempt, then retries; a second
			// one renews again, reaches 0 and throws, so the call runs at most twice.
			boolean tokenRenew = true;
			int numTentativas = 2;
			while (tokenRenew) {

				// Pega um novo token de seguranca
				if (securityToken == null) {
					renewSecurityToken();
				}

				// Set on every pass so a retry carries the renewed token; setHeader replaces any
				// earlier value instead of adding a second header.
				httpMethod.setHeader("SECURITY-TOKEN" , securityToken);
				
				preencheRequestParameters(httpMethod);
				
				HttpResponse httpResponse = httpClient.execute(httpMethod);
				// The body is read before the error check because the error details arrive in it
				// as JSON.
				String response = StreamHelper.inputStream2String(httpResponse.getEntity().getContent());
				
				
				// The header's presence alone marks failure, whatever the HTTP status.
				Header statusErrorHeader = httpResponse.getFirstHeader("ERROR");
				if (statusErrorHeader != null) {
					
					
					
					ErrorMessage errorMessage = JsonHelper.fromJson(response, ErrorMessage.class);
					// Any code other than the security one is final and is thrown as
					// "code|message" without retry.
					if (!errorMessage.getErrorCode().equals("E_SDS_SECURITY")) {
						
						
						throw new SDSException(errorMessage.getErrorCode() + "|" + errorMessage.getMessage());
					}
					
					
					
					// tenta novamente uma vez para renovar o tokenDeSeguranca
					// em caso de error
					renewSecurityToken();
					numTentativas--;
					
					
					if(numTentativas == 0)
						throw new SDSException(errorMessage.getErrorCode() + "|" + errorMessage.getMessage());
					
					continue;
					
				} 
				
				// Reached only for responses without an ERROR header.
				if(action != null){
					action.processarConexaoInternet();
				}
				
				return response;
			}
			
		} catch (UnsupportedEncodingException e) {
			// The exception message becomes arg0, and the label/value strings follow as arg1
			// onward through getParameters.
			LogDigital.error(LogDigital.ProcessType.REQUEST, e, e.getMessage(), "httpMethod", String.valueOf(httpMethod), "data", data);
			
			throw new CommunicationException(e);
		} catch (ClientProtocolException e) {
			LogDigital.error(LogDigital.ProcessType.REQUEST, e, e.getMessage(), "httpMethod", String.valueOf(httpMethod), "data", data);
			
			throw new CommunicationException(e);
		} catch (IOException e) {
			LogDigital.error(LogDigital.ProcessType.REQUEST, e, e.getMessage(), "httpMethod", String.valueOf(httpMethod), "data", data);
			
			throw new CommunicationException(e);
		} finally {
			// Runs on every exit, including a thrown SDSException; the key/value pair meets the
			// even-length rule of getHashWithVarargs, and the time covers token renewals and
			// retries.
			LogDigital.endProcess(LogDigital.ProcessType.REQUEST, init, "URI", httpMethod.getURI().toString());
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * setHeader overwrites, so calling this on each retry adds no duplicates; optional headers are
	 * sent only when their value is non-null, while the market flag is always sent as "true" or
	 * "false".
	 */
	private static void preencheRequestParameters(HttpMessage httpMethod) {

		httpMethod.setHeader("User-URNUUID", LogAgent.getUidAdobeId());
		httpMethod.setHeader("Session-URNUUID", LogAgent.getUuid());

		httpMethod.setHeader("Device-AppVersion", Configuration.versionName);
		httpMethod.setHeader("Device-URNUUID", Configuration.complexDeviceId);
		httpMethod.setHeader("Device-IPAddress", Configuration.getIpAddress());
		httpMethod.setHeader("Device-Locale", Locale.getDefault().toString());
		httpMethod.setHeader("Device-Arch", "ARM");
		httpMethod.setHeader("Device-OSName", "Android");
		httpMethod.setHeader("Device-OSVersion", Build.VERSION.SDK);
		httpMethod.setHeader("Device-Type", "AND");
		httpMethod.setHeader("Device-VendorName", LogAgent.getJavaVendor());
		httpMethod.setHeader("Device-VendorVersion", LogAgent.getJavaVersion());
		httpMethod.setHeader("Device-CharSet", "UTF-8");
		httpMethod.setHeader("Device-Manufacturer", Build.MANUFACTURER);
		httpMethod.setHeader("Device-Model", Build.MODEL);
		httpMethod.setHeader("Application-Name", "" + Configuration.appContext.getString(R.string.app_name));

		if (Configuration.pushId != null)
			httpMethod.setHeader("Device-PushId", Configuration.pushId);

		if (Configuration.embbededVendorName != null)
			httpMethod.setHeader("Device-Embedded-Manufacturer", Configuration.embbededVendorName);

		if (Configuration.embbededVendorVersion != null)
			httpMethod.setHeader("Device-Embedded-Version", Configuration.embbededVendorVersion);

		if (Configuration.marketBuildDestination != null)
			httpMethod.setHeader("Device-Market-Destination", Configuration.marketBuildDestination);

		if (Configuration.fromGoogleMarket)
			httpMethod.setHeader("Device-From_GoogleMarket", "true");
		else
			httpMethod.setHeader("Device-From_GoogleMarket", "false");

	}

	
	/**
	 * Uses its own client and sends no token or device headers. A null response or one under 5
	 * characters leaves securityToken unchanged; I/O errors propagate, and request maps them to
	 * CommunicationException.
	 */
	private static void renewSecurityToken() throws ClientProtocolException, IOException, SDSException {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			
					
			HttpGet httpGet = new HttpGet(urlRestServer + "Token");
			HttpResponse httpResponse = httpClient.execute(httpGet);
			
			String response = StreamHelper.inputStream2String(httpResponse.getEntity().getContent());
			
			if (response == null || response.length() < 5) {
				return;
			}
			
			try {
				// getBytes uses the platform default charset; a DRMException is logged and
				// rethrown wrapped in SDSException.
				securityToken = HMac.calculateHMAC(response, SDK.getBytes());
			} catch (DRMException e) {
				LogDigital.error(LogDigital.ProcessType.REQUEST, e, e.getMessage(), "URL_REST_SERVER+path", urlRestServer + "Token");
				throw new SDSException(e);
			}
			
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Rejects null, so the callback can be replaced here but not cleared.
	 */
	public static void setNetworkAction(NetworkAction pAction) {
		if (pAction == null) throw new IllegalArgumentException("pAction is invalid");
		
		action = pAction;
	}

	
	
}
