/*
 * Sends HTTP GET and POST requests and returns the response body as a String, and builds the nonce
 * and expiration strings used alongside those requests. Each request method is a separate static
 * call that opens its own HttpURLConnection. The nonce methods share static state set once at
 * class load: an 8-byte prefix taken from the load time, and a counter seeded at random that
 * makeNonceB64 advances under the class lock.
 */
package br.com.evridor.ereader.util;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetProcessor {
	private final static String ADEPT_MIME_TYPE = "application/vnd.adobe.adept+xml";
	
	private final static Logger logger = Logger.getLogger(NetProcessor.class.getName());
	
	/**
	 * 30 * 60 * 60 * 1000 = 108,000,000 ms, or 30 hours; getExpiration() adds this to the current
	 * time.
	 */
	private static long DEFAULT_EXPIRATION_TIME = 30L * 60L * 60L * 1000L;
	/**
	 * Starts at a random value, and makeNonceB64 increments it before each use, so the first nonce
	 * uses the seed plus one.
	 */
	private static long counter = new Random().nextLong();
	/**
	 * Declared after counter and built once at class load; it supplies bytes 0-7 of every nonce.
	 */
	private static byte [] initTime = createInitTime();
	
	/**
	 * Processa um request GET do HTTP dada uma URL, e retorna a resposta como uma String 
	 * @param url
	 * @return
	 * @throws Exception 
	 */
	public static String sendGetRequest(final String url) throws Exception {
		
		if( url == null || url.trim().length() == 0) {
			throw new IllegalArgumentException("url is invalid!");
		}
		
		URL urlInt = new URL(url);
		
        HttpURLConnection conn = (HttpURLConnection) urlInt.openConnection();
		
		conn.setRequestMethod("GET");
		
		conn.setDoInput(true);
		
	    //ler a resposta 
		InputStreamReader in = null;
		try {
	  	in = new InputStreamReader(conn.getInputStream(), "UTF-8");
		char [] msg = new char[2048];
		StringBuffer responseText = new StringBuffer();
	  	int len;
	  	
	  	// read returns -1 at end of stream, which ends the loop; each chunk of up to 2048 chars is
	  	// appended in order.
	  	while( (len = in.read(msg)) > 0 ) {
	  		responseText.append(msg, 0, len);
	  	}
	  	
	  	return responseText.toString();
		} finally {
			if (in != null) {
				in.close();
			}
			// Runs on success and on failure, so the stream is closed and the connection released
			// even when reading throws.
			conn.disconnect();
		}
	}
	
	/**
	 * recebe um conteudo de request para ser enviado via POST HTTP usando como Mime type o Adept, ou seja
	 * application/vnd.adobe.adept+xml
	 * @param request conteudo que sera enviado via o metodo POST
	 * @param url da requisicao
	 * @return
	 */
	public static String sendPostRequestAdept(String request, String url) throws Exception 
	{
		return sendPostRequest(request, url, ADEPT_MIME_TYPE);
	}
	
	public static String sendPostRequest(String request, String url, String mimeType) throws Exception
	{
		// Arguments are checked in the order request, mimeType, url; an empty request string
		// passes and sends an empty body.
		if (request == null) {
			throw new IllegalArgumentException("request is invalid");
		}
		
		if( mimeType == null) {
			throw new IllegalArgumentException("mimeType is invalid"); 
		}
		
		if( url == null || url.trim().length() == 0) {
			throw new IllegalArgumentException("url is invalid!");
		}
		
		StringBuffer responseText = new StringBuffer();
		
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		
		conn.setRequestMethod("POST");
		
		conn.setDoOutput(true);
		
		conn.setRequestProperty("Content-Type", mimeType);
		
		conn.setConnectTimeout(4000); // Define um timeout de conexao de 4 seg
	
		PrintWriter out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
		
		out.write(request.toCharArray());

		out.flush();
		// The body must be written and the writer closed before the response is read.
		out.close();
		
		// getHeaderFields makes the connection send the request and read the response headers, so
		// this logging follows the body being sent.
		if (logger.isLoggable(Level.INFO)) {
			logger.info("HEADER: " + conn.getHeaderFields());
		}
		
		if (logger.isLoggable(Level.INFO)) {
			logger.info("ERROR: " + conn.getHeaderField("ERROR"));
		}
	
		InputStreamReader in = null;
		try { 
		  	//ler a resposta de uma maneira mais simples e direta.
		  	in = new InputStreamReader(conn.getInputStream(), "UTF-8");
			char [] msg = new char[2048];
		  	int len;
		  	
		  	while( (len = in.read(msg)) > 0 ) {
		  		responseText.append(msg, 0, len);
		  	}
		}
		catch (SocketTimeoutException ex) {
			// A read timeout is logged rather than thrown, so the caller gets whatever text
			// arrived before it, possibly an empty string.
			logger.log(Level.SEVERE, "Nao foi possivel receber a mensagem (caso esteja sendo utilizado pelo Proxy, este pode ocorrer durante a resposta do Notify sem problemas", ex);
		}
		finally {
			if (in != null) {
				in.close();
			}
		}
	  	
		return responseText.toString();
	}
	
	public static synchronized String makeNonceB64() 
	{
		
		// 16 bytes: bytes 0-7 are copied from initTime and bytes 8-15 hold the counter in
		// big-endian order.
		byte [] nonce = new byte [16];
		
		// The increment happens inside the synchronized method, so two threads never build a nonce
		// from the same counter value.
		counter++;
		
		System.arraycopy( initTime, 0, nonce, 0, 8 );
		
		longToBytes( counter, nonce, 8 );
		
		return Converter.byteToBase64String_apache( nonce );
	}
	
	
	public static String getExpiration() {
		
		return getExpiration(DEFAULT_EXPIRATION_TIME); 
	}
	
	
	public static String getExpiration(long time) 
	{
		// Adds time milliseconds to now; a negative time gives a moment in the past.
		return Converter.dateToW3CDateTimeFormat( new Date((System.currentTimeMillis() + time)) );
	}
	
	/**
	 * Writes k big-endian into b[i..i+7], so b needs at least i+8 bytes. Example: k =
	 * 0x0102030405060708 gives b[i] = 0x01 through b[i+7] = 0x08.
	 */
	private static void longToBytes(long k, byte []b, int i)
	{
		b[ i ] = (byte)( k >> 56 );
		b[ i+1 ] = (byte)( k >> 48 );
		b[ i+2 ] = (byte)( k >> 40 );
		b[ i+3 ] = (byte)( k >> 32 );
		b[ i+4 ] = (byte)( k >> 24 );
		b[ i+5 ] = (byte)( k >> 16 );
		b[ i+6 ] = (byte)( k >> 8 );
		b[ i+7 ] = (byte)k;		
	}
	
	private static byte [] createInitTime()
		{
		// The current time is XORed with a fixed constant and then stored as 8 big-endian bytes.
		long time = System.currentTimeMillis() ^ 0x5062B0EE59CF498CL ;
		
		byte [] bytes = new byte [8];
		
		longToBytes( time, bytes, 0 );
		
		return bytes;
	}
}
