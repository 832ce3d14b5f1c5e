/*
 * Reads an entire byte stream or character reader into one String; Network passes each response
 * body through inputStream2String.
 */
package br.com.evridor.ereader.andr.integ;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamHelper {

	/**
	 * Converte o conteúdo de uma InputStream em uma String.
	 * 
	 * @param inputStream InputStream
	 * @return String Contendo o conteúdo da InputStream
	 */
	public static String inputStream2String(InputStream inputStream) throws IOException {
		

		StringBuilder inputData = new StringBuilder();
		byte[] buffer = new byte[1024];
		int bytesRead;
		// The stream is not closed here, so closing it stays with the caller.
		BufferedInputStream bufStream = new BufferedInputStream(inputStream);
		
		while( ( bytesRead = bufStream.read( buffer ) ) != -1 ){
			// ISO8859-1 maps each byte to exactly one char, so no character is split across
			// 1024-byte chunks; multibyte text, such as two UTF-8 bytes for one accented letter,
			// comes out as two chars.
			final String chunk = new String(buffer, 0, bytesRead, "ISO8859-1");
			inputData.append( chunk );
		}
		
		return inputData.toString();
		
	}
	
	public static String Reader2String(Reader reader) throws IOException {

		StringBuilder inputData = new StringBuilder();
		
		int cByte;
		
		
		// Reads one char per call until -1 and leaves the reader open.
		while( (cByte = reader.read()) != -1 ){
			inputData.append((char)cByte);
		}
		
		return inputData.toString();
		
	}
	
	
	private static String InputStream2String(InputStream data) throws IOException {
		// Uses the platform default charset, unlike inputStream2String, which decodes every byte
		// as ISO8859-1.
		Reader reader = new InputStreamReader(data);
		Writer writer = new StringWriter();
		char[] buffer = new char[1024];  
		while (true)  
		{  
		    int n = reader.read(buffer);  
		    if (n == -1)  
		        break;  
		    writer.write(buffer, 0, n);  
		}  
		
		
		return writer.toString();
	}
}
