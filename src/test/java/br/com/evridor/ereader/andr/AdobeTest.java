package br.com.evridor.ereader.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TabActivity;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AdobeTest {

	@Rule
	public AppHost host = new AppHost();

	/** From the app's start: logs in the account without an Adobe ID, which opens the Adobe screen. */
	@Before
	public void openAdobeScreen() throws Exception {
		LocalServer.start().reset();
		host.launch(null);
		host.run(3000);
		((EditText) host.top().findViewById(R.id.editTextLogin)).setText("semadobe@ereader.example");
		((EditText) host.top().findViewById(R.id.editTextPassword)).setText("senha456");
		host.top().findViewById(R.id.ButtonLoginOk).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof Adobe, 10000));
	}

	/** A view of the open tab's activity. */
	private View tab(int id) {
		return ((TabActivity) host.top()).getTabHost().getCurrentView().findViewById(id);
	}

	private void set(int id, String text) {
		((EditText) tab(id)).setText(text);
	}

	@Test
	public void createsAnAdobeIdAssociatesAndActivatesIt() throws Exception {
		// First tab, "Não tenho AdobeID": the new ID's form, filled from the account.
		assertEquals("semadobe@ereader.example", ((EditText) tab(R.id.adobeNewEmail1)).getText().toString());
		set(R.id.adobeNewTextPassword1, "12345");
		tab(R.id.adobeNewButtonOk).performClick();
		assertTrue(host.screen().contains("A senha deve conter entre 6 a 12 caracteres"));
		host.dialog().dismiss();

		// An e-mail that already is an Adobe ID.
		set(R.id.adobeNewEmail1, "livre.adobe@ereader.example");
		set(R.id.adobeNewTextPassword1, "nova1234");
		tab(R.id.adobeNewButtonOk).performClick();
		assertTrue(host.runUntil(() -> host.screen().contains("Conta de email ja cadastrada, por favor utilize outro"), 10000));
		host.dialog().dismiss();

		set(R.id.adobeNewEmail1, "semadobe@ereader.example");
		tab(R.id.adobeNewButtonOk).performClick();

		// The licence stand-in refuses the activation.
		assertTrue(host.runUntil(() -> host.screen().contains("Houve um problema na comunicação com o servidor"), 10000));
		assertTrue(LocalServer.start().requests().toString().contains("SERV/CriaAdobeID/"));
		assertEquals("semadobe@ereader.example", LocalServer.start().account("semadobe@ereader.example").get("adobeID").getAsString());
	}

	@Test
	public void linksAnExistingAdobeId() throws Exception {
		// Each tab keeps its own activity, so what was typed in one stays after a visit to the other.
		set(R.id.adobeNewTextPassword1, "nova1234");
		((TabActivity) host.top()).getTabHost().setCurrentTab(1);
		host.run(200);
		((TabActivity) host.top()).getTabHost().setCurrentTab(0);
		assertEquals("nova1234", ((EditText) tab(R.id.adobeNewTextPassword1)).getText().toString());
		((TabActivity) host.top()).getTabHost().setCurrentTab(1);
		host.run(200);

		// An Adobe ID of another account: the server's text, without its error code.
		set(R.id.AdobeLoginText, "leitor@ereader.example");
		set(R.id.AdobeLoginPassword, "adobe123");
		tab(R.id.AdobeButtoOk).performClick();
		assertTrue(host.runUntil(() -> host.screen().contains("  Este Adobe ID já está associado a outro cliente.\n"), 10000));
		host.dialog().dismiss();

		set(R.id.AdobeLoginText, "livre.adobe@ereader.example");
		set(R.id.AdobeLoginPassword, "adobe789");
		tab(R.id.AdobeButtoOk).performClick();
		assertTrue(host.runUntil(() -> host.screen().contains("Houve um problema na comunicação com o servidor"), 10000));
		assertTrue(LocalServer.start().requests().toString().contains("SERV/VerificaAdobeID/"));
		assertEquals("livre.adobe@ereader.example", LocalServer.start().account("semadobe@ereader.example").get("adobeID").getAsString());
	}
}
