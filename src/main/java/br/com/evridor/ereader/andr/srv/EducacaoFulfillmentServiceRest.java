/*
 * Requests a fulfillment token for a book-client ID and a library ID and returns every field of
 * the reply, not only the token. A JSON request is posted to PATH with Network.alterData. The
 * reply is Base64-decoded, gunzipped and parsed into FulfillmentTokenDataRest, then copied into a
 * new TokenObj. Lower-level failures are rethrown as ServerConnException, MessageWarningException
 * or DRMException.
 */
package br.com.evridor.ereader.andr.srv;

import android.util.Log;

import br.com.evridor.drm.exception.DRMException;
import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.JsonHelper;
import br.com.evridor.ereader.andr.integ.Network;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.ereader.andr.srv.except.AdobeException;
import br.com.evridor.ereader.andr.srv.except.ServerConnException;
import br.com.evridor.rest.message.FulfillmentServiceDataRest;
import br.com.evridor.rest.message.FulfillmentTokenDataRest;

import com.flurry.android.FlurryAgent;

import java.util.zip.DataFormatException;

public class EducacaoFulfillmentServiceRest {

	private static final String PATH = "SERV/FulfillmentToken/";
	private static final String TAG = "SDR";

	/**
	 * Plain holder for the reply fields; a fresh instance is created and filled on each call.
	 */
	public static class TokenObj {
		public String urlDownload;
		public String token;
		public String multimedia;
		public String cdAtivacao;
		public String cdFullFilment;
	}

	public static TokenObj getFulfillmentToken(String livroClienteID, String biblID)
			throws ServerConnException, DRMException, AdobeException, MessageWarningException {

		Log.i(TAG, "Recuperando o fulfillment token...");
		TokenObj obj = new TokenObj();
		try {
			FulfillmentServiceDataRest fData = new FulfillmentServiceDataRest();
			fData.setBiblID(biblID).setClientId(livroClienteID);
			String dataJson = JsonHelper.toJson(fData);
			String dataComp = Network.alterData(PATH, dataJson);
			// Unlike the locality lookup, a reply that is not Base64 plus GZip is not tolerated
			// here: its DataFormatException becomes ServerConnException.
			String data = new String(ServiceUtils.decompressGZip(ServiceUtils.decodeBase64String2Byte(dataComp)));
			FulfillmentTokenDataRest fulfillmentTokenResponse = JsonHelper.fromJson(data,
					FulfillmentTokenDataRest.class);
			obj.token = fulfillmentTokenResponse.getFulfillmentToken();
			obj.multimedia = fulfillmentTokenResponse.getMultimidia();
			obj.cdAtivacao = fulfillmentTokenResponse.getCdAtivacao();
			obj.cdFullFilment = fulfillmentTokenResponse.getCdFufillment();
			obj.urlDownload = fulfillmentTokenResponse.getUrlDownload();
		} catch (DataFormatException e) {
			e.printStackTrace();
			throw new ServerConnException("Erro ao executar o parser da resposta do ServidorErro ao executar o parser da resposta do Servidor",
					e);
		} catch (CommunicationException e) {
			e.printStackTrace();
			throw new ServerConnException(
					"Houve um problema ao executar a comunicação com o servidorHouve um problema ao executar a comunicação com o servidor", e);
		} catch (br.com.evridor.ereader.andr.integ.SecurityException e) {
			e.printStackTrace();
			throw new ServerConnException("Erro ao conectar ao ServidorErro ao conectar ao Servidor", e);
		} catch (SDSException e) {
			FlurryAgent.onEvent("FULLFILMENT_ERROR");
			e.printStackTrace();
			// Each server error is first reported as a FULLFILMENT_ERROR event. Only the
			// E_SDS_MESSAGE_WARNING prefix yields a warning for the user. Any other code becomes
			// DRMException carrying the text after the first '|'.
			if (e.getMessage().startsWith("E_SDS_MESSAGE_WARNING")) {
				throw new MessageWarningException(e.getMessage().substring(
						e.getMessage().indexOf("|") + 1));
			} else {
				throw new DRMException(e.getMessage().substring(e.getMessage().indexOf("|") + 1));
			}
		}
		return obj;

	}

}
