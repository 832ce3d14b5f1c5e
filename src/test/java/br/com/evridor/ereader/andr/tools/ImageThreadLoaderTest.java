/*
 * Loads the same cover twice through separate ImageThreadLoader instances and checks that only the
 * first load reaches the server. The first load must write a PNG named by the md5 of the URL path
 * into the data directory's cache folder. The second load must return a bitmap of the same width
 * while the server records one request.
 */
package br.com.evridor.ereader.andr.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import br.com.evridor.ereader.andr.AppHost;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ImageThreadLoaderTest {

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void aCoverIsFetchedOnceAndThenServedFromTheCache() throws Exception {
		LocalServer server = LocalServer.start();
		server.reset();
		String url = "http://digital.bookstore.example/EReaderService/Download/IMG/L103";
		AtomicReference<Bitmap> first = new AtomicReference<Bitmap>();
		new ImageThreadLoader().loadImage(url, b -> first.set(b));
		assertTrue(host.runUntil(() -> first.get() != null, 5000));
		// The cache file name hashes only the path, not the host part of the URL.
		assertTrue(new File(Configuration.dataDirectory() + "/cache/" + Configuration.md5("/EReaderService/Download/IMG/L103") + ".png").isFile());

		AtomicReference<Bitmap> second = new AtomicReference<Bitmap>();
		new ImageThreadLoader().loadImage(url, b -> second.set(b));
		assertTrue(host.runUntil(() -> second.get() != null, 5000));
		assertEquals(first.get().getWidth(), second.get().getWidth());
		// Exactly one matching request shows that the second instance was served without
		// contacting the server.
		assertEquals(1, server.requests().stream().filter(r -> r.endsWith("/Download/IMG/L103")).count());
	}
}
