/*
 * Checks that confirmations stored with ConfirmaFulfilmentManage.persiste are sent once the app
 * launches and the shelf syncs. One pending confirmation uses a token the stub server issued, and
 * the other uses an id it does not know. After launch the test waits until the server records one
 * finalization, then inspects the pendentesEnvio directory.
 */
package br.com.evridor.ereader.andr.integ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.evridor.ereader.andr.AppHost;
import br.com.evridor.ereader.andr.DownloadServiceTest;
import br.com.evridor.ereader.andr.entity.ConfirmaFulfillment;
import br.com.evridor.ereader.andr.srv.EducacaoFulfillmentServiceRest;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ConfirmaFulfilmentManageTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void pendingConfirmationsAreSentWhenTheShelfSyncs() throws Exception {
		LocalServer server = LocalServer.start();
		server.reset();
		DownloadServiceTest.activatedUser();
		// A delivery whose confirmation could not be sent, and one the server does not know.
		EducacaoFulfillmentServiceRest.TokenObj token = EducacaoFulfillmentServiceRest.getFulfillmentToken("C1001", "L102");
		ConfirmaFulfillment pending = new ConfirmaFulfillment();
		pending.setCdFulfillment(token.cdFullFilment);
		pending.setCdAtivacao(token.cdAtivacao);
		ConfirmaFulfilmentManage.persiste(pending);
		ConfirmaFulfillment unknown = new ConfirmaFulfillment();
		unknown.setCdFulfillment("F999-L102");
		unknown.setCdAtivacao(token.cdAtivacao);
		ConfirmaFulfilmentManage.persiste(unknown);

		host.launch(null);
		assertTrue(host.runUntil(() -> server.finalized().size() == 1, 10000));
		assertEquals(token.cdFullFilment, server.finalized().get(0).get("cdFufillment").getAsString());
		// A further 500 ms lets the app remove the confirmed entry after the server has answered.
		host.run(500);
		// The confirmed one is dropped; the refused one waits for the next sync.
		String[] left = new File(Configuration.dataDirectory() + "/pendentesEnvio").list();
		// Pending confirmations are listed as entries named by fulfillment id, so only the refused
		// id should be left.
		assertEquals(1, left.length);
		assertEquals("F999-L102", left[0]);
	}
}
