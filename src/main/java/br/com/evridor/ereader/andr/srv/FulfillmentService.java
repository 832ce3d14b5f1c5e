/*
 * Fetches the raw fulfillment response for a numeric book-client ID with a GET and returns it
 * without any Base64 or GZip decoding; every error propagates to the caller.
 */
package br.com.evridor.ereader.andr.srv;

import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.Network;
import br.com.evridor.ereader.andr.integ.SDSException;

public class FulfillmentService {
	private static final String PATH = "SERV/Fulfillment/";
	private static final String TAG = "SDR";

	public static String getFulfillmentToken(int livroClienteID)
			throws IllegalArgumentException, CommunicationException,
			SDSException, br.com.evridor.ereader.andr.integ.SecurityException {

		// The int is appended as decimal text, so 42 gives "SERV/Fulfillment/42".
		String path = PATH + livroClienteID;

		String data = Network.getData(path);

		return data;
	}
}
