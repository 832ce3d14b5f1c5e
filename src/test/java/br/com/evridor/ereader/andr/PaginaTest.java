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
import android.view.MenuItem;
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
import org.robolectric.fakes.RoboMenu;

import stub.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PaginaTest {

	@Rule
	public AppHost host = new AppHost();

	/** Starts the app and stores a test book (no side margins, 100 px above and below) for the logged-in user. */
	LivroCliente store(String file, String bookmark) throws Exception {
		host.launch(null);
		host.run(3000);
		File dir = new File(Configuration.dataDirectory() + "/Documents/Digital Editions/");
		dir.mkdirs();
		Files.copy(new File("stubs/data/books/" + file).toPath(), new File(dir, file).toPath(), StandardCopyOption.REPLACE_EXISTING);
		User user = Database.getInstance().user.getLoggedUser();
		LivroCliente livro = new LivroCliente();
		livro.setId("L-" + file);
		livro.setNomeExtenso("Livro " + file);
		livro.setFormato(file.endsWith(".pdf") ? "PDF" : "EPUB");
		livro.setTipoDRM("");
		livro.setFilename(file);
		Database.getInstance().livro.insert(user, livro, 0);
		livro = Database.getInstance().livro.getById(user, livro.getId());
		livro.setCurrentBookmark(bookmark);
		livro.setBorderWidth(0);
		livro.setBorderHeight(100);
		Database.getInstance().livro.update(user, livro);
		return livro;
	}

	/** Opens the book from the shelf, as a pick in its details panel does. */
	Pagina open(String file, String bookmark) throws Exception {
		LivroCliente livro = store(file, bookmark);
		((Shelf) host.stack.get(0).get()).openBook(livro);
		return settled();
	}

	Pagina settled() {
		host.runUntil(() -> host.top() instanceof Pagina && ((Pagina) host.top()).loaded && ((Pagina) host.top()).loadingDialog == null
				&& ((Pagina) host.top()).renderCount <= 0, 10000);
		host.run(500);
		return (Pagina) host.top();
	}

	/** Picks an item of the reader's options menu by its title. */
	void menu(Pagina p, String title) {
		RoboMenu m = new RoboMenu(p);
		p.onCreateOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			MenuItem item = m.getItem(i);
			if (title.equals(item.getTitle())) {
				p.onOptionsItemSelected(item);
				host.run(200);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	void touch(View v, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	void tap(View v, int x, int y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
		host.run(1000);
	}

	AlertDialog alert() {
		return (AlertDialog) host.dialog();
	}

	String[] items() {
		CharSequence[] items = shadowOf(alert()).getItems();
		String[] s = new String[items.length];
		for (int i = 0; i < s.length; i++) {
			s[i] = items[i].toString();
		}
		return s;
	}

	void pick(int item) {
		shadowOf(alert()).clickOnItem(item);
		settled();
	}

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
		return Database.getInstance().livro.getById(Database.getInstance().user.getLoggedUser(), p.livro.getId());
	}

	@Test
	public void opensTheBookAtItsSavedPositionWithItsNeighboursAndReportsTheUse() throws Exception {
		Pagina p = open("sample.pdf", "page=1");

		assertTrue(p instanceof PaginaTabNormal);
		assertEquals("page=1", p.image02.bookmark);
		assertEquals("page=0", p.image01.bookmark);
		assertEquals("page=2", p.image03.bookmark);
		assertEquals("L-sample.pdf", p.getSharedPreferences("LOCAL", 0).getString("lastBookId", null));
		tap(p.image02, 500, 300);
		assertTrue(host.screen().contains("Página atual: 1"));
		assertEquals(33, p.pageSlider.getProgress());
		LocalServer server = LocalServer.start();
		assertTrue(host.runUntil(() -> server.reportLines().stream().anyMatch(l -> l.contains("|L-sample.pdf|")), 3000));
	}

	@Test
	public void tapsOnTheEdgesAndFlingsTurnThePageAndSaveThePosition() throws Exception {
		Pagina p = open("sample.epub", "pos=0");
		String next = p.nextBookmark;

		tap(p.image02, 1000, 300);
		assertEquals(next, p.currentBookmark);
		assertEquals(next, saved(p).getCurrentBookmark());
		assertTrue(saved(p).getPercLido() > 0);

		tap(p.image02, 20, 300);
		assertEquals("pos=0", p.currentBookmark);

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

		l.onProgressChanged(p.pageSlider, 100, true);
		l.onStopTrackingTouch(p.pageSlider);
		settled();

		assertEquals(p.totalPages - 1, (int) NativeLib.getInstance().getPageLocationFromBookmark(p.currentBookmark));
		assertEquals("Página atual: " + (p.totalPages - 1), ((TextView) p.findViewById(R.id.sliderTextMiddle)).getText().toString());
	}

	@Test
	public void theTableOfContentsListsTheChaptersAndJumps() throws Exception {
		Pagina p = open("sample.epub", "pos=0");

		menu(p, "Índice");
		assertEquals(Arrays.asList("Página: 0 - Capítulo 1 - A ilha", "Página: 1 - Capítulo 2 - Neblina", "Página: 2 - Capítulo 3 - A tempestade"),
				Arrays.asList(items()));
		pick(2);
		assertEquals("pos=2650", p.currentBookmark);
	}

	@Test
	public void aBookWithoutTableOfContentsSaysSo() throws Exception {
		Pagina p = open("notoc.epub", "");

		menu(p, "Índice");
		assertEquals("Este livro não contem índice", shadowOf(alert()).getMessage());
	}

	@Test
	public void pageBookmarksToggleShowTheRibbonAndJump() throws Exception {
		Pagina p = open("sample.epub", "pos=1466");

		menu(p, "Marcador");
		host.run(500);
		assertEquals(View.VISIBLE, p.image02.bookmarkImageView.getVisibility());
		tap(p.image02, 1000, 300);
		assertEquals(View.INVISIBLE, p.image02.bookmarkImageView.getVisibility());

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

		menu(p, "Anotação");
		((EditText) alert().findViewById(R.id.textComment)).setText("Ler de novo");
		alert().findViewById(R.id.buttonSave).performClick();
		host.run(500);
		assertEquals(1, p.image02.annotationsView.size());

		((View) p.image02.annotationsView.get(0)).performClick();
		assertEquals("Ler de novo", ((EditText) alert().findViewById(R.id.textComment)).getText().toString());
		((EditText) alert().findViewById(R.id.textComment)).setText("Ler com calma");
		alert().findViewById(R.id.buttonSave).performClick();

		menu(p, "Anotações");
		assertEquals(Arrays.asList("Página 1 - Ler com calma"), Arrays.asList(items()));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(p).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Caderno de Anotações - Livro sample.epub", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		((View) p.image02.annotationsView.get(0)).performClick();
		alert().findViewById(R.id.buttonCancel).performClick();
		host.run(500);
		assertEquals(0, p.image02.annotationsView.size());
		assertEquals(0, Database.getInstance().annotation.list(p.livro).size());
	}

	@Test
	public void aLongPressSelectsTextThatIsMarkedEditedAndDeleted() throws Exception {
		Pagina p = open("sample.epub", "pos=0");
		PaginaView v = p.image02;

		touch(v, MotionEvent.ACTION_DOWN, 200, 100);
		Thread.sleep(1100);
		host.run(1100);
		assertTrue(v.isShowWingMarker);
		assertNotNull(find(v, "Comentário"));
		assertNotNull(find(v, "Cancelar"));

		// Dragging the end marker moves it (an EPUB has no PDF grid to check against).
		int x = v.markerViewStop.lastPosX + 15, y = v.markerViewStop.lastPosY + 15;
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_MOVE, x + 200, y);
		touch(v, MotionEvent.ACTION_UP, x + 200, y);
		host.run(500);
		assertEquals(x + 200 - 15, v.markerViewStop.lastPosX);

		find(v, "Marcar").performClick();
		host.run(500);
		assertEquals(1, Database.getInstance().highlight.list(p.livro).size());
		assertFalse(v.isShowWingMarker);

		menu(p, "Marcações");
		assertEquals(Arrays.asList("Página 0"), Arrays.asList(items()));

		tap(v, 389, 108);
		assertEquals("", ((EditText) alert().findViewById(R.id.textComment)).getText().toString());
		alert().findViewById(R.id.buttonCancel).performClick();
		host.run(500);
		assertEquals(0, Database.getInstance().highlight.list(p.livro).size());
	}

	@Test
	public void anInternalLinkShowsItsBoxAndItsButtonJumps() throws Exception {
		Pagina p = open("sample.epub", "pos=0");

		tap(p.image02, 288, 127);
		assertTrue(p.image02.isShowWingLink);
		ViewGroup box = p.image02.markerLayout;
		box.getChildAt(box.getChildCount() - 1).performClick();
		settled();
		assertEquals("pos=2650", p.currentBookmark);
	}
}
