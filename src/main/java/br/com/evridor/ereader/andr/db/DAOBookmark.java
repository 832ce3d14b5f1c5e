/*
 * Reads and writes bookmark rows through the shared Database connection. matches decides whether a
 * bookmark covers a reading position. isBookmark applies it to a list already loaded by list, and
 * removeBookmark applies it to a fresh load, so the two agree as long as the list passed in still
 * matches the table.
 */
package br.com.evridor.ereader.andr.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.evridor.ereader.andr.entity.Bookmark;
import br.com.evridor.ereader.andr.entity.LivroCliente;

import java.util.ArrayList;
import java.util.List;

public class DAOBookmark {

	public List<Bookmark> list(LivroCliente livro) {
		List<Bookmark> bookmarkList = new ArrayList<Bookmark>();

		SQLiteDatabase db = Database.getInstance().getDb();

		// The column order must match the indexes read below; rows come back sorted by pageStart.
		Cursor result = db
				.rawQuery(
						"select  id, bookmarkStart, bookmarkEnd, pageStart, pageEnd, bookId, username from bookmark where bookId=? order by pageStart",
						new String[] { String.valueOf(livro.getId()) });

		Bookmark bookmark;

		result.moveToFirst();
		while (result.isAfterLast() == false) {

			bookmark = new Bookmark();
			int index = 0;
			bookmark.setId(result.getInt(index++));
			bookmark.setBookmarkStart(result.getString(index++));
			bookmark.setBookmarkStop(result.getString(index++));
			bookmark.setPageStart(result.getFloat(index++));
			bookmark.setPageEnd(result.getFloat(index++));
			bookmark.setBookId(result.getString(index++));
			bookmark.setUsername(result.getString(index++));

			bookmarkList.add(bookmark);
			result.moveToNext();
		}

		result.close();
		return bookmarkList;
	}

	/** The mark of a screen starts where the screen starts (a mark on the last screen has no end). */
	private static boolean matches(Bookmark b, float pos) {
		// Example: pageStart 0.5 with pageEnd 0.6 matches 0.5 and 0.55 but not 0.6; with pageEnd
		// 0, only 0.5 itself matches.
		return b.getPageStart() <= pos && (pos < b.getPageEnd() || pos == b.getPageStart());
	}

	public boolean isBookmark(List bookmarks, float pos) {
		if (bookmarks == null) {
			return false;
		}
		for (Object b : bookmarks) {
			if (matches((Bookmark) b, pos)) {
				return true;
			}
		}
		return false;
	}

	public void removeBookmark(LivroCliente livro, float pos) {
		SQLiteDatabase db = Database.getInstance().getDb();

		// Every stored mark that matches pos is deleted, not just the first, each through its own
		// statement.
		for (Bookmark b : list(livro)) {
			if (matches(b, pos)) {
				SQLiteStatement stmt = db.compileStatement("delete from bookmark where id=?");
				stmt.bindLong(1, b.getId());
				stmt.execute();
				stmt.close();
			}
		}
	}

	public void insert(Bookmark bookmark) {
		SQLiteDatabase db = Database.getInstance().getDb();

		// id is left out, so the database assigns it.
		db.execSQL("insert into bookmark ( bookmarkStart, bookmarkEnd, pageStart, pageEnd, bookId, username ) values (?,?,?,?,?,?)",
				new Object[] { bookmark.getBookmarkStart(), bookmark.getBookmarkStop(), bookmark.getPageStart(),
						bookmark.getPageEnd(), bookmark.getBookId(), bookmark.getUsername() });
	}
}
