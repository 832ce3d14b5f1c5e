/*
 * Exercises the login screen end to end under Robolectric against a local stub server, which setUp
 * resets before each test. Most tests launch the app, wait for the Login activity, fill both
 * fields and press OK through type. They then poll with runUntil until the expected screen or
 * dialog appears. Afterwards they inspect the database singleton and the stub's request log to see
 * what the login stored and which server calls it made. One test instead seeds an account
 * activated on this device and removes the active network to reach the offline path.
 */
package br.com.evridor.ereader.andr.conecte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import br.com.evridor.ereader.andr.Adobe;
import br.com.evridor.ereader.andr.AppHost;
import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		// LocalServer.start() hands back the shared stub server, and reset gives each test the
		// same server state.
		LocalServer.start().reset();
	}

	/**
	 * The ids are looked up on host.top(), so callers must make sure Login is the top activity
	 * before calling this.
	 */
	private void type(String email, String password) {
		((EditText) host.top().findViewById(R.id.editTextLogin)).setText(email);
		((EditText) host.top().findViewById(R.id.editTextPassword)).setText(password);
		host.top().findViewById(R.id.ButtonLoginOk).performClick();
	}

	private void startAndLogin(String email, String password) {
		host.launch(null);
		// Three seconds of host time lets the start-up screens finish, and the next assertion
		// fails at once if the screen reached is not Login.
		host.run(3000);
		assertEquals(Login.class, host.top().getClass());
		type(email, password);
	}

	@Test
	public void serverLoginWithAdobeIdAssociatesItAndShowsTheRefusedActivation() throws Exception {
		startAndLogin("leitor@ereader.example", "senha123");

		// runUntil polls for up to 10000 ms. The user row must then exist and the association
		// request must appear in the stub's request log.
		assertTrue(host.runUntil(() -> host.screen().contains("Erro de rede, tente novamente."), 10000));
		assertNotNull(Database.getInstance().user.getByLogin("leitor@ereader.example"));
		assertTrue(LocalServer.start().requests().toString().contains("SERV/AssociaAdobeID/"));
	}

	@Test
	public void serverLoginWithoutAdobeIdOpensTheAdobeScreen() {
		startAndLogin("semadobe@ereader.example", "senha456");

		assertTrue(host.runUntil(() -> host.top() instanceof Adobe, 10000));
		assertEquals("semadobe@ereader.example", Database.getInstance().user.getLoggedUser().getUsername());
		assertTrue(host.screen().contains("Não tenho AdobeID"));
		assertTrue(host.screen().contains("Ja tenho AdobeID"));
	}

	@Test
	public void accountActivatedOnThisDeviceLogsInOfflineToTheShelf() throws Exception {
		host.launch(null);
		host.run(3000);
		// Tries begin behind activation: the account's row and its activation files, kept aside as
		// the login screen keeps them while another user is logged in.
		User user = new User();
		// Client id C1001 also names the backup folder written below, which ties the row to its
		// activation files.
		user.setUsername("leitor@ereader.example");
		user.setPassword("senha123");
		user.setClientID("C1001");
		user.setFirstName("Ana");
		user.setAdobeID("leitor@ereader.example");
		user.setPasswdAdobeID("adobe123");
		Database.getInstance().user.insert(user);
		Database.getInstance().user.setActivated("leitor@ereader.example", 1);
		// The files go under Backup/C1001/.adept, and the last assertion expects activation.xml to
		// be present under the data directory's own .adept after login.
		File adept = new File(Configuration.dataDirectory() + "Backup/C1001/.adept");
		adept.mkdirs();
		for (String name : new String[] {"activation.xml", "devicekey"}) {
			FileOutputStream out = new FileOutputStream(new File(adept, name));
			out.write("<activation/>".getBytes());
			out.close();
		}
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the login takes the offline branch instead of calling the stub
		// server.
		shadowOf(cm).setActiveNetworkInfo(null);

		type("leitor@ereader.example", "senha123");
		// Only 500 ms is given, because the offline path waits on no server reply.
		host.run(500);

		assertEquals(ShelfTab.class, host.top().getClass());
		assertEquals("leitor@ereader.example", Database.getInstance().user.getLoggedUser().getUsername());
		assertTrue(new File(Configuration.dataDirectory() + ".adept/activation.xml").exists());
	}

	@Test
	public void wrongPasswordServerNoticeAndNoNetworkShowTheirMessages() throws Exception {
		// The notice is put on the account that logs in second, so the first attempt can show only
		// the wrong-password message.
		LocalServer.start().account("semadobe@ereader.example").addProperty("aviso", "Conta em manutenção.");
		startAndLogin("leitor@ereader.example", "errada");
		assertTrue(host.runUntil(() -> host.screen().contains("Login/Senha incorretos"), 10000));
		// Each message dialog is dismissed before the next attempt, so later screen checks look
		// for the new message.
		host.dialog().dismiss();

		type("semadobe@ereader.example", "senha456");
		assertTrue(host.runUntil(() -> host.screen().contains("  Conta em manutenção.\n"), 10000));
		host.dialog().dismiss();

		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		type("leitor@ereader.example", "senha123");
		// No runUntil is used here, because the no-connection message is expected straight after
		// the click.
		assertTrue(host.screen().contains("Você precisa de uma conexão com a internet"));
	}
}
