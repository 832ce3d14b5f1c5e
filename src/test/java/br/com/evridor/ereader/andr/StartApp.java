package br.com.evridor.ereader.andr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as its host would, from the launcher to the screen the user sees, and
 * prints that screen (a PNG of it goes to target/start.png). Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void start() throws Exception {
		host.launch(null);
		host.run(Long.getLong("start.ms", 5000));
		System.out.println(host.screen());
		System.out.println("Screen saved to " + host.savePng("start"));
	}
}
