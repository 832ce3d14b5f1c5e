/*
 * Drives the book reader end to end under Robolectric. Each test stores a stub book file and its
 * row for the logged-in user, then opens it through the shelf, through an outside file or by
 * starting the phone reader directly. It waits until the reader has loaded and rendered, then
 * works it through touches, menu picks and dialog clicks. Results are checked on the reader's own
 * fields, on database rows read back afresh, and on the intents and dialogs the host records. All
 * helpers go through the shared AppHost rule; store launches the app, so it comes first in every
 * test that opens a stored book.
 */
package br.com.evridor.ereader.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.entity.LivroCliente;
import br.com.evridor.ereader.andr.entity.User;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PaginaTest {

	/**
	 * Holds the app under test: its launched activity stack, the top activity, the current dialog
	 * and the menu. Every wait in this class goes through its run and runUntil.
	 */
	@Rule
	public AppHost host = new AppHost();

	/** Starts the app and stores a test book (no side margins, 100 px above and below) for the logged-in user. */
	LivroCliente store(String file, String bookmark) throws Exception {
		// Launching with no intent and running three seconds lets the app reach its shelf and
		// logged user before the book row is written for that user.
		host.launch(null);
		host.run(3000);
		File dir = new File(Configuration.dataDirectory() + "/Documents/Digital Editions/");
		dir.mkdirs();
		// The file goes into the documents folder under the data directory; REPLACE_EXISTING lets
		// repeated calls store the same file name without a copy failure.
		Files.copy(new File("stubs/data/books/" + file).toPath(), new File(dir, file).toPath(), StandardCopyOption.REPLACE_EXISTING);
		User user = Database.getInstance().user.getLoggedUser();
		LivroCliente livro = new LivroCliente();
		livro.setId("L-" + file);
		livro.setNomeExtenso("Livro " + file);
		// The format comes only from the extension: a name ending in .pdf is a PDF, anything else
		// EPUB, and the DRM type is left empty.
		livro.setFormato(file.endsWith(".pdf") ? "PDF" : "EPUB");
		livro.setTipoDRM("");
		livro.setFilename(file);
		// The row is inserted with a last update of 0 and read back by id, so the update below
		// starts from the row as stored.
		Database.getInstance().livro.insert(user, livro, 0);
		livro = Database.getInstance().livro.getById(user, livro.getId());
		// The returned object carries these values, so a caller that changes it further must
		// update it again, as the vertical mode test does.
		livro.setCurrentBookmark(bookmark);
		livro.setBorderWidth(0);
		livro.setBorderHeight(100);
		Database.getInstance().livro.update(user, livro);
		return livro;
	}

	/** Opens the book from the shelf, as a pick in its details panel does. */
	Pagina open(String file, String bookmark) throws Exception {
		// store leaves the shelf at the bottom of the host's stack, which is why the first stacked
		// activity is cast to Shelf before opening.
		LivroCliente livro = store(file, bookmark);
		((Shelf) host.stack.get(0).get()).openBook(livro);
		return settled();
	}

	/**
	 * Waits up to ten seconds until the top activity is a reader that has loaded, has no loading
	 * dialog and has renderCount at or below zero, then runs half a second more for posted work.
	 * The runUntil result is not checked, so a timeout shows only through the cast or later
	 * assertions.
	 */
	Pagina settled() {
		host.runUntil(() -> host.top() instanceof Pagina && ((Pagina) host.top()).loaded && ((Pagina) host.top()).loadingDialog == null
				&& ((Pagina) host.top()).renderCount <= 0, 10000);
		host.run(500);
		return (Pagina) host.top();
	}

	/** Picks an item of the reader's options menu by its title. */
	void menu(Pagina p, String title) {
		// The item is picked from the menu of whatever activity is on top, then 200 ms run so the
		// dialog or action it starts is in place.
		host.menu(title);
		host.run(200);
	}

	void touch(View v, int action, int x, int y) {
		// Both the down time and the event time are now, with meta state 0, and the event goes
		// straight to the view's dispatch, not through the window.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	void tap(View v, int x, int y) {
		// A down and an immediate up at one point make a tap; the second that follows lets page
		// turns, saves and dialogs it starts finish.
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
		host.run(1000);
	}

	AlertDialog alert() {
		return (AlertDialog) host.dialog();
	}

	String[] items() {
		// Turns the alert's list items into strings so a whole menu can be compared with
		// Arrays.asList.
		CharSequence[] items = shadowOf(alert()).getItems();
		String[] s = new String[items.length];
		for (int i = 0; i < s.length; i++) {
			s[i] = items[i].toString();
		}
		return s;
	}

	void pick(int item) {
		// Clicks a row of the current alert and then waits for the reader to settle, which can
		// take up to ten seconds.
		shadowOf(alert()).clickOnItem(item);
		settled();
	}

	/**
	 * Depth-first search for the first shown TextView, buttons included, whose text equals the
	 * string. isShown skips hidden views with the same text, and null means no match in the
	 * subtree.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	LivroCliente saved(Pagina p) {
		// Reads the row afresh for the logged user, so assertions see what was persisted and not
		// the reader's in-memory copy.
		return Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), p.livro.getId());
	}

	@Test
	public void opensTheBookAtItsSavedPositionWithItsNeighboursAndReportsTheUse() throws Exception {
		// The saved bookmark page=1 puts page 1 in the middle view, the previous page in the first
		// view and the next page in the third. The book id is kept as lastBookId in the LOCAL
		// shared preferences.
		Pagina p = open("sample.pdf", "page=1");

		assertTrue(p instanceof PaginaTabNormal);
		assertEquals("page=1", p.image02.bookmark);
		assertEquals("page=0", p.image01.bookmark);
		assertEquals("page=2", p.image03.bookmark);
		assertEquals("L-sample.pdf", p.getSharedPreferences("LOCAL", 0).getString("lastBookId", null));
		// A tap mid-page, away from both edges, shows the page information with the current page
		// number and moves the slider to 33.
		tap(p.image02, 500, 300);
		assertTrue(host.screen().contains("Página atual: 1"));
		assertEquals(33, p.pageSlider.getProgress());
		// The use report is expected at the local stub server within three seconds, as a line with
		// the book id between pipes.
		LocalServer server = LocalServer.start();
		assertTrue(host.runUntil(() -> server.reportLines().stream().anyMatch(l -> l.contains("|L-sample.pdf|")), 3000));
	}

	@Test
	public void tapsOnTheEdgesAndFlingsTurnThePageAndSaveThePosition() throws Exception {
		Pagina p = open("sample.epub", "pos=0");
		// nextBookmark is read before turning, so it names the page a forward turn must reach.
		String next = p.nextBookmark;

		// A tap near the right edge (x = 1000) turns forward. The saved row then holds the new
		// bookmark and a reading percentage above zero. A tap near the left edge (x = 20) turns
		// back.
		tap(p.image02, 1000, 300);
		assertEquals(next, p.currentBookmark);
		assertEquals(next, saved(p).getCurrentBookmark());
		assertTrue(saved(p).getPercLido() > 0);

		tap(p.image02, 20, 300);
		assertEquals("pos=0", p.currentBookmark);

		// A fling from right to left, 800 to 300 px in 40 ms with one move between, also turns
		// forward.
		long t = SystemClock.uptimeMillis();
		p.image02.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 800, 300, 0));
		p.image02.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 600, 300, 0));
		p.image02.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 300, 0));
		host.run(1000);
		assertEquals(next, p.currentBookmark);
	}

	@Test
	public void theSliderJumpsToItsPage() throws Exception {
		Pagina p = open("sample.epub", "pos=0");
		SeekBar.OnSeekBarChangeListener l = shadowOf(p.pageSlider).getOnSeekBarChangeListener();

		// The listener is called by hand, as a drag would call it: progress 100 marked as from the
		// user, then the end of the touch that makes the jump. Progress 100 is expected to reach
		// the last page, index totalPages - 1.
		l.onProgressChanged(p.pageSlider, 100, true);
		l.onStopTrackingTouch(p.pageSlider);
		settled();

		assertEquals(p.totalPages - 1, (int) NativeLib.getInstance().getPageLocationFromBookmark(p.currentBookmark));
		assertEquals("Página atual: " + (p.totalPages - 1), ((TextView) p.findViewById(R.id.sliderTextMiddle)).getText().toString());
	}

	@Test
	public void theTableOfContentsListsTheChaptersAndJumps() throws Exception {
		Pagina p = open("sample.epub", "pos=0");

		// The index lists each chapter as its page and title; the third row jumps to pos=2650.
		menu(p, "Índice");
		assertEquals(Arrays.asList("Página: 0 - Capítulo 1 - A ilha", "Página: 1 - Capítulo 2 - Neblina", "Página: 2 - Capítulo 3 - A tempestade"),
				Arrays.asList(items()));
		pick(2);
		assertEquals("pos=2650", p.currentBookmark);
	}

	@Test
	public void aBookWithoutTableOfContentsSaysSo() throws Exception {
		// An empty saved bookmark opens the book at its start; a book with no index gets a message
		// dialog instead of a list.
		Pagina p = open("notoc.epub", "");

		menu(p, "Índice");
		assertEquals("Este livro não contem índice", shadowOf(alert()).getMessage());
	}

	@Test
	public void pageBookmarksToggleShowTheRibbonAndJump() throws Exception {
		Pagina p = open("sample.epub", "pos=1466");

		// The bookmark item toggles. The first pick marks the page and shows the ribbon, which is
		// hidden again after a turn to an unmarked page. The second pick further down removes the
		// mark from the database.
		menu(p, "Marcador");
		host.run(500);
		assertEquals(View.VISIBLE, p.image02.bookmarkImageView.getVisibility());
		tap(p.image02, 1000, 300);
		assertEquals(View.INVISIBLE, p.image02.bookmarkImageView.getVisibility());

		// The marked pages list names each mark by page; picking it returns to pos=1466 from the
		// page turned to above.
		menu(p, "Páginas marcadas");
		assertEquals(Arrays.asList("Página 1"), Arrays.asList(items()));
		pick(0);
		assertEquals("pos=1466", p.currentBookmark);

		menu(p, "Marcador");
		assertEquals(0, Database.getInstance().bookmark.list(p.livro).size());
		menu(p, "Páginas marcadas");
		assertEquals("Nenhuma página marcada", shadowOf(alert()).getMessage());
	}

	@Test
	public void notesAreWrittenShownEditedListedMailedAndDeleted() throws Exception {
		Pagina p = open("sample.epub", "pos=1466");

		// A note is written in the comment dialog and saved, after which one annotation view shows
		// on the page.
		menu(p, "Anotação");
		((EditText) alert().findViewById(R.id.textComment)).setText("Ler de novo");
		alert().findViewById(R.id.buttonSave).performClick();
		host.run(500);
		assertEquals(1, p.image02.annotationsView.size());

		((View) p.image02.annotationsView.get(0)).performClick();
		// Clicking the note's view opens the same dialog filled with its text, where saving
		// replaces the text.
		assertEquals("Ler de novo", ((EditText) alert().findViewById(R.id.textComment)).getText().toString());
		((EditText) alert().findViewById(R.id.textComment)).setText("Ler com calma");
		alert().findViewById(R.id.buttonSave).performClick();

		// The notes list shows page and text. Its positive button mails them through a chooser
		// whose EXTRA_INTENT holds the mail, with the book's full name in the subject.
		menu(p, "Anotações");
		assertEquals(Arrays.asList("Página 1 - Ler com calma"), Arrays.asList(items()));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the posted start of the chooser before the started intent is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(p).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Caderno de Anotações - Livro sample.epub", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		((View) p.image02.annotationsView.get(0)).performClick();
		// In the dialog of an existing note, the cancel button deletes the note from the page and
		// from the database.
		alert().findViewById(R.id.buttonCancel).performClick();
		host.run(500);
		assertEquals(0, p.image02.annotationsView.size());
		assertEquals(0, Database.getInstance().annotation.list(p.livro).size());
	}

	@Test
	public void aLongPressSelectsTextThatIsMarkedEditedAndDeleted() throws Exception {
		Pagina p = open("sample.epub", "pos=0");
		PaginaView v = p.image02;

		// A down with no up starts a long press at (200, 100).
		touch(v, MotionEvent.ACTION_DOWN, 200, 100);
		// While the finger stays down, both the wall clock (sleep) and the host (run) move on by
		// 1.1 s, so the hold lasts in either time base. The selection markers and their buttons
		// then show.
		Thread.sleep(1100);
		host.run(1100);
		assertTrue(v.isShowWingMarker);
		assertNotNull(find(v, "Comentário"));
		assertNotNull(find(v, "Cancelar"));

		// Dragging the end marker moves it (an EPUB has no PDF grid to check against).
		int x = v.markerViewStop.lastPosX + 15, y = v.markerViewStop.lastPosY + 15;
		// The drag starts 15 px right of and below the marker's last position. From lastPosX L,
		// the finger goes from L + 15 to L + 215, and the marker is expected at L + 200, keeping
		// the same offset.
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_MOVE, x + 200, y);
		touch(v, MotionEvent.ACTION_UP, x + 200, y);
		host.run(500);
		assertEquals(x + 200 - 15, v.markerViewStop.lastPosX);

		// Marking stores one highlight and closes the selection.
		find(v, "Marcar").performClick();
		host.run(500);
		assertEquals(1, Database.getInstance().highlight.list(p.livro).size());
		assertFalse(v.isShowWingMarker);

		menu(p, "Marcações");
		assertEquals(Arrays.asList("Página 0"), Arrays.asList(items()));

		// A tap at (389, 108), inside the marked text, opens its comment dialog with an empty
		// comment; cancelling there deletes the highlight.
		tap(v, 389, 108);
		assertEquals("", ((EditText) alert().findViewById(R.id.textComment)).getText().toString());
		alert().findViewById(R.id.buttonCancel).performClick();
		host.run(500);
		assertEquals(0, Database.getInstance().highlight.list(p.livro).size());
	}

	@Test
	public void anInternalLinkShowsItsBoxAndItsButtonJumps() throws Exception {
		Pagina p = open("sample.epub", "pos=0");

		// A tap on the link at (288, 127) shows its box; the last child added to the marker layout
		// is the button that jumps to the target.
		tap(p.image02, 288, 127);
		assertTrue(p.image02.isShowWingLink);
		ViewGroup box = p.image02.markerLayout;
		box.getChildAt(box.getChildCount() - 1).performClick();
		settled();
		assertEquals("pos=2650", p.currentBookmark);
	}

	@Test
	public void aFileOpenedFromOutsideGoesThroughSplashToTheReader() throws Exception {
		// The file is in the app's files directory and is opened by a file URI. The book is stored
		// under a LOCAL- id and a tablet reader opens it at pos=0 with its next page ready.
		File file = new File(host.app.getFilesDir(), "sample.epub");
		Files.copy(new File("stubs/data/books/sample.epub").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);

		host.launch(new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(file)));
		Pagina p = settled();

		assertTrue(p instanceof PaginaTab);
		assertTrue(p.livro.getId().startsWith("LOCAL-"));
		assertEquals("pos=0", p.image02.bookmark);
		assertNotNull(p.nextBookmark);
	}

	Pagina startPhoneReader() throws Exception {
		// Starts the phone reader directly with the path and id extras the shelf passes, instead
		// of through openBook; store has already launched the app.
		LivroCliente livro = store("sample.epub", "pos=0");
		Intent intent = new Intent().setClassName(host.app, PaginaPhoneNormal.class.getName());
		intent.putExtra("path", Configuration.dataDirectory() + "/Documents/Digital Editions/sample.epub");
		intent.putExtra("id", livro.getId());
		host.start(intent, -1);
		return settled();
	}

	void search(String query) {
		// The search intent goes to the newest activity on the stack as a new intent, and 300 ms
		// let the search start.
		host.stack.get(host.stack.size() - 1).newIntent(new Intent(Intent.ACTION_SEARCH).putExtra("query", query));
		host.run(300);
	}

	@Test
	public void thePhoneReaderSearchListsThePagesOfTheHitsAndJumpsToOne() throws Exception {
		Pagina p = startPhoneReader();

		search("farol");
		// The wait ends once four hits are collected and rows for pages 1 and 4 show in the result
		// dialog while isFinalizado is still false. Picking the page 2 row jumps to pos=1175.
		assertTrue(host.runUntil(() -> !p.searchResultView.isFinalizado() && p.indiceSearchArray.size() == 4 && find(alert().getWindow().getDecorView(), "Página 1") != null && find(alert().getWindow().getDecorView(), "Página 4") != null, 5000));
		find(alert().getWindow().getDecorView(), "Página 2").performClick();
		settled();
		assertEquals("pos=1175", p.currentBookmark);

		search("baleia azul");
		// A query with no hit ends on a message dialog.
		assertTrue(host.runUntil(() -> "Texto não encontrado".equals(String.valueOf(shadowOf(alert()).getMessage())), 5000));
	}

	@Test
	public void settingsChangeTheFontBrightnessBackgroundAndMargins() throws Exception {
		Pagina p = open("sample.epub", "pos=0");

		// Settings rows as this test picks them: 0 font, 1 brightness, 2 background, 3 margins.
		// The vertical mode test picks 4 for the reading mode.
		menu(p, "Configurações");
		pick(0);
		View font = p.findViewById(R.id.fontView);
		// One A+ saves a font size of 20; three A- presses then show 9 in the size label.
		find(font, "A+").performClick();
		settled();
		assertEquals(20, saved(p).getFontSize());
		find(font, "A-").performClick();
		find(font, "A-").performClick();
		find(font, "A-").performClick();
		settled();
		assertEquals("9", ((TextView) font.findViewById(R.id.textFontSize)).getText().toString());

		menu(p, "Configurações");
		pick(1);
		((SeekBar) alert().findViewById(R.id.seekBrilho)).setProgress(128);
		// Progress 128 on the brightness bar is expected to set the window brightness to 0.5,
		// within 0.001.
		assertEquals(0.5f, p.getWindow().getAttributes().screenBrightness, 0.001);

		menu(p, "Configurações");
		pick(2);
		// The background list has three colours; row 1 switches the page view to sepia.
		assertEquals(Arrays.asList("Normal", "Sépia", "Noturno"), Arrays.asList(items()));
		pick(1);
		assertEquals(PaginaView.COLOR_SEPHIA, p.image02.color_method);

		menu(p, "Configurações");
		pick(3);
		SeekBar margin = (SeekBar) alert().findViewById(R.id.seekMargenH);
		// Both listener calls are made by hand: the change sets the margin and the end of the
		// touch applies it. The row then holds a border width of 60 and the page is rendered again
		// with a bookmark.
		shadowOf(margin).getOnSeekBarChangeListener().onProgressChanged(margin, 60, true);
		shadowOf(margin).getOnSeekBarChangeListener().onStopTrackingTouch(margin);
		settled();
		assertEquals(60, saved(p).getBorderWidth());
		assertNotNull(p.image02.bookmark);
	}

	@Test
	public void theVerticalReadingModeScrollsToTheNextScreen() throws Exception {
		LivroCliente livro = store("sample.epub", "pos=0");
		livro.setFontSize(4); // a stored step: 4 * 4 + 9
		Database.getInstance().livro.update(Database.getInstance().user.getLoggedUser(), livro);
		((Shelf) host.stack.get(0).get()).openBook(livro);
		Pagina p = settled();

		// Row 4 opens the reading mode choice, whose row 1 replaces the reader with a vertical
		// flow reader for the same book; the stored step arrives there as font size 25.
		menu(p, "Configurações");
		pick(4);
		pick(1);
		PaginaFlow f = (PaginaFlow) settled();
		assertTrue(f instanceof PaginaTabFlow);
		assertEquals(25, f.fontSize);
		assertEquals(p.livro.getId(), f.livro.getId());

		String next = f.nextBookmark;
		SaraivaVerticalScroll g = (SaraivaVerticalScroll) f.findViewById(R.id.hSV);
		// Scrolling to the three page heights summed minus the screen height puts the bottom of
		// the third page at the bottom of the screen. A move event there is expected to load the
		// next screen, so the current bookmark becomes the one read before.
		g.scrollTo(0, f.image01.imageHeight + f.image02.imageHeight + f.image03.imageHeight - Configuration.screenHeight);
		long t = SystemClock.uptimeMillis();
		g.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, 300, 0));
		settled();
		assertEquals(next, f.currentBookmark);
	}

	@Test
	public void multimediaPlaysVideoAudioShowsImagesAndSaysWhenAFileIsMissing() throws Exception {
		// Page 1 of the PDF gets six links in links.xml under the book id's files folder: two
		// images, a sound, a video, a presentation of the two images and a web link, on a 600 by
		// 800 page.
		LivroCliente livro = store("sample.pdf", "page=1");
		String id = livro.getId();
		File links = new File(Configuration.dataDirectory() + "/files/" + id + "/links.xml");
		links.getParentFile().mkdirs();
		Files.write(links.toPath(), ("<links><page NUMBER=\"1\" W=\"600\" H=\"800\">"
				+ "<link REF=\"M001\" TYPE=\"IMAGEM\" NAME=\"Mapa\" X=\"120\" Y=\"200\"/>"
				+ "<link REF=\"M002\" TYPE=\"AUDIO\" NAME=\"Floresta\" X=\"300\" Y=\"200\"/>"
				+ "<link REF=\"M003\" TYPE=\"VIDEO\" NAME=\"Filme\" X=\"300\" Y=\"500\"/>"
				+ "<link REF=\"M004\" TYPE=\"IMAGEM\" NAME=\"Foto\" X=\"120\" Y=\"500\"/>"
				+ "<link REF=\"M005\" TYPE=\"APRESENTACAO\" NAME=\"Slides\" X=\"120\" Y=\"650\"><link REF=\"M001\" TYPE=\"IMAGEM\"/><link REF=\"M004\" TYPE=\"IMAGEM\"/></link>"
				+ "<link REF=\"http://www.ereader.example/mapa\" TYPE=\"LINK\" NAME=\"Site\" X=\"300\" Y=\"650\"/>"
				+ "</page></links>").getBytes("UTF-8"));
		// Media files sit on external storage under the book id. The map and the sound are copied,
		// the video is sixteen zero bytes, and the photo's file is never written, so one of the
		// four references below points to a missing file.
		File media = new File(android.os.Environment.getExternalStorageDirectory() + "/" + Configuration.path + "/media/" + id);
		media.mkdirs();
		Files.copy(new File("stubs/data/media/M001/mapa.png").toPath(), new File(media, "mapa.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(new File("stubs/data/media/M002/floresta.wav").toPath(), new File(media, "floresta.wav").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.write(new File(media, "filme.mp4").toPath(), new byte[16]);
		Database.getInstance().download.putFileRefence(id, "M001", "mapa.png", "Mapa");
		Database.getInstance().download.putFileRefence(id, "M002", "floresta.wav", "Floresta");
		Database.getInstance().download.putFileRefence(id, "M003", "filme.mp4", "Filme");
		Database.getInstance().download.putFileRefence(id, "M004", "foto.png", "Foto");
		// Robolectric's media player needs media info for a data source before playing it. A
		// duration of 1000 ms lets playback end and the audio fragment go away within the 1.5 s
		// run later.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(new File(media, "floresta.wav").getAbsolutePath()),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		((Shelf) host.stack.get(0).get()).openBook(livro);
		Pagina p = settled();

		// The hotspot of the page's image opens the image viewer.
		PDFLinkHandler.VOLink icon = Database.getInstance().livro.pdfLinkHandler.convertCoord(Database.getInstance().livro.pdfLinkHandler.listLinksOfPage(1).get(0),
				p.image02.currentImageWidth, p.image02.currentImageHeight, 0F);
		// The link's coordinates are converted to the shown image size and the tap goes to its
		// centre. It is shifted right by half the gap between screen width and image width,
		// because the page is centred, plus 1 px to fall inside.
		tap(p.image02, (int) (icon.x + icon.w / 2) + Configuration.screenWidth / 2 - p.image02.currentImageWidth / 2 + 1, (int) (icon.y + icon.h / 2) + 1);
		assertTrue(host.top() instanceof ImageViewer);
		host.top().finish();
		host.run(300);

		menu(p, "Índice Multimídia");
		// Index rows as the test uses them: 2 opens the video player, 1 the audio fragment, 6 the
		// web link, 4 an image of the presentation and 3 the image without a file.
		android.widget.ListView list = (android.widget.ListView) host.dialog().findViewById(R.id.listview);
		list.performItemClick(null, 2, 2);
		host.run(300);
		assertTrue(host.top() instanceof SDRMediaPlayer);
		host.top().finish();
		host.run(300);

		list.performItemClick(null, 1, 1);
		host.run(300);
		assertTrue(p.getSupportFragmentManager().findFragmentByTag("Font") instanceof AudioFragment);
		host.run(1500);
		assertNull(p.audioFragment);

		// The presentation's hotspot opens the gallery of the files it finds (the missing one is
		// left out); a link of the index opens the browser.
		host.dialog().dismiss();
		// The fifth link of the page is the presentation. Its gallery gets the found files as
		// absolute paths, each followed by a semicolon.
		PDFLinkHandler.VOLink slides = Database.getInstance().livro.pdfLinkHandler.convertCoord(Database.getInstance().livro.pdfLinkHandler.listLinksOfPage(1).get(4),
				p.image02.currentImageWidth, p.image02.currentImageHeight, 0F);
		tap(p.image02, (int) (slides.x + slides.w / 2) + Configuration.screenWidth / 2 - p.image02.currentImageWidth / 2 + 1, (int) (slides.y + slides.h / 2) + 1);
		assertTrue(host.top() instanceof ImageGalleryViewer);
		assertEquals(new File(media, "mapa.png").getAbsolutePath() + ";", host.top().getIntent().getStringExtra("filenames"));
		host.top().finish();
		host.run(300);
		menu(p, "Índice Multimídia");
		list = (android.widget.ListView) host.dialog().findViewById(R.id.listview);
		list.performItemClick(null, 6, 6);
		// A web link row starts a view intent with the link's address, read from the application's
		// record of started activities.
		Intent web = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.ereader.example/mapa", web.getDataString());

		// A row of a presentation's item opens that item.
		list.performItemClick(null, 4, 4);
		host.run(300);
		assertTrue(host.top() instanceof ImageViewer);
		host.top().finish();
		host.run(300);

		list.performItemClick(null, 3, 3);
		// The row whose file was never written gives a not-found message instead of a viewer.
		assertEquals("Não foi possivel encontrar o arquivo", shadowOf(alert()).getMessage());
	}
}
