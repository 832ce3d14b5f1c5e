/*
 * Tests the shelf screens against the local stub server. They cover the library sync; which books
 * show as covers in the library and archived lists on tablet and phone; the details panel;
 * downloads and their preconditions; switching and removing users; help; importing files from
 * storage; the long-press copy, move and remove; and the reload and refresh broadcasts. Static
 * helpers write account and book rows straight into the database, as a finished login or download
 * leaves them, so they run before host.launch; ShareTest calls them as well. Instance helpers read
 * covers from the top activity's view tree and wait on the sync flag, so they need the host set on
 * the instance.
 */
package br.com.evridor.ereader.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.Bookmark;
import br.com.evridor.ereader.andr.entity.Highlight;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	@Rule
	public AppHost host = new AppHost();

	@Before
	public void setUp() throws Exception {
		// Each test starts with the stub server reset, so a book added by one test, such as L106,
		// does not show in another.
		LocalServer.start().reset();
	}

	/**
	 * Stub book files, under the directory named by the stub.data system property, stubs/data by
	 * default.
	 */
	static final File BOOKS = new File(System.getProperty("stub.data", "stubs/data"), "books");

	/** A stored, activated and logged-in account (what a finished login leaves behind). */
	static User logIn(String username, String clientID, String firstName) {
		// Stores the user, marks it activated and makes it the logged user, then returns the row
		// read back. The password is empty and the username also fills the adobeID field.
		User user = new User();
		user.setUsername(username);
		user.setClientID(clientID);
		user.setFirstName(firstName);
		user.setPassword("");
		user.setAdobeID(username);
		Database.getInstance().user.insert(user);
		Database.getInstance().user.setActivated(username, 1);
		Database.getInstance().user.setLoggedUser(user);
		return Database.getInstance().user.getLoggedUser();
	}

	/** A book row of the logged user; a non-null file is copied to path and the row marked downloaded. */
	static LivroCliente book(String id, String title, String sigla, String file, String path, int shelf, long lastUpdate) throws Exception {
		LivroCliente livro = new LivroCliente();
		livro.setId(id);
		livro.setNomeExtenso(title);
		livro.setSinopse("Sinopse de " + title);
		// The format comes from the path: a .pdf path makes a PDF, any other path or a null one
		// EPUB.
		livro.setFormato(path != null && path.endsWith(".pdf") ? "PDF" : "EPUB");
		livro.setTipoDRM("CSD");
		livro.setTipoLivroSigla(sigla);
		livro.setShelf(shelf);
		// Files.copy without options fails if the target exists, so each path is used once per
		// test. The row keeps the full path as its file name and is marked downloaded.
		if (file != null) {
			new File(path).getParentFile().mkdirs();
			Files.copy(new File(BOOKS, file).toPath(), new File(path).toPath());
			livro.setFilename(path);
			livro.setDownloaded(1);
		}
		// lastUpdate goes to the insert as given; these tests pass -1 for sample and imported rows
		// and 0 for store books.
		Database.getInstance().livro.insert(Database.getInstance().user.getLoggedUser(), livro, lastUpdate);
		return livro;
	}

	static String docs(String name) {
		return Configuration.dataDirectory() + "/Documents/Digital Editions/" + name;
	}

	/**
	 * Reads a book row of the logged user afresh; the tests expect null once a row is gone.
	 */
	static LivroCliente row(String id) {
		return Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), id);
	}

	/** Waits for the running library sync of the shelf to end. */
	void synced() {
		// L103 is a book that only the stub server provides, so its row shows a sync has written
		// rows. The book DAO's private isSyncing flag, read by reflection, then tells when that
		// sync has ended. The wait is capped at 15 s and its result is not checked.
		host.runUntil(() -> row("L103") != null && !(Boolean) ReflectionHelpers.getField(Database.getInstance().livro, "isSyncing"), 15000);
		host.run(300);
	}

	/** The covers the shelf shows, by book id. */
	List<IconView> covers() {
		// Collects the IconViews of the top activity's window depth-first, so the list follows
		// layout order, which tests compare as a string of ids.
		List<IconView> out = new ArrayList<IconView>();
		find(host.top().getWindow().getDecorView(), out);
		return out;
	}

	List<String> coverIds() {
		List<String> ids = new ArrayList<String>();
		for (IconView icon : covers()) {
			ids.add(icon.livro.getId());
		}
		return ids;
	}

	IconView cover(String id) {
		for (IconView icon : covers()) {
			if (icon.livro.getId().equals(id)) {
				return icon;
			}
		}
		// The message lists the ids present and the screen text, so a missing cover can be
		// diagnosed.
		throw new AssertionError("no cover " + id + " in " + coverIds() + " on " + host.screen());
	}

	private static void find(View v, List<IconView> out) {
		if (v instanceof IconView) {
			out.add((IconView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	void click(Dialog d, int which) {
		((AlertDialog) d).getButton(which).performClick();
		// which is a DialogInterface button constant; the 200 ms run lets the button's handler
		// finish.
		host.run(200);
	}

	@Test
	public void libraryHoldsDownloadedSamplesAndShelfBooksAndArchivedTheRest() throws Exception {
		logIn("leitor@ereader.example", "C1001", "Leitor");
		book("L101", "Contos do Cerrado", "EPB", "sample.epub", docs("Contos do Cerrado.epub"), 0, 0);
		book("L102", "Manual de Geografia", "PDF", null, null, 1, 0);
		book("SAMPLE-1", "Amostra", "SAM", null, null, 0, -1);
		book("LOCAL-1", "Meu livro.pdf", "", "sample.pdf", Environment.getExternalStorageDirectory() + "/Meu livro.pdf", 0, -1);
		host.launch(null);
		synced();

		Activity shelf = host.top();
		assertEquals(br.com.evridor.ereader.andr.conecte.ShelfTab.class, shelf.getClass());
		// The library tab shows the sample, the downloaded store book, the store book placed on
		// shelf 1 and the imported file, in that order. The imported file's cover carries the
		// new-book tab.
		assertEquals("[SAMPLE-1, L101, L102, LOCAL-1]", coverIds().toString());
		assertEquals(R.drawable.icon_aba_novo, shadowOf(cover("LOCAL-1").tabNovo.getDrawable()).getCreatedFromResId());

		// A book placed on the shelf but not on the device (L102) is downloaded once its cover shows.
		assertTrue(host.runUntil(() -> row("L102").getDownloaded() == 1, 15000));
		host.run(500);
		ActionBar bar = shelf.getActionBar();
		// Tab 1 holds the archived books, listed as L104, L105, L103.
		bar.selectTab(bar.getTabAt(1));
		assertTrue(coverIds().toString(), host.runUntil(() -> coverIds().toString().equals("[L104, L105, L103]"), 5000));
		// The sample tab icon is set after the cover shows, so the test waits for it before
		// checking it is the EPUB icon.
		host.runUntil(() -> cover("L103").tabAmostra.getDrawable() != null, 10000);
		assertEquals(R.drawable.icon_aba_epub, shadowOf(cover("L103").tabAmostra.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void thePhoneShelfSwitchesBetweenItsLibraryAndArchivedItems() throws Exception {
		logIn("leitor@ereader.example", "C1001", "Leitor");
		book("L101", "Contos do Cerrado", "EPB", "sample.epub", docs("Contos do Cerrado.epub"), 0, 0);
		host.launch(null);
		synced();
		Intent intent = new Intent();
		intent.setClassName(host.app, br.com.evridor.ereader.andr.conecte.ShelfPhone.class.getName());
		// The phone shelf is started over the tablet one, and the sync wait is repeated before its
		// library list, just the downloaded book, is read.
		Activity phone = host.start(intent, -1);
		synced();
		assertEquals("[L101]", coverIds().toString());

		// The archived touch area switches the list to the archived books, L102 among them, shows
		// the archived underline and hides the library one; the library area switches back.
		phone.findViewById(R.id.ItemsArquivadosTouch).performClick();
		assertTrue(coverIds().toString(), host.runUntil(() -> coverIds().toString().equals("[L104, L102, L105, L103]"), 5000));
		assertEquals(View.VISIBLE, phone.findViewById(R.id.ItemsArquivadoLine).getVisibility());
		assertEquals(View.GONE, phone.findViewById(R.id.bibliotecaLine).getVisibility());

		phone.findViewById(R.id.bibliotecaTouch).performClick();
		assertTrue(coverIds().toString(), host.runUntil(() -> coverIds().toString().equals("[L101]"), 5000));
	}

	@Test
	public void theLocalUserIsAskedToLogInForTheArchivedTab() {
		host.launch(null);
		host.run(3000);
		Activity shelf = host.stack.get(0).get();
		ActionBar bar = shelf.getActionBar();
		// With no logged user, the archived tab asks for a login, and the negative button returns
		// to the library tab.
		bar.selectTab(bar.getTabAt(1));

		assertTrue(host.screen().contains(shelf.getString(R.string.need_login)));
		click(host.dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, bar.getSelectedNavigationIndex());
	}

	@Test
	public void theShelfSyncsWhenALoginReturnsAndWhenAskedTo() throws Exception {
		host.launch(null);
		host.run(3000);
		// With no user stored, the app ends on the login screen.
		assertEquals(br.com.evridor.ereader.andr.conecte.Login.class, host.top().getClass());

		// The login screen leaves a logged-in user with a downloaded book and returns to the shelf.
		logIn("leitor@ereader.example", "C1001", "Leitor");
		book("L101", "Contos do Cerrado", "EPB", "sample.epub", docs("Contos do Cerrado.epub"), 0, 0);
		// Finishing the login screen returns to the shelf, which syncs for the user and book
		// written just before.
		host.top().finish();
		synced();
		assertEquals("[L101]", coverIds().toString());
		assertEquals("Ciências com Multimídia", row("L104").getNomeExtenso());
		// The downloaded book's settings come from the configuration host.
		File conf = new File(Configuration.dataDirectory() + "/conf/1.0/L101.xml");
		// The configuration file is awaited for up to 5 s before its border flag is read.
		host.runUntil(() -> conf.exists(), 5000);
		assertTrue(new String(Files.readAllBytes(conf.toPath()), "UTF-8").contains("hasBorder=\"1\""));

		// A book added to the stub server is picked up by the menu's library update, which shows
		// the loading dialog. The wait ends once the new row exists and no dialog is left.
		LocalServer.start().addBook("G1", com.google.gson.JsonParser.parseString("{\"cd\": \"L106\", \"arquivo\": \"sample.epub\", "
				+ "\"tipoLivroSigla\": \"EPB\", \"tipoAcaoSigla\": \"VND\", \"tipoDRM\": \"CSD\", \"formato\": \"EPUB\", "
				+ "\"nomeExtenso\": \"Livro Novo\", \"sinopse\": \"\", \"reduzido\": 106, \"autores\": []}").getAsJsonObject());
		host.menu("Atualizar biblioteca");
		assertTrue(host.screen().contains("Carregando lista de livros...."));
		host.runUntil(() -> row("L106") != null && host.dialog() == null, 15000);
		assertEquals("Livro Novo", row("L106").getNomeExtenso());
		assertNull(host.dialog());
	}

	/** Opens the details panel of a book the current tab shows. */
	Activity details(String id) {
		// Clicking a cover opens its details panel; the activity then on top is returned so the
		// panel's views can be found.
		cover(id).performClick();
		host.run(300);
		return host.top();
	}

	String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheBookAndOpenItOrStartItsDownload() throws Exception {
		logIn("leitor@ereader.example", "C1001", "Leitor");
		// The activation and device key files in the .adept folder are expected to let the later
		// download start; the next test leaves them out and is refused.
		new File(Configuration.dataDirectory() + "/.adept").mkdirs();
		Files.write(new File(Configuration.dataDirectory() + "/.adept/activation.xml").toPath(), "<activationInfo/>".getBytes());
		Files.write(new File(Configuration.dataDirectory() + "/.adept/devicekey").toPath(), new byte[16]);
		LivroCliente livro = book("L101", "Contos do Cerrado", "EPB", "sample.epub", docs("Contos do Cerrado.epub"), 0, 0);
		// The reading percentage stored as the string 40 shows as progress 40. Two bookmarks and
		// one highlight are stored to be counted in the labels, where notes show 0.
		Database.getInstance().livro.updateColumnString(Database.getInstance().user.getLoggedUser(), livro, "percLido", "40");
		for (int i = 0; i < 2; i++) {
			Bookmark mark = new Bookmark();
			mark.setBookId("L101");
			mark.setBookmarkStart("pos=" + i);
			Database.getInstance().bookmark.insert(mark);
		}
		Highlight highlight = new Highlight();
		highlight.setBookId("L101");
		highlight.setBookmarkStart("pos=0");
		highlight.setBookmarkStop("pos=9");
		highlight.setText("farol");
		Database.getInstance().highlight.insert(highlight);
		host.launch(null);
		synced();

		Activity shelf = details("L101");
		assertEquals("Contos do Cerrado", text(shelf, R.id.tituloText));
		assertEquals("Contos curtos sobre o interior do Brasil.", text(shelf, R.id.descricaoText));
		assertEquals(40, ((ProgressBar) shelf.findViewById(R.id.pv)).getProgress());
		assertEquals("0", text(shelf, R.id.anotacoesLabel));
		assertEquals("2", text(shelf, R.id.marcacoesLabel));
		assertEquals("1", text(shelf, R.id.trechosLabel));
		// Opening a downloaded book starts the tablet reader with its path and id extras and
		// counts one open in the row.
		shelf.findViewById(R.id.openButton).performClick();
		Intent reader = shadowOf(host.app).getNextStartedActivity();
		assertEquals(PaginaTabNormal.class.getName(), reader.getComponent().getClassName());
		assertEquals(docs("Contos do Cerrado.epub"), reader.getStringExtra("path"));
		assertEquals("L101", reader.getStringExtra("id"));
		assertEquals(1, row("L101").getOpenCount());

		// Opening an archived book from its details queues a download instead; it becomes the
		// first download row and the book counts as downloading.
		shelf.getActionBar().selectTab(shelf.getActionBar().getTabAt(1));
		host.run(300);
		details("L105").findViewById(R.id.openButton).performClick();
		assertEquals("L105", Database.getInstance().download.list().get(0).getBookId());
		assertTrue(Configuration.isDownloading(row("L105")));
	}

	@Test
	public void aDownloadNeedsAConnectionAndAnActivatedDevice() throws Exception {
		logIn("leitor@ereader.example", "C1001", "Leitor");
		host.launch(null);
		synced();
		Activity shelf = host.top();
		shelf.getActionBar().selectTab(shelf.getActionBar().getTabAt(1));
		host.run(300);
		details("L105");

		ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = network.getActiveNetworkInfo();
		// Offline, with a null active network, opening asks for a connection, and the positive
		// button closes the notice.
		shadowOf(network).setActiveNetworkInfo(null);
		shelf.findViewById(R.id.openButton).performClick();
		assertTrue(host.screen().contains("Você precisa de uma conexâo com a internet"));
		click(host.dialog(), DialogInterface.BUTTON_POSITIVE);

		// Without the device's activation files the user is asked to activate again.
		shadowOf(network).setActiveNetworkInfo(online);
		// Back online but without the .adept files, the download is refused with a reactivation
		// notice, nothing is queued and the logged user falls back to LOCAL.
		shelf.findViewById(R.id.openButton).performClick();
		assertTrue(host.screen().contains("sera necessario uma nova ativação"));
		assertTrue(Database.getInstance().download.list().isEmpty());
		assertEquals("LOCAL", Database.getInstance().user.getLoggedUser().getUsername());
	}

	/** Taps the remove button of a chooser row and confirms. */
	void removeUser(int row) {
		// The remove button is taken from a row the adapter builds, then the confirmation's
		// positive button is pressed.
		ListView list = (ListView) host.dialog().findViewById(R.id.listview);
		list.getAdapter().getView(row, null, list).findViewById(R.id.usarioButton).performClick();
		assertTrue(host.screen().contains("Deseja remove o usuário"));
		click(host.dialog(), DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void theChooserSwitchesAddsAndRemovesUsers() throws Exception {
		logIn("semadobe@ereader.example", "C1002", "Sem");
		logIn("leitor@ereader.example", "C1001", "Leitor");
		host.launch(null);
		host.run(3000);

		host.menu("Trocar usuário");
		host.run(100);
		ListView list = (ListView) host.dialog().findViewById(R.id.listview);
		// The chooser lists each user by first name with a remove row, then the new and cancel
		// rows.
		assertTrue(host.screen().contains("  Sem\n  [remover]\n  Leitor\n  [remover]\n  [novo]\n  [cancelar]"));
		// A recycled row is bound again.
		assertNotNull(list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list));
		// Removing row 0 drops the first stored user and keeps the other.
		removeUser(0);
		assertEquals("[leitor@ereader.example]", usernames());

		host.menu("Trocar usuário");
		((ListView) host.dialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// Picking a user row starts the login screen with that username as its login extra; the
		// new button starts it with shouldDisplayUser false.
		Intent login = shadowOf(host.app).getNextStartedActivity();
		assertEquals(br.com.evridor.ereader.andr.conecte.Login.class.getName(), login.getComponent().getClassName());
		assertEquals("leitor@ereader.example", login.getStringExtra("login"));

		host.menu("Trocar usuário");
		host.dialog().findViewById(R.id.novoButton).performClick();
		login = shadowOf(host.app).getNextStartedActivity();
		assertFalse(login.getBooleanExtra("shouldDisplayUser", true));

		// Without users left, the login screen opens.
		host.menu("Trocar usuário");
		// Removing the last user leaves none and brings up the login screen.
		removeUser(0);
		host.run(500);
		assertEquals("[]", usernames());
		assertEquals(br.com.evridor.ereader.andr.conecte.Login.class, host.top().getClass());
	}

	/**
	 * The stored usernames in list order, as a string for exact comparison.
	 */
	static String usernames() {
		List<String> names = new ArrayList<String>();
		for (User user : Database.getInstance().user.list()) {
			names.add(user.getUsername());
		}
		return names.toString();
	}

	@Test
	public void helpOpensFromTheMenuAndFromThePhoneOptions() {
		logIn("leitor@ereader.example", "C1001", "Leitor");
		host.launch(null);
		host.run(3000);
		// The Ajuda activity loads the tablet help page into its web view. On the phone shelf, the
		// options image and then the help text open Ajuda too.
		host.menu("Ajuda");
		host.run(300);
		assertEquals(br.com.evridor.ereader.andr.conecte.Ajuda.class, host.top().getClass());
		assertEquals("https://help.example/tablet/", shadowOf((WebView) host.top().findViewById(R.id.ajudaWebView)).getLastLoadedUrl());
		host.top().finish();
		host.run(300);

		Intent intent = new Intent();
		intent.setClassName(host.app, br.com.evridor.ereader.andr.conecte.ShelfPhone.class.getName());
		Activity phone = host.start(intent, -1);
		phone.findViewById(R.id.optionsImage).performClick();
		host.run(300);
		phone.findViewById(R.id.ajudaText).performClick();
		host.run(300);
		assertEquals(br.com.evridor.ereader.andr.conecte.Ajuda.class, host.top().getClass());
	}

	@Test
	public void importAddsTheChosenBookFilesWithTheirCovers() throws Exception {
		logIn("leitor@ereader.example", "C1001", "Leitor");
		File storage = Environment.getExternalStorageDirectory();
		// One file sits in a subfolder and one at the top of external storage, so the scan is
		// expected to cover both levels.
		new File(storage, "Livros").mkdirs();
		Files.copy(new File(BOOKS, "sample.pdf").toPath(), new File(storage, "Livros/Geografia.pdf").toPath());
		Files.copy(new File(BOOKS, "sample.epub").toPath(), new File(storage, "Contos.epub").toPath());
		host.launch(null);
		synced();

		host.menu("Importar livros");
		// The scan runs behind a progress dialog, and the picker is read only once that dialog is
		// gone.
		host.runUntil(() -> !(host.dialog() instanceof android.app.ProgressDialog), 5000);
		AlertDialog pick = (AlertDialog) host.dialog();
		ListView list = pick.getListView();
		for (int i = 0; i < 2; i++) {
			// Each of the two rows is checked through a row view from the adapter, and the
			// positive button imports the checked files.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		click(pick, DialogInterface.BUTTON_POSITIVE);
		host.runUntil(() -> host.dialog() == null, 10000);

		for (File file : new File[] { new File(storage, "Livros/Geografia.pdf"), new File(storage, "Contos.epub") }) {
			// An imported file gets the id LOCAL- plus the MD5 of its file name. It keeps its
			// absolute path, is marked downloaded and has a non-empty cover in the cache folder
			// under the same hash.
			LivroCliente livro = row("LOCAL-" + Configuration.md5(file.getName()));
			assertEquals(file.getAbsolutePath(), livro.getFilename());
			assertEquals(1, livro.getDownloaded());
			assertTrue(new File(Configuration.dataDirectory() + "/cache/" + Configuration.md5(file.getName())).length() > 0);
		}
		assertTrue(coverIds().contains("LOCAL-" + Configuration.md5("Contos.epub")));

		// Files already on the shelf are not offered again.
		host.menu("Importar livros");
		// The second scan finds only files already stored, so it ends with the no-new-book
		// message.
		host.runUntil(() -> !(host.dialog() instanceof android.app.ProgressDialog), 5000);
		assertTrue(host.screen().contains("Não foi encontrado nenhum novo livro (PDF/EPUB) em seu cartão de memória"));
	}

	/** Holds a finger on the cover until its menu shows, lifts it and picks the item; no details panel opens. */
	void longPress(String id, int item) {
		IconView cover = cover(id);
		long t = SystemClock.uptimeMillis();
		cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The finger is held 200 ms past the platform's long-press timeout before lifting. The
		// long press opens the item menu and not the details fragment, which is checked before the
		// item is clicked.
		host.run(ViewConfiguration.getLongPressTimeout() + 200);
		cover.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		host.run(100);
		assertNull(((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("LivroDetails"));
		shadowOf((AlertDialog) host.dialog()).clickOnItem(item);
		host.run(300);
	}

	@Test
	public void aLongPressCopiesMovesAndRemovesDownloadedBooks() throws Exception {
		// Mounted external storage lets the copy and move items write to the SD folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logIn("leitor@ereader.example", "C1001", "Leitor");
		book("L101", "Contos do Cerrado", "EPB", "sample.epub", docs("Contos do Cerrado.epub"), 0, 0);
		File imported = new File(Environment.getExternalStorageDirectory(), "Meu livro.pdf");
		book("LOCAL-1", "Meu livro.pdf", "", "sample.pdf", imported.getPath(), 0, -1);
		host.launch(null);
		synced();
		File sd = new File(Configuration.getExternalPath(), Configuration.path);

		// Item 1 copies the store book to the SD folder and points the row's file name at the
		// copy, while the original stays.
		longPress("L101", 1);
		assertEquals(new File(sd, "Contos do Cerrado.epub").getPath(), row("L101").getFilename());
		assertTrue(new File(sd, "Contos do Cerrado.epub").exists());
		assertTrue(new File(docs("Contos do Cerrado.epub")).exists());

		// Item 2 moves the imported file: the copy exists and the original is gone.
		longPress("LOCAL-1", 2);
		assertTrue(new File(sd, "Meu livro.pdf").exists());
		assertFalse(imported.exists());

		// A store book loses its file and goes back to the archived ones.
		longPress("L101", 0);
		// Item 0 on a store book keeps the row with downloaded set to 0 and deletes the file, and
		// the book leaves the library tab.
		assertEquals(0, row("L101").getDownloaded());
		assertFalse(new File(sd, "Contos do Cerrado.epub").exists());
		assertFalse(coverIds().contains("L101"));

		// An imported book leaves the shelf.
		longPress("LOCAL-1", 0);
		// On an imported book the row is deleted and its file removed.
		assertNull(row("LOCAL-1"));
		assertFalse(new File(sd, "Meu livro.pdf").exists());
	}

	@Test
	public void libraryBroadcastsSyncAndRedrawTheShelf() throws Exception {
		logIn("leitor@ereader.example", "C1001", "Leitor");
		host.launch(null);
		synced();

		// After L103 is removed, RELOAD_LIBRARY runs a new sync that writes the row back.
		Database.getInstance().livro.remove(Database.getInstance().user.getLoggedUser(), row("L103"));
		host.app.sendBroadcast(new Intent("RELOAD_LIBRARY"));
		synced();
		assertNotNull(row("L103"));

		book("LOCAL-1", "Meu livro.pdf", "", "sample.pdf", Environment.getExternalStorageDirectory() + "/Meu livro.pdf", 0, -1);
		// REFRESH_LIBRARY redraws from the database, so the imported row written directly shows as
		// the only cover after 300 ms.
		host.app.sendBroadcast(new Intent("REFRESH_LIBRARY"));
		host.run(300);
		assertEquals("[LOCAL-1]", coverIds().toString());
	}
}
