/*
 * Follows the usage log from recording to upload. LogAgent records a login session, and after the
 * app closes, that session's messages are expected to reach the stub server during the next run.
 * startAndLogin launches the app, waits for Login, signs in and waits for the next activity, so
 * each call yields a session that includes at least the login request.
 */
package br.com.evridor.ereader.andr.integ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import br.com.evridor.ereader.andr.Adobe;
import br.com.evridor.ereader.andr.AppHost;
import br.com.evridor.ereader.andr.conecte.Login;
import br.com.evridor.ereader.andr.conecte.R;
import br.com.evridor.ereader.andr.tools.Configuration;
import br.com.evridor.ereader.logAgent.EventMsg;
import br.com.evridor.ereader.logAgent.LogAgent;
import br.com.evridor.ereader.logAgent.Message;
import br.com.evridor.ereader.logAgent.MessageManager;
import br.com.evridor.ereader.logAgent.OpenSessionMsg;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LogDigitalTest {

	@Rule
	public AppHost host = new AppHost();

	private void startAndLogin() {
		host.launch(null);
		assertTrue(host.runUntil(() -> host.top() instanceof Login, 5000));
		((EditText) host.top().findViewById(R.id.editTextLogin)).setText("semadobe@ereader.example");
		((EditText) host.top().findViewById(R.id.editTextPassword)).setText("senha456");
		host.top().findViewById(R.id.ButtonLoginOk).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof Adobe, 10000));
	}

	@Test
	public void aSessionAndItsRequestsReachTheLogReceiver() throws Exception {
		LocalServer server = LocalServer.start();
		server.reset();
		startAndLogin();
		// The user leaves: the shelf ends the session, so its few records go to the cache file.
		host.close();
		// getMessagesLog reads back what the closed session wrote, giving the exact list the later
		// upload must match.
		List<Message> session = LogAgent.getMessagesLog();
		assertTrue(session.stream().anyMatch(m -> m instanceof OpenSessionMsg
				&& Configuration.complexDeviceId.equals(((OpenSessionMsg) m).getUidDispositivo())));
		assertTrue(session.stream().anyMatch(m -> m instanceof EventMsg && "REQUEST".equals(((EventMsg) m).getEventId())
				&& ((EventMsg) m).getParameters().get("URI").contains("/SERV/LoginEducacao/")));

		// The next successful request sends the file, and the receiver reads the same records back.
		startAndLogin();
		// This polls for up to 5000 ms until the stub has received its first log body.
		assertTrue(host.runUntil(() -> !server.logBodies().isEmpty(), 5000));
		List<Message> received = MessageManager.parseMessages(server.logBodies().get(0));
		// Only the first session.size() messages are compared, since the second login may add its
		// own records after them, and comparing toString() output compares printed content rather
		// than object identity.
		assertEquals(session.toString(), received.subList(0, session.size()).toString());
	}
}
