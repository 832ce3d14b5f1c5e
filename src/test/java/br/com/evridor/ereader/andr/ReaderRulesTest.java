/*
 * Checks reader rules that need no screen: how the index text becomes chapter entries, and which
 * bookmarks, notes and highlights belong to a screen by its page position. Each test builds its
 * objects directly and calls one rule at a time.
 */
package br.com.evridor.ereader.andr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.evridor.ereader.andr.db.DAOAnnotation;
import br.com.evridor.ereader.andr.db.DAOBookmark;
import br.com.evridor.ereader.andr.db.DAOHighlight;
import br.com.evridor.ereader.andr.entity.Annotation;
import br.com.evridor.ereader.andr.entity.Bookmark;
import br.com.evridor.ereader.andr.entity.Highlight;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {

	@Test
	public void theTableOfContentsKeepsOnlyWholeTriplesWithABookmark() {
		// The activity is only built, not created, so no layout or book loading runs; parseToc
		// needs just an instance.
		Pagina p = Robolectric.buildActivity(PaginaTabNormal.class).get();

		// The text is read as triples of a number, a name and a bookmark. (0, Cap 1, pos=0) and
		// (0, Cap 2, pos=90) are kept, (1, Sem marca, empty) is dropped for its missing bookmark,
		// and the trailing (1, Sec) is incomplete, leaving two entries.
		List toc = p.parseToc("0|Cap 1|pos=0|1|Sem marca||0|Cap 2|pos=90|1|Sec");

		assertEquals(2, toc.size());
		assertEquals("Cap 2", ((HashMap) toc.get(1)).get("nome"));
		assertEquals("pos=90", ((HashMap) toc.get(1)).get("bookmark"));
		assertEquals(0, p.parseToc(null).size());
	}

	@Test
	public void aScreenMatchesTheMarksAndNotesThatStartOnItUpToTheNextScreen() {
		Bookmark b = new Bookmark();
		b.setPageStart(1.5f);
		b.setPageEnd(3f);
		Bookmark last = new Bookmark();
		last.setPageStart(7f); // the last screen has no next one: its end is 0
		DAOBookmark bookmarks = new DAOBookmark();

		// A screen matches when its position is at or past the start and before the end: 1.5
		// matches [1.5, 3) and 3 does not. A mark whose end is left at 0 still matches at its
		// start 7, and a null list matches nothing.
		assertTrue(bookmarks.isBookmark(Arrays.asList(b), 1.5f));
		assertFalse(bookmarks.isBookmark(Arrays.asList(b), 3f));
		assertTrue(bookmarks.isBookmark(Arrays.asList(last), 7f));
		assertFalse(bookmarks.isBookmark(null, 1.5f));

		Annotation a = new Annotation();
		a.setPageStart(1.5f);
		a.setPageEnd(3f);
		DAOAnnotation notes = new DAOAnnotation();
		// Notes use the same half-open range, 2 inside [1.5, 3) and 3 outside; a null list gives
		// an empty list.
		assertEquals(1, notes.annotationsForPage(Arrays.asList(a), 2f).size());
		assertEquals(0, notes.annotationsForPage(Arrays.asList(a), 3f).size());
		assertEquals(0, notes.annotationsForPage(null, 2f).size());
	}

	@Test
	public void highlightsBelongToThePagesTheySpanAndANullListGivesNone() {
		Highlight h = new Highlight();
		h.setPageStart(1f);
		h.setPageEnd(2f);
		DAOHighlight highlights = new DAOHighlight();

		// Highlights also span [start, end): 1.5 lies in [1, 2) and 2 does not. Unlike notes, a
		// null list gives null, so callers must check for it.
		assertEquals(1, highlights.highlightsForPage(Arrays.asList(h), 1.5).size());
		assertEquals(0, highlights.highlightsForPage(Arrays.asList(h), 2).size());
		assertNull(highlights.highlightsForPage(null, 1.5));
	}
}
