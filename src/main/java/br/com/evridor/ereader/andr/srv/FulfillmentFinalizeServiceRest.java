/*
 * Confirms a completed fulfillment by posting its fulfillment and activation codes, and returns
 * the server's reply as text. The reply is Base64-decoded and gunzipped first. Server codes map to
 * MessageWarningException or DRMException, and everything else is logged and wrapped.
 */
package br.com.evridor.ereader.andr.srv;

import br.com.evridor.drm.exception.DRMException;
import br.com.evridor.drm.exception.MessageWarningException;
import br.com.evridor.ereader.andr.integ.CommunicationException;
import br.com.evridor.ereader.andr.integ.JsonHelper;
import br.com.evridor.ereader.andr.integ.LogDigital;
import br.com.evridor.ereader.andr.integ.Network;
import br.com.evridor.ereader.andr.integ.SDSException;
import br.com.evridor.rest.message.FulfillmentTokenDataRest;

import java.util.concurrent.TimeoutException;

public class FulfillmentFinalizeServiceRest {

	private static final String PATH = "SERV/FulfillmentTokenFinalize";

	public static String getFulfillmentTokenFinalize(String cdFulfillment, String cdAtivacao)
			throws DRMException, MessageWarningException, CommunicationException, TimeoutException {

		try {

			FulfillmentTokenDataRest fData = new FulfillmentTokenDataRest();
			fData.setCdFufillment(cdFulfillment).setCdAtivacao(cdAtivacao);

			String dataJson = JsonHelper.toJson(fData);

			String dataComp = Network.alterData(PATH, dataJson);

			String result = new String(ServiceUtils.decompressGZip(ServiceUtils.decodeBase64String2Byte(dataComp)));

			return result;

		} catch (SDSException e1) {
			// SDSException is caught before the generic handler, so server codes keep their
			// specific mapping instead of being wrapped as communication errors.
			if (e1.getMessage().startsWith("E_SDS_MESSAGE_WARNING")) {
				throw new MessageWarningException(e1.getMessage().substring(
						e1.getMessage().indexOf("|") + 1), e1);
			} else {
				throw new DRMException(e1.getMessage().substring(e1.getMessage().indexOf("|") + 1),
						e1);
			}
		} catch (Exception ex) {
			// Decode errors, Network failures and runtime exceptions end here. The exceptions
			// thrown from the SDSException branch do not, because sibling catch clauses do not
			// cover each other.
			LogDigital.error(LogDigital.ProcessType.FULFILLMENT,
					"Problema ao executar a confirmação de Fulfillment", ex);
			throw new CommunicationException(ex);
		}
	}

}
