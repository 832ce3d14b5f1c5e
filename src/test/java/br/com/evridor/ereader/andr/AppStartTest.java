/*
 * Checks the app's first start under AppHost. A launch with no intent runs the splash, which leads
 * to the shelf with the LOCAL user and the login screen on top of it. Closing the app during the
 * splash must leave no activity started afterwards.
 */
package br.com.evridor.ereader.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;

import br.com.evridor.ereader.andr.db.Database;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void startsToTheShelfWithTheLocalUser() {
		host.launch(null);
		// Three seconds of app time covers the splash and the shelf's own start of the login
		// screen, since AppHost.run moves each activity the app starts onto the stack.
		host.run(3000);

		// The shelf opens with the LOCAL user, who is asked to log in: the login screen comes on top.
		assertEquals(br.com.evridor.ereader.andr.conecte.ShelfTab.class, host.stack.get(0).get().getClass());
		assertEquals("LOCAL", Database.getInstance().user.getLoggedUser().getUsername());
		ActionBar bar = host.stack.get(0).get().getActionBar();
		assertEquals("Biblioteca", bar.getTabAt(0).getText());
		assertEquals("Itens arquivados", bar.getTabAt(1).getText());
		assertEquals(br.com.evridor.ereader.andr.conecte.Login.class, host.top().getClass());
	}

	@Test
	public void leavingDuringTheSplashOpensNoOtherScreen() {
		host.launch(null);
		// close destroys the splash and empties the stack before the clock runs. Anything the
		// splash still started later would be pushed back on by run's startRequested, so the empty
		// stack shows nothing was started.
		host.close();
		host.run(3000);

		assertTrue(host.stack.isEmpty());
	}
}
