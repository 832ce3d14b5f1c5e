/*
 * Fetches a client's library groups with a GET to PATH plus the encoded client ID. The Base64 and
 * GZip reply is decoded and parsed into a GrupoDataRest array. Server warnings become
 * MessageWarningException and other failures become CommunicationException. The elapsed time is
 * logged whether the call succeeds or fails. A main method runs the lookup from the command line
 * and prints each group's library count.
 */
package br.com.evridor.ereader.andr.srv;

import android.util.Log;

import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.drm.security.URLFieldEncoder;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.JsonHelper;
import br.com.evridor.ereader.andr.integ.Network;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.rest.message.GrupoDataRest;

import java.util.Arrays;
import java.util.concurrent.TimeoutException;
import java.util.zip.DataFormatException;

public class GrupoBibliotecaServiceRest {

	protected static final String PATH = "SERV/GrupoBiblioteca/";

	public static final GrupoDataRest[] getGrupoBibliotecas(String clientID)
			throws MessageWarningException, CommunicationException, TimeoutException {

		// IDs that are null or shorter than three characters are rejected before any network call.
		if (clientID == null || clientID.length() < 3) {
			throw new IllegalArgumentException("clientID is invalid! clientId: " + clientID);
		}
		long init = System.currentTimeMillis();
		try {
			Log.i("service", "Recuperando a biblioteca...");
			String path = PATH + URLFieldEncoder.encode(clientID);
			String dataComp = Network.getData(path);

			String data = new String(ServiceUtils.decompressGZip(ServiceUtils.decodeBase64String2Byte(dataComp)));
			// Logs the whole decoded JSON reply.
			Log.i("LIB", "" + data);

			return JsonHelper.fromJson(data, GrupoDataRest[].class);
		} catch (SDSException e1) {
			// Only the warning code is unwrapped to its text after the first '|'; every other
			// server code is wrapped whole in CommunicationException.
			if (e1.getMessage().startsWith("E_SDS_MESSAGE_WARNING")) {
				throw new MessageWarningException(e1.getMessage().substring(
						e1.getMessage().indexOf("|") + 1), e1);
			} else {
				throw new CommunicationException(e1);
			}
		} catch (DataFormatException ex) {
			throw new CommunicationException(ex);
		} catch (br.com.evridor.ereader.andr.integ.SecurityException e1) {
			throw new CommunicationException(e1);
		} finally {
			// The "{}" is printed literally with the milliseconds appended after it, for example
			// "Executado em {} ms 350".
			Log.i("service", "Executado em {} ms " + (System.currentTimeMillis() - init));
		}
	}

	public static void main(String[] args) throws CommunicationException, TimeoutException,
			MessageWarningException {
		GrupoDataRest[] lista = GrupoBibliotecaServiceRest.getGrupoBibliotecas("60TrncwE3ss=");
		for (GrupoDataRest g : lista) {
			// %02d pads the count to two digits, so 7 prints as "07".
			System.out.println(String.format("Livros do grupo %s: %02d", g.getNome(), g
					.getBibliotecas().length));
		}
		System.out.println(Arrays.toString(lista));
		// Ends the JVM explicitly once the results are printed.
		System.exit(0);
	}

}
