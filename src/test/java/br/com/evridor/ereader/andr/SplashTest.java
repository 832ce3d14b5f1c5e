/*
 * Drives the splash screen's reactivation prompt under Robolectric. setUp stores an activated
 * account, overwrites the stored device id and launches the app, then checks that the prompt
 * appears. Each test presses one dialog button through answer and asserts what follows.
 */
package br.com.evridor.ereader.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import br.com.evridor.ereader.andr.db.Database;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Rule
	public AppHost host = new AppHost();

	/** An account activated on this device, which was stored under another device id. */
	@Before
	public void setUp() throws Exception {
		DownloadServiceTest.activatedUser();
		// Writing a device id different from the one the account was stored under, before launch,
		// is what makes the launch ask for reactivation.
		host.app.getSharedPreferences("HARDWARE", Context.MODE_PRIVATE).edit().putString("deviceId", "0123456789ABCDEF").commit();
		host.launch(null);
		assertTrue(host.screen().contains("é necessario uma nova ativação de seu dispositivo, deseja continuar?"));
	}

	private void answer(int button) {
		((AlertDialog) host.dialog()).getButton(button).performClick();
		// Running the host for 3000 ms lets the work started by the click finish before the test
		// asserts.
		host.run(3000);
	}

	@Test
	public void yesMarksTheAccountForReactivationAndOpensTheShelf() {
		answer(DialogInterface.BUTTON_POSITIVE);

		// After confirming, the test expects activation state 2 on the account's row.
		assertEquals(2, Database.getInstance().user.getByLogin("leitor@ereader.example").getActivated());
		assertEquals(br.com.evridor.ereader.andr.conecte.ShelfTab.class, host.top().getClass());
	}

	@Test
	public void noClosesTheApp() {
		answer(DialogInterface.BUTTON_NEGATIVE);

		// An empty activity stack means the app closed.
		assertTrue(host.stack.isEmpty());
	}
}
