/*
 * Sends Adobe ID creation, association and verification requests to the server as JSON
 * AdobeIDDataRest bodies through Network.alterData, and turns server error codes into the
 * application's exception types. Every request carries the same shared deviceKey array. Server
 * errors arrive as SDSException whose message starts with an E_SDS_ code, optionally followed by
 * '|' and a text meant for the user; the methods pick the exception by prefix and usually pass on
 * only that text. Association and verification responses are unpacked through ServiceUtils before
 * the wanted field is read.
 */
package br.com.evridor.ereader.andr.srv;

import br.com.evridor.drm.exception.AdobeIDAssociatedWithAnotherClientIDException;
import br.com.evridor.drm.exception.DRMAdobeIDInUseException;
import br.com.evridor.drm.exception.DRMException;
import br.com.evridor.drm.exception.DRMInvalidLoginException;
import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.JsonHelper;
import br.com.evridor.ereader.andr.integ.Network;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.ereader.andr.srv.except.AdobeException;
import br.com.evridor.ereader.andr.srv.except.AdobeIDInUseException;
import br.com.evridor.rest.message.AdobeIDDataRest;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;

public class AdobeIDServiceRest {

	final static Logger logger = Logger.getLogger(AdobeIDServiceRest.class.getName());

	/**
	 * One 16-byte array, allocated once and attached to every request built by this class; nothing
	 * here writes to it.
	 */
	private final static byte[] deviceKey = new byte[16];
	
	public static String createAdobeID(String clientID, String adobeID, String password, String firstName, String lastName, String country) throws DRMAdobeIDInUseException, AdobeException, DRMException, AdobeIDInUseException, MessageWarningException, CommunicationException {

		AdobeIDDataRest adobeIDRequest = new AdobeIDDataRest();
		adobeIDRequest.setClientID(clientID);
		adobeIDRequest.setAdobeID(adobeID);
		adobeIDRequest.setPassword(password);
		adobeIDRequest.setFirstName(firstName);
		adobeIDRequest.setLastName(lastName);
		adobeIDRequest.setCountry(country);

		adobeIDRequest.setDeviceKey(deviceKey);

		String dataJson = JsonHelper.toJson(adobeIDRequest);

		String dataComp = null;

		try {
			// Unlike the other two methods, this one returns the raw response string without
			// unpacking it.
			dataComp = Network.alterData("SERV/CriaAdobeID/", dataJson);
		}catch (CommunicationException e) {
			throw new CommunicationException("Erro na comunicação com o servidor.");
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new DRMException(e.getMessage());
		} catch (SDSException e) {
			// Order matters: the generic "E_SDS_ADOBE" prefix also matches the two Adobe ID codes
			// checked before it, so moving it up would turn them into AdobeException. Only the
			// text after the first '|' is kept: for "E_SDS_MESSAGE_WARNING|Aviso", indexOf gives
			// 21 and substring(22) yields "Aviso". With no '|', indexOf is -1 and the whole
			// message is kept.
			if(e.getMessage().startsWith("E_SDS_MESSAGE_WARNING")){
				throw new MessageWarningException(e.getMessage().substring(e.getMessage().indexOf("|")+1));
				
			}else if(e.getMessage().startsWith("E_SDS_ADOBE_ID_IN_USE")){
				// This is the only branch that passes on the full message, including its code.
				throw new AdobeIDInUseException(e.getMessage());	
				
			}else if(e.getMessage().startsWith("E_SDS_ADOBE_ID_ASSOCIATED_WITH_ANOTHER_CLIENT")){
				throw new DRMAdobeIDInUseException(e.getMessage().substring(e.getMessage().indexOf("|")+1));	
				
			}else if(e.getMessage().startsWith("E_SDS_ADOBE")){
				throw new AdobeException(e.getMessage().substring(e.getMessage().indexOf("|")+1));	
			
			}else if(e.getMessage().startsWith("E_SDS_INVALID_LOGIN")){
				throw new DRMException(e.getMessage().substring(e.getMessage().indexOf("|")+1));	
					
			}else
				throw new DRMException(e.getMessage().substring(e.getMessage().indexOf("|")+1));
			
		} catch (br.com.evridor.ereader.andr.integ.SecurityException e) {
			e.printStackTrace();
			throw new DRMException(e.getMessage());
		}

		return dataComp;
	}

	public static String associateAdobeID(String clientID, String adobeID, String password, String firstName, String lastName) throws AdobeIDAssociatedWithAnotherClientIDException, AdobeException, DRMInvalidLoginException, DRMException, CommunicationException {
		AdobeIDDataRest adobeIDRequest = new AdobeIDDataRest();
		adobeIDRequest.setClientID(clientID);
		adobeIDRequest.setAdobeID(adobeID);
		adobeIDRequest.setPassword(password);
		adobeIDRequest.setFirstName(firstName);
		adobeIDRequest.setLastName(lastName);

		adobeIDRequest.setDeviceKey(deviceKey);

		String dataJson = JsonHelper.toJson(adobeIDRequest);

		String dataComp = null;

		try {
			dataComp = Network.alterData("SERV/AssociaAdobeID/", dataJson);
		}catch (CommunicationException e) {
			throw new CommunicationException("Erro na comunicação com o servidor.");
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new DRMException(e.getMessage());
		} catch (SDSException e) {
			e.printStackTrace();
			// The in-use code and the other-client code map to the same exception here, and both
			// are checked before the broader "E_SDS_ADOBE" prefix.
			if(e.getMessage().startsWith("E_SDS_ADOBE_ID_IN_USE") || e.getMessage().startsWith("E_SDS_ADOBE_ID_ASSOCIATED_WITH_ANOTHER_CLIENT")){
				throw new AdobeIDAssociatedWithAnotherClientIDException(e.getMessage().substring(e.getMessage().indexOf("|")+1));	
				
			}else if(e.getMessage().startsWith("E_SDS_ADOBE")){
				throw new AdobeException(e.getMessage().substring(e.getMessage().indexOf("|")+1));	
			
			}else if(e.getMessage().startsWith("E_SDS_DRM")){
				// Any code starting with "E_SDS_DRM" is reported as an invalid login.
				throw new DRMInvalidLoginException(e.getMessage().substring(e.getMessage().indexOf("|")+1));	
					
			}else
				throw new DRMException(e.getMessage().substring(e.getMessage().indexOf("|")+1));

		} catch (br.com.evridor.ereader.andr.integ.SecurityException e) {
			e.printStackTrace();
			throw new DRMException(e.getMessage());
		}

		String data = null;
		try {
			// Any failure while unpacking leaves data null, so the method then returns null
			// instead of throwing.
			data = new String(ServiceUtils.decompressGZip(ServiceUtils.decodeBase64String2Byte(dataComp)));
		}catch (Exception e) {
		}

		if( data == null ) return null;
		
		AdobeIDDataRest adobeIDResponse = JsonHelper.fromJson(data, AdobeIDDataRest.class);

		// Only the client ID is read from the decoded AdobeIDDataRest.
		return adobeIDResponse.getClientID();
	}

	public static String verifyAdobeID(String adobeID, String password) throws AdobeException, DRMException, CommunicationException {

		AdobeIDDataRest adobeIDRequest = new AdobeIDDataRest();
		adobeIDRequest.setAdobeID(adobeID);
		adobeIDRequest.setPassword(password);
		// Verification sends only the ID, the password and the device key; the client and name
		// fields stay unset.
		adobeIDRequest.setDeviceKey(deviceKey);

		String dataJson = JsonHelper.toJson(adobeIDRequest);

		String dataComp = null;
		try {
			dataComp = Network.alterData("SERV/VerificaAdobeID/", dataJson);
		}catch (CommunicationException e) {
			throw new CommunicationException("Erro na comunicação com o servidor.");
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new DRMException(e.getMessage());
		} catch (SDSException e) {
			logger.log(Level.SEVERE, null, e);

			// An invalid login keeps its full message in the AdobeException. Every other server
			// error becomes a DRMException carrying the text after '|'.
			if(e.getMessage().startsWith("E_SDS_INVALID_LOGIN")){
				throw new AdobeException(e.getMessage());
			}else
				throw new DRMException(e.getMessage().substring(e.getMessage().indexOf("|")+1));
		} catch (br.com.evridor.ereader.andr.integ.SecurityException e) {
			e.printStackTrace();
			throw new DRMException(e.getMessage());
		}

		String data = null;

		try {
			data = new String(ServiceUtils.decompressGZip(ServiceUtils.decodeBase64String2Byte(dataComp)));
		} catch (DataFormatException e) {
			// An unpacking failure is reported here as DRMException, whereas associateAdobeID
			// returns null instead.
			throw new DRMException(e.getMessage());
		}

		AdobeIDDataRest adobeIDResponse = JsonHelper.fromJson(data, AdobeIDDataRest.class);

		return adobeIDResponse.getAdobeID();
	}
}
