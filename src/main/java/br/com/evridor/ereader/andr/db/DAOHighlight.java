/*
 * Reads and writes rows of the highlight table, fetching the shared handle from
 * Database.getInstance().getDb() on every call and closing each cursor or compiled statement
 * before returning. list loads all highlights of a book, get returns the first stored highlight
 * whose page span covers a position, and highlightsForPage filters an already loaded list in
 * memory without touching the database. The two position checks treat the span's end differently:
 * get includes pageEnd, highlightsForPage excludes it.
 */
package br.com.evridor.ereader.andr.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.evridor.ereader.andr.entity.Highlight;
import br.com.evridor.ereader.andr.entity.LivroCliente;

import java.util.ArrayList;
import java.util.List;

public class DAOHighlight {
	
	/**
	 * The methods below each take their own handle into a local variable of the same name, which
	 * shadows this field.
	 */
	public SQLiteDatabase db;

	public List<Highlight> list(LivroCliente livro) {
		List<Highlight> highlightList = new ArrayList<Highlight>();

		SQLiteDatabase db = Database.getInstance().getDb();

		// The book id is bound as a string parameter, and rows come back in whatever order SQLite
		// yields.
		Cursor result = db
				.rawQuery(
						"select  id, bookmarkStart, bookmarkEnd, pageStart, pageEnd, bookId,  text from highlight where bookId=?",
						new String[] { String.valueOf(livro.getId()) });

		Highlight highlight;

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		result.moveToFirst();
		while (result.isAfterLast() == false) {

			highlight = new Highlight();
			// The index walks the columns in select order (id at 0 through text at 6), so the
			// setters must keep that order; the bookmarkEnd column lands in bookmarkStop.
			int index = 0;
			highlight.setId(result.getInt(index++));
			highlight.setBookmarkStart(result.getString(index++));
			highlight.setBookmarkStop(result.getString(index++));
			highlight.setPageStart(result.getFloat(index++));
			highlight.setPageEnd(result.getFloat(index++));
			highlight.setBookId(result.getString(index++));
			highlight.setText(result.getString(index++));

			highlightList.add(highlight);
			result.moveToNext();
		}

		result.close();
		return highlightList;

	}

	public Highlight get(LivroCliente livro, double posicao) {
		SQLiteDatabase db = Database.getInstance().getDb();

		// The position is written into the SQL text using Java's double-to-string form, and both
		// bounds are inclusive: position 12.5 matches a row with pageStart 12.0 and pageEnd 12.5.
		Cursor result = db
				.rawQuery(
						"select  id, bookmarkStart, bookmarkEnd, pageStart, pageEnd, bookId,  text from highlight where bookId=?"
								+ " and "
								+ posicao
								+ " >= pageStart and " + posicao + "  <= pageEnd",
						new String[] { String.valueOf(livro.getId()) });

		Highlight highlight = null;

		result.moveToFirst();
		// The loop reads at most one row because of the break below; with no matching row,
		// highlight stays null and null is returned.
		while (result.isAfterLast() == false) {

			highlight = new Highlight();
			int index = 0;
			highlight.setId(result.getInt(index++));
			highlight.setBookmarkStart(result.getString(index++));
			highlight.setBookmarkStop(result.getString(index++));
			highlight.setPageStart(result.getFloat(index++));
			highlight.setPageEnd(result.getFloat(index++));
			highlight.setBookId(result.getString(index++));
			highlight.setText(result.getString(index++));

			break;
		}

		result.close();
		return highlight;
	}      
	
	/**
	 * Returns null for a null list rather than an empty one. The raw list is cast element by
	 * element, so any non-Highlight entry throws ClassCastException. The end is exclusive:
	 * pageStart 3 and pageEnd 5 match position 4.9 but not 5.
	 */
	public ArrayList highlightsForPage(List listHighlight, double posicao){
	    ArrayList<Highlight> array = new ArrayList<Highlight>();
	    Highlight h;
	    if(listHighlight == null){
	        return null;
	    }else{
	        for(int x = 0; x < listHighlight.size(); x++){
	            h = (Highlight) listHighlight.get(x);
	            if(posicao >= h.getPageStart() && posicao < h.getPageEnd()){
	                array.add(h);
	            }
	        }
	        
	        return array;
	        
	    }
	}

	/**
	 * Deletes by id alone, and the book argument does not enter the statement. It returns true
	 * whether or not a row matched.
	 */
	public boolean removeHighlight(LivroCliente livro, int id) {
		SQLiteDatabase db = Database.getInstance().getDb();

		SQLiteStatement stmt = db
				.compileStatement("delete from highlight where id=?");

		int index = 1;
		stmt.bindLong(index++, id);
		stmt.execute();
		stmt.close();

		return true;
	}

	/**
	 * The id is not in the column list, and the row id returned by executeInsert is not stored
	 * back, so the passed object's id is left unchanged. Android's bindString throws
	 * IllegalArgumentException for null, so all four string fields must be set.
	 */
	public void insert(Highlight highlight) {
		SQLiteDatabase db = Database.getInstance().getDb();

		SQLiteStatement stmt = db
				.compileStatement("insert into highlight ( bookmarkStart, bookmarkEnd, pageStart, pageEnd, bookId, text ) values (?,?,?,?,?,?)");

		int index = 1;
		stmt.bindString(index++, highlight.getBookmarkStart());
		stmt.bindString(index++, highlight.getBookmarkStop() );
		stmt.bindDouble(index++, highlight.getPageStart());
		stmt.bindDouble(index++, highlight.getPageEnd());
		stmt.bindString(index++, highlight.getBookId());
		stmt.bindString(index++, highlight.getText());

		stmt.executeInsert();
		stmt.close();
	}

	/**
	 * Only the text column changes, and the row is chosen by the highlight's id.
	 */
	public void updateText(Highlight highlight) {
		SQLiteDatabase db = Database.getInstance().getDb();

		SQLiteStatement stmt = db
				.compileStatement("update highlight set text=? where id=?");

		int index = 1;
		stmt.bindString(index++, highlight.getText());
		stmt.bindLong(index++, highlight.getId());

		stmt.execute();
		stmt.close();
	}

}
