/*
 * Runs the app's download services against the local server for an activated, logged-in user. Each
 * test first registers a receiver for the two progress actions, then launches the app until book
 * L104 is in the database. It then drives the shelf, a multimedia panel or a started service.
 * Results are checked in files, download rows, broadcasts, notifications and the server's logs of
 * finalized deliveries and requests. Waits use runUntil, which keeps running the clock so that
 * background work and the app's service starts can proceed.
 */
package br.com.evridor.ereader.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LocalServer;

/** Book and media downloads, from the shelf's details panel to the files, rows and notifications. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Rule
	public AppHost host = new AppHost();

	/**
	 * A copy-on-write list, so the stream checks inside runUntil can iterate it while the receiver
	 * adds to it.
	 */
	private final List<Intent> broadcasts = new CopyOnWriteArrayList<Intent>();
	private Shelf shelf;
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = LocalServer.start();
		server.reset();
		// Done before launch, so the app starts with this logged-in user and not the LOCAL one.
		activatedUser();
		// Only broadcasts with these two actions are recorded.
		IntentFilter filter = new IntentFilter("DOWNLOAD_PROGRESS");
		filter.addAction("DOWNLOAD_MULTIMIDIA");
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter);
		host.launch(null);
		// L104 showing up in the database means the shelf has stored the account's books; only
		// then is the top activity taken as the Shelf.
		assertTrue(host.runUntil(() -> book("L104") != null, 10000));
		shelf = (Shelf) host.top();
	}

	/** The activated, logged-in user of account C1001 ("tries begin behind activation"). */
	public static void activatedUser() throws Exception {
		User user = new User();
		user.setUsername("leitor@ereader.example");
		user.setPassword("senha123");
		user.setClientID("C1001");
		user.setFirstName("Leitor");
		user.setAdobeID("leitor@ereader.example");
		user.setPasswdAdobeID("adobe123");
		// The user is inserted first so that setActivated and setLoggedUser find its row by
		// username.
		Database.getInstance().user.insert(user);
		Database.getInstance().user.setActivated(user.getUsername(), 1);
		Database.getInstance().user.setLoggedUser(user);
		// Puts activation.xml and an empty devicekey under the data directory's .adept folder,
		// alongside the activated flag set in the database.
		File adept = new File(Configuration.dataDirectory() + "/.adept");
		adept.mkdirs();
		FileWriter w = new FileWriter(new File(adept, "activation.xml"));
		w.write("<activation/>");
		w.close();
		new File(adept, "devicekey").createNewFile();
	}

	static LivroCliente book(String id) {
		// Reads the row afresh on each call, so waits see what the services last wrote; it is null
		// until the shelf has stored the book.
		return Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), id);
	}

	/** Taps the book's cover in the archived tab and presses the details panel's action button. */
	private void downloadFromDetails(String id) {
		// Tab 1 is the archived tab, where books not yet downloaded are listed.
		shelf.getActionBar().getTabAt(1).select();
		host.run(300);
		// The 300 ms before this let the tab build its covers; cover returns null, and this line
		// throws, if the book's cover is not shown.
		cover(shelf.getWindow().getDecorView(), id).icon.performClick();
		host.run(300);
		// The details panel's action button starts the download.
		shelf.findViewById(R.id.openButton).performClick();
	}

	@Test
	public void downloadsAStoreBookFromItsDetailsPanel() {
		downloadFromDetails("L101");
		// Waits for the downloaded flag and for isDownloading to clear; the extra 200 ms then let
		// the service's posted notification and broadcasts run.
		assertTrue(host.runUntil(() -> book("L101").getDownloaded() == 1 && !Configuration.isDownloading("L101"), 10000));
		host.run(200);

		File file = new File(Configuration.dataDirectory() + "/Documents/Digital Editions/Contos do Cerrado.epub");
		assertEquals(file, new File(book("L101").getFilename()));
		// The file is complete: its length matches the file the server sends for L101.
		assertEquals(4540, file.length());
		assertTrue(Database.getInstance().livro.listLibrary(Database.getInstance().user.getLoggedUser()).stream().anyMatch(l -> l.getId().equals("L101")));
		// A percent of 1 is the closing progress broadcast for the book.
		assertTrue(broadcasts.stream().anyMatch(i -> "L101".equals(i.getStringExtra("bookId")) && i.getFloatExtra("percent", 0) == 1f));
		// The delivery is confirmed, so nothing is kept to send later.
		assertEquals("L101", server.finalized().get(0).get("biblID").getAsString());
		assertFalse(new File(Configuration.dataDirectory() + "/pendentesEnvio").exists() && new File(Configuration.dataDirectory() + "/pendentesEnvio").list().length > 0);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification remains, the completion one.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals("Download completo", shadowOf(nm).getAllNotifications().get(0).tickerText);
		// A tap on it opens the flavor's shelf.
		assertEquals(br.com.evridor.ereader.andr.conecte.ShelfTab.class.getName(),
				shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void drmBookIsRefusedByTheLicenceServerAndStaysArchived() {
		downloadFromDetails("L103");
		// A percent of -1 in a progress broadcast marks a failed download.
		assertTrue(host.runUntil(() -> broadcasts.stream().anyMatch(i -> i.getFloatExtra("percent", 0) == -1), 10000));
		host.run(300);

		assertEquals("Houve um problema no download do arquivo, contacte o suporte da saraiva", shadowOf((AlertDialog) host.dialog()).getMessage());
		assertEquals(0, book("L103").getDownloaded());
		assertTrue(Database.getInstance().livro.listArchived(Database.getInstance().user.getLoggedUser()).stream().anyMatch(l -> l.getId().equals("L103")));
		// No delivery is confirmed for a failed download.
		assertTrue(server.finalized().isEmpty());
	}

	@Test
	public void cancellingARunningDownloadLeavesTheBookArchived() {
		// paceBooks slows the book transfer so the download is still running when the cover is
		// tapped again.
		server.paceBooks(300);
		downloadFromDetails("L101");
		// Waits for the first progress above zero, so the cancel hits a running transfer.
		assertTrue(host.runUntil(() -> broadcasts.stream().anyMatch(i -> i.getFloatExtra("percent", 0) > 0), 10000));

		// Tapping the cover of a book being downloaded asks about cancelling instead of opening
		// the panel.
		cover(shelf.getWindow().getDecorView(), "L101").icon.performClick();
		assertEquals("Deseja cancelar o download?", shadowOf((AlertDialog) host.dialog()).getMessage());
		((AlertDialog) host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download row is gone once the cancel has been handled.
		assertTrue(host.runUntil(() -> Database.getInstance().download.list().isEmpty(), 10000));

		// The progress notification ends with the cancel.
		assertNull(shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9999));
		assertEquals(0, book("L101").getDownloaded());
		assertTrue(server.finalized().isEmpty());
	}

	/**
	 * Depth-first walk of the view tree, returning the first ShelfItem whose book id matches, or
	 * null. Visibility is not checked, so covers in hidden tabs are found as well.
	 */
	static ShelfItem cover(View v, String id) {
		if (v instanceof ShelfItem && ((ShelfItem) v).livro.getId().equals(id)) {
			return (ShelfItem) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ShelfItem found = cover(((ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aBookDownloadFetchesItsMultimedia() {
		downloadFromDetails("L104");
		// Media go under external storage in Configuration.path/media/<book id>, not next to the
		// book file.
		File media = new File(Environment.getExternalStorageDirectory() + "/" + Configuration.path + "/media/L104");
		// Waits for both media files and for the download table to empty, since the media rows are
		// fetched after the book.
		assertTrue(host.runUntil(() -> new File(media, "floresta.wav").isFile() && new File(media, "mapa.png").isFile()
				&& Database.getInstance().download.list().isEmpty(), 10000));
		host.run(200);

		// links.xml: the nested entries of a presentation become references of their own.
		assertEquals(2, Database.getInstance().download.listFileReferences("L104").size());
		assertEquals("mapa.png", Database.getInstance().download.getFileReference("L104", "M001"));
		assertEquals("floresta.wav", Database.getInstance().download.getFileReference("L104", "M002"));
		assertEquals("Sons da floresta", Database.getInstance().download.getFileReferenceName("L104", "M002"));
		assertEquals("Mapa do Brasil", Database.getInstance().download.getFileReferenceName("L104", "M001"));
		assertEquals(1644, new File(media, "floresta.wav").length());
		// The multimedia broadcast carries the media id, not a link, in its url extra.
		assertTrue(broadcasts.stream().anyMatch(i -> "DOWNLOAD_MULTIMIDIA".equals(i.getAction()) && "M002".equals(i.getStringExtra("url"))));
	}

	@Test
	public void restartingTheMultimediaPanelQueuesTheMediaAgain() {
		// Media queued by a book download while no media service runs: the panel shows them.
		String user = Database.getInstance().user.getLoggedUser().getUsername();
		// An empty file name leaves the media to be fetched, unlike the named reference in
		// mediaAlreadyOnTheDeviceAreNotFetchedAgain.
		Database.getInstance().download.putFileRefence("L104", "M001", "", "Mapa do Brasil");
		Database.getInstance().download.putFileRefence("L104", "M002", "", "Sons da floresta");
		Database.getInstance().download.insertDownload("M001", 1, 1, "EXTERNAL", null, "L104", user, 0);
		Database.getInstance().download.insertDownload("M002", 1, 1, "EXTERNAL", null, "L104", user, 0);
		// The panel is built by hand from the EXTERNAL rows queued for L104 and added to the
		// details container, as the shelf would show it.
		DownloadMultimidiaFragment panel = new DownloadMultimidiaFragment(shelf, book("L104"),
				Database.getInstance().download.listDownloadsByBookId("EXTERNAL", 1, "L104"));
		shelf.getSupportFragmentManager().beginTransaction().add(R.id.livroDetailsFragment, panel).commit();
		host.run(200);
		// screen() lists the two titles in this order, one per line.
		assertTrue(host.screen().contains("Mapa do Brasil\n  Sons da floresta"));

		// forceDownload asks for confirmation; the positive button restarts fetching the queued
		// media.
		panel.getView().findViewById(R.id.forceDownload).performClick();
		((AlertDialog) host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File media = new File(Environment.getExternalStorageDirectory() + "/" + Configuration.path + "/media/L104");
		assertTrue(host.runUntil(() -> new File(media, "floresta.wav").isFile() && new File(media, "mapa.png").isFile()
				&& Database.getInstance().download.list().isEmpty(), 20000));
		// The static cancel flag ends false once the media are in.
		assertFalse(Configuration.cancelCurrentDownload);
	}

	@Test
	public void aPassDownloadsOnlyTheLoggedUsersNewRows() {
		// The rows differ in user and in the second argument: 1 for L102 and L105, and 2 for L101,
		// the row the pass leaves alone.
		Database.getInstance().download.insertDownload(null, 1, 0, "DOWNLOAD_BOOK", null, "L102", "leitor@ereader.example", 0);
		Database.getInstance().download.insertDownload(null, 1, 0, "DOWNLOAD_BOOK", null, "L105", "outro@ereader.example", 0);
		Database.getInstance().download.insertDownload(null, 2, 0, "DOWNLOAD_BOOK", null, "L101", "leitor@ereader.example", 0);
		Intent service = new Intent();
		// setIntentClass names the service. startService only records the intent; AppHost's run
		// starts the service.
		Configuration.setIntentClass(service, "DownloadService");
		host.app.startService(service);
		// One row left means the pass has removed the L102 and L105 rows.
		assertTrue(host.runUntil(() -> Database.getInstance().download.list().size() == 1, 10000));

		assertEquals(1, book("L102").getDownloaded());
		// Another user's row is dropped unread; a row already being downloaded is left alone.
		assertEquals(0, book("L105").getDownloaded());
		assertEquals("L101", Database.getInstance().download.list().get(0).getBookId());
		assertEquals(0, book("L101").getDownloaded());
		// Only L102's delivery is confirmed to the server.
		assertEquals(1, server.finalized().size());
	}

	@Test
	public void mediaAlreadyOnTheDeviceAreNotFetchedAgain() {
		String user = Database.getInstance().user.getLoggedUser().getUsername();
		Database.getInstance().download.putFileRefence("L104", "M001", "mapa.png", "Mapa do Brasil");
		Database.getInstance().download.putFileRefence("L104", "M002", "", "Sons da floresta");
		Database.getInstance().download.insertDownload("M001", 1, 1, "EXTERNAL", null, "L104", user, 0);
		Database.getInstance().download.insertDownload("M002", 1, 1, "EXTERNAL", null, "L104", user, 0);
		Intent service = new Intent();
		// The media pass runs in DownloadDataService, not in DownloadService.
		Configuration.setIntentClass(service, "DownloadDataService");
		host.app.startService(service);
		assertTrue(host.runUntil(() -> Database.getInstance().download.list().isEmpty(), 10000));

		// M002, with an empty file name, is fetched, while M001, whose file name is on record,
		// gets no request at all.
		assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("/Download/MMD/M002")));
		assertFalse(server.requests().stream().anyMatch(r -> r.endsWith("/Download/MMD/M001")));
	}
}
