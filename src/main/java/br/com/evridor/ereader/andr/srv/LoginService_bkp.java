/*
 * Checks a login and password, builds a request path from the encoded login and the crypto-encoded
 * password, fetches it through Network and copies the JSON reply into a new User. An SDSException
 * whose message contains the invalid-login code becomes InvalidLoginException, and any other
 * SDSException is rethrown unchanged. Any failure while parsing the reply or copying its fields
 * becomes a CommunicationException tagged with the message-format code.
 */
package br.com.evridor.ereader.andr.srv;

import android.util.Log;

import br.com.evridor.drm.security.URLFieldEncoder;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.JsonHelper;
import br.com.evridor.ereader.andr.integ.Network;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.ereader.andr.srv.except.InvalidLoginException;
import br.com.evridor.rest.message.LoginDataRest;

public class LoginService_bkp {
	
	private static final String TAG = "SDR";
	
	private static final String PATH="SERV/Login/";
	
	public static User login(String login, String password) throws IllegalArgumentException, CommunicationException, SDSException, InvalidLoginException, br.com.evridor.ereader.andr.integ.SecurityException {
		String dados;
    	
    	// Both values must be non-null and at least three characters long, so a two-character
    	// login fails here before any network call.
    	if (login == null || login.length() < 3)
    		throw new IllegalArgumentException("login is invalid! login: " + login);
    	
    	if (password == null || password.length() < 3) 
    		throw new IllegalArgumentException("password is invalid! password: " + password );

    	// For login "ana" the path is PATH, then encode("ana"), a slash, then the crypto-encoded
    	// password.
    	String value=PATH+ URLFieldEncoder.encode(login)+"/"+URLFieldEncoder.encodeCrypto(password);
    	
    	Log.i(TAG, "Efetuando 2222 o login de "+login);
    	
        try {
        	dados = Network.getData(value);
        } catch (SDSException ex) {
        	if (ex.getMessage().contains("E_SDS_INVALID_LOGIN"))
        		throw new InvalidLoginException(ex.getMessage());
        	else
        		throw ex;
        }
    	
        LoginDataRest dto;
        
        try {
        	dto = JsonHelper.fromJson(dados, LoginDataRest.class);
        	
        	User user = new User();
        	user.setAdobeID(dto.getAdobeID());
        	user.setClientID(dto.getClientID());
        	user.setFirstName(dto.getFirstName());
        	user.setLastName(dto.getLastName());
        	user.setPasswdAdobeID(dto.getPasswdAdobeID());
        	user.setUsername(dto.getUsername());
        
        	return user;
        } catch (Exception ex) {
			throw new CommunicationException("E_SDS_MESSAGE_FORMAT", ex);
        }
	}

}
