/*
 * Exercises the share choice in a book's details panel. Each test starts from the shelf with one
 * logged-in reader and one downloaded book, with the share dialog already opened by setUp, and
 * follows one channel. Setup reuses the shelf tests' static data helpers, and by giving a
 * ShelfTest instance this host, also its sync wait and details helpers. The Facebook path posts
 * through the Facebook object its activity holds, the Twitter path hands the text to the web
 * intent, and with no network only a notice shows.
 */
package br.com.evridor.ereader.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.android.Facebook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Rule
	public AppHost host = new AppHost();

	/**
	 * The share text the app is expected to build for this book; tests compare against it exactly.
	 */
	static final String TEXT = "Estou lendo Contos do Cerrado pelo Leitor Exemplo. #LE";

	/** Opens the shelf of a logged-in reader with a downloaded book and its share choice. */
	@Before
	public void setUp() throws Exception {
		// The stub server is reset first so nothing from an earlier test carries over.
		LocalServer.start().reset();
		ShelfTest.logIn("leitor@ereader.example", "C1001", "Leitor");
		ShelfTest.book("L101", "Contos do Cerrado", "EPB", "sample.epub", ShelfTest.docs("Contos do Cerrado.epub"), 0, 0);
		host.launch(null);
		// The shelf tests' helpers, run on this host.
		ShelfTest shelf = new ShelfTest();
		shelf.host = host;
		shelf.synced();
		shelf.details("L101").findViewById(R.id.shareButton).performClick();
		host.run(100);
	}

	@Test
	public void facebookShowsTheTextAndPostsItAsEdited() {
		// The text as edited in the dialog is what gets posted: the first post's message is the
		// stock text plus the appended words. After the sent toast, the tablet shelf is back on
		// top.
		host.dialog().findViewById(R.id.ButtonFacebook).performClick();
		host.run(300);
		assertEquals(FacebookInterface.class, host.top().getClass());
		assertTrue(host.screen(), host.screen().contains(TEXT));
		Facebook facebook = ((FacebookInterface) host.top()).facebook;
		((TextView) host.dialog().findViewById(R.id.textComment)).append(" Recomendo!");
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(host.runUntil(() -> "Mensagem enviada".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(TEXT + " Recomendo!", facebook.posts.get(0).getString("message"));
		host.run(300);
		assertEquals(br.com.evridor.ereader.andr.conecte.ShelfTab.class, host.top().getClass());
	}

	@Test
	public void twitterHandsTheTextToTheWebIntentAndFinishes() {
		host.dialog().findViewById(R.id.ButtonTwitter).performClick();
		// The Twitter button starts an activity carrying the book id. Starting it by hand shows
		// that it opens a tweet web intent with the URL-encoded text and finishes at once.
		Intent start = shadowOf(host.app).getNextStartedActivity();
		assertEquals("L101", start.getStringExtra("bookId"));
		Activity twitter = host.start(start, -1);

		Intent tweet = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertEquals("https://twitter.com/intent/tweet?text=" + Uri.encode(TEXT), tweet.getDataString());
		assertTrue(twitter.isFinishing());
	}

	@Test
	public void offlineTheChoiceStaysWithANotice() {
		ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline: the notice shows and no activity is started, so the
		// choice stays open.
		shadowOf(network).setActiveNetworkInfo(null);
		host.dialog().findViewById(R.id.ButtonTwitter).performClick();
		assertTrue(host.screen().contains("Você precisa de uma conexão com a internet"));
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}
}
