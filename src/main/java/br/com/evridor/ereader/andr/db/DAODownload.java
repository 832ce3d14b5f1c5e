/*
 * Keeps the download table and the filereferences table through the shared Database connection.
 * Every download read goes through query, which maps the COLUMNS select by position into
 * VODownload objects. insertDownload skips duplicates, update rewrites a row by id, and reset sets
 * every row's status to 1. File references map a book id and a ref to a filename and a name, with
 * at most one row per pair as long as rows are written through putFileRefence.
 */
package br.com.evridor.ereader.andr.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.evridor.ereader.andr.entity.VODownload;

import java.util.ArrayList;
import java.util.List;

/**
 * Download queue (table download) and the multimedia file references of each book (table
 * filereferences).
 */
public class DAODownload {

	/**
	 * The select's column order is the order in which query reads by index, so change both
	 * together.
	 */
	private static final String COLUMNS = "select id, url, status, suportResume, type, filename, bookId, username, mtime from download";

	private List<VODownload> query(String sql, String[] args) {
		List<VODownload> list = new ArrayList<VODownload>();
		Cursor result = Database.getInstance().getDb().rawQuery(sql, args);
		// moveToNext from the cursor's start position visits every row, and an empty result gives
		// an empty list.
		while (result.moveToNext()) {
			VODownload vo = new VODownload();
			int index = 0;
			vo.setId(result.getInt(index++));
			vo.setUrl(result.getString(index++));
			vo.setStatus(result.getInt(index++));
			vo.setSuportResume(result.getInt(index++));
			vo.setType(result.getString(index++));
			vo.setFilename(result.getString(index++));
			vo.bookId = result.getString(index++);
			vo.setUsername(result.getString(index++));
			vo.setMtime(result.getLong(index++));
			list.add(vo);
		}
		result.close();
		return list;
	}

	/** A row already queued for the same user, book and url is not queued again. */
	public void insertDownload(String url, int status, int suportResume, String type, String filename, String bookId, String username, long mtime) {
		SQLiteDatabase db = Database.getInstance().getDb();
		// The duplicate test covers only bookId, type, url and username; status, filename and
		// mtime are not compared. A null url is stored as NULL, and ifnull turns it into '', so it
		// matches the '' passed for a null argument.
		Cursor result = db.rawQuery("select id from download where bookId=? and type=? and ifnull(url,'')=? and username=?",
				new String[] { bookId, type, url == null ? "" : url, username });
		boolean exists = result.moveToFirst();
		result.close();
		if (!exists) {
			db.execSQL("insert into download (url, status, suportResume, type, filename, bookId, username, mtime) values (?,?,?,?,?,?,?,?)",
					new Object[] { url, status, suportResume, type, filename, bookId, username, mtime });
		}
	}

	public List<VODownload> list() {
		return query(COLUMNS, null);
	}

	public List<VODownload> list(String type, int status) {
		return query(COLUMNS + " where type=? and status=?", new String[] { type, String.valueOf(status) });
	}

	public List<VODownload> listDownloadsByBookId(String type, int status, String bookId) {
		return query(COLUMNS + " where type=? and status=? and bookId=?", new String[] { type, String.valueOf(status), bookId });
	}

	public void update(VODownload vo) {
		// Rewrites every column of the row that has vo's id.
		Database.getInstance().getDb().execSQL("update download set url=?, status=?, suportResume=?, type=?, filename=?, bookId=?, username=?, mtime=? where id=?",
				new Object[] { vo.getUrl(), vo.getStatus(), vo.getSuportResume(), vo.getType(), vo.getFilename(), vo.bookId, vo.getUsername(), vo.getMtime(), vo.getId() });
	}

	public void delete(int id, String type) {
		// Deletes only when both the id and the type match.
		Database.getInstance().getDb().execSQL("delete from download where id=? and type=?", new Object[] { id, type });
	}

	public void deleteDownload(String bookId) {
		Database.getInstance().getDb().execSQL("delete from download where bookId=?", new Object[] { bookId });
	}

	public void clear(String type) {
		Database.getInstance().getDb().execSQL("delete from download where type=?", new Object[] { type });
	}

	public void clear() {
		Database.getInstance().getDb().execSQL("delete from download");
	}

	/** Downloads interrupted by the last run are queued again. */
	public void reset() {
		// Applies to every row, whatever its current status or type.
		Database.getInstance().getDb().execSQL("update download set status=1");
	}

	public void putFileRefence(String bookId, String ref, String filename, String nome) {
		SQLiteDatabase db = Database.getInstance().getDb();
		// Deleting first lets the insert replace any existing row for the same bookId and ref.
		db.execSQL("delete from filereferences where bookId=? and ref=?", new Object[] { bookId, ref });
		db.execSQL("insert into filereferences (bookId, ref, filename, nome) values (?,?,?,?)", new Object[] { bookId, ref, filename, nome });
	}

	private String fileReferenceColumn(String column, String bookId, String ref) {
		// column is joined into the SQL text, so callers pass only fixed column names. With
		// several matching rows the first is read, and with none the result is null.
		Cursor result = Database.getInstance().getDb().rawQuery("select " + column + " from filereferences where bookId=? and ref=?", new String[] { bookId, ref });
		String value = result.moveToFirst() ? result.getString(0) : null;
		result.close();
		return value;
	}

	public String getFileReference(String bookId, String ref) {
		String filename = fileReferenceColumn("filename", bookId, ref);
		// A missing row or a NULL filename gives an empty string, unlike getFileReferenceName,
		// which returns null.
		return filename == null ? "" : filename;
	}

	public String getFileReferenceName(String bookId, String ref) {
		return fileReferenceColumn("nome", bookId, ref);
	}

	public ArrayList<String> listFileReferences(String bookId) {
		ArrayList<String> refs = new ArrayList<String>();
		Cursor result = Database.getInstance().getDb().rawQuery("select ref from filereferences where bookId=?", new String[] { bookId });
		while (result.moveToNext()) {
			refs.add(result.getString(0));
		}
		result.close();
		return refs;
	}

	public void removeFileReference(String bookId) {
		// Removes every reference of the book; its download rows stay until deleteDownload removes
		// them.
		Database.getInstance().getDb().execSQL("delete from filereferences where bookId=?", new Object[] { bookId });
	}
}
