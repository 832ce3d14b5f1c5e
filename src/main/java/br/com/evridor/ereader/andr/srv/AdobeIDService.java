/*
 * Validates Adobe ID account data on the client and then calls the server under SERV/AdobeID/.
 * Verification sends the ID and the encrypted password as path segments through Network.getData.
 * Association posts an AssociaAdobeIDDataRest as JSON through Network.alterData. Server errors
 * arrive as SDSException; specific error codes found in the message become dedicated checked
 * exceptions, and all others are rethrown unchanged.
 */
package br.com.evridor.ereader.andr.srv;

import br.com.evridor.drm.security.URLFieldEncoder;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.JsonHelper;
import br.com.evridor.ereader.andr.integ.Network;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.ereader.andr.srv.except.AdobeIDAssociatedWithAnotherException;
import br.com.evridor.ereader.andr.srv.except.AdobeIDInUseException;
import br.com.evridor.ereader.andr.srv.except.InvalidLoginException;
import br.com.evridor.rest.message.AssociaAdobeIDDataRest;

public class AdobeIDService {
	private static final String PATH = "SERV/AdobeID/";

	private static final String TAG = "SDR";

	public static String verificaAdobeID(
			String adobeID,
			String password) 
					throws IllegalArgumentException, 
					CommunicationException, 
					SDSException, 
					InvalidLoginException,
					br.com.evridor.ereader.andr.integ.SecurityException {
		
		
		// Each credential must be non-null and at least 3 characters long: "ab" is rejected with
		// IllegalArgumentException before any request is made, while "abc" passes.
		if( adobeID==null || adobeID.length()<3 )
			throw new IllegalArgumentException("adobeID is invalid!"
					+ " adobeID: " + adobeID);
		if( password==null || password.length()<3 )
			throw new IllegalArgumentException("password is invalid!"
					+ " password: " + password);
		
		// The path is SERV/AdobeID/ followed by the encoded ID, a slash and the encodeCrypto form
		// of the password, so the password goes out in that form rather than as given.
		String path = PATH.concat(URLFieldEncoder.encode(adobeID))
				.concat("/").concat(URLFieldEncoder.encodeCrypto(password));
		
		String data = null;
		
		try {
			data = Network.getData(path);
		} catch (SDSException e) {
			
			// contains matches the code anywhere in the message, not only as a prefix. Any other
			// SDSException reaches the caller as is.
			if( e.getMessage().contains("E_SDS_INVALID_LOGIN") )
				throw new InvalidLoginException(e.getMessage());
			else
				throw e;
		}
		
		return data;
	}
	
	
	public static String criaAdobeID(
			String clientID, 
			String adobeID,
			String password,
			String firstName,
			String lastName,
			String country) 
					throws IllegalArgumentException, 
					CommunicationException, 
					SDSException, 
					AdobeIDInUseException{
		
		// Every field needs at least three characters except country, which needs two, so "BR" is
		// accepted.
		if( clientID==null || clientID.length()<3 )
			throw new IllegalArgumentException("clientID is invalid!"
					+ " clientID: " + clientID);
		if( adobeID==null || adobeID.length()<3 )
			throw new IllegalArgumentException("adobeID is invalid!"
					+ " adobeID: " + adobeID);
		if( password==null || password.length()<3 )
			throw new IllegalArgumentException("password is invalid!"
					+ " password: " + password);
		if( firstName==null || firstName.length()<3 )
			throw new IllegalArgumentException("firstName is invalid!"
					+ " firstName: " + firstName);
		if( lastName==null || lastName.length()<3 )
			throw new IllegalArgumentException("lastName is invalid!"
					+ " lastName: " + lastName);
		if( country==null || country.length()<2 )
			throw new IllegalArgumentException("country is invalid!"
					+ " country: " + country);
		
		return null;
	}
	
	public static String associaAdobeID(
			String clientID, 
			String adobeID,
			String password,
			String firstName,
			String lastName)
					throws IllegalArgumentException, 
					CommunicationException, 
					SDSException, 
					AdobeIDAssociatedWithAnotherException,
					br.com.evridor.ereader.andr.integ.SecurityException{
		
		// Same validation as criaAdobeID minus country. Every rule is checked before the request
		// object is built, so a bad field never causes a network call.
		if( clientID==null || clientID.length()<3 )
			throw new IllegalArgumentException("clientID is invalid!"
					+ " clientID: " + clientID);
		if( adobeID==null || adobeID.length()<3 )
			throw new IllegalArgumentException("adobeID is invalid!"
					+ " adobeID: " + adobeID);
		if( password==null || password.length()<3 )
			throw new IllegalArgumentException("password is invalid!"
					+ " password: " + password);
		if( firstName==null || firstName.length()<3 )
			throw new IllegalArgumentException("firstName is invalid!"
					+ " firstName: " + firstName);
		if( lastName==null || lastName.length()<3 )
			throw new IllegalArgumentException("lastName is invalid!"
					+ " lastName: " + lastName);
		
		AssociaAdobeIDDataRest rest = new AssociaAdobeIDDataRest(
				clientID,
				adobeID,
				password,
				firstName,
				lastName);
		
		String data = null;
		
		try {
			// The JSON body is sent to the bare PATH, and the raw response string is returned
			// without further decoding.
			data = Network.alterData(PATH, JsonHelper.toJson(rest));
		} catch (SDSException e) {
			
			if( e.getMessage().contains("E_SDS_ADOBE_ID_ASSOCIATED_WITH_ANOTHER_CLIENT") )
				throw new AdobeIDAssociatedWithAnotherException(e.getMessage());
			else
				throw e;
		}
		
		return data;
	}
}
