/*
 * Percent-encodes strings for URL fields, optionally AES-encrypting them first through Security.
 * encode applies two encoding passes, while decode undoes only one.
 */
package br.com.evridor.ereader.andr.security;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLFieldEncoder {
	public static String encode(String field){
		String encoded = null;
		
		try {
			// The first pass uses ISO-8859-1 and the second UTF-8, so "a b" becomes "a+b" and then
			// "a%2Bb". The method returns null if a charset is unsupported.
			encoded = URLEncoder.encode(URLEncoder.encode(field,"ISO8859-1"),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		
		return encoded;
	}
	
	public static String encodeCrypto(String field){
		String pwd =  new String(Security.crypto(field.getBytes()));
		
		return URLFieldEncoder.encode(pwd);
	}
	
	
	public static String decode(String field){
		String decoded = null;
		
		try {
			decoded = URLDecoder.decode(field, "ISO8859-1");
		} catch (UnsupportedEncodingException e) {
			
		}
		
		return decoded;
	}
	
	public static String decodeCrypto(String field){
		String pwd = new String(Security.decrypto(URLFieldEncoder.decode(field)));
		
		return pwd;
	}
}
