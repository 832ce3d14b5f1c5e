/*
 * Reads and writes annotation rows through the shared Database connection. list loads one book's
 * annotations ordered by pageStart, and annotationsForPage then filters such a list in memory for
 * a reading position without touching the database. insert, updateText and removeAnnotation each
 * change a single row.
 */
package br.com.evridor.ereader.andr.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.evridor.ereader.andr.entity.Annotation;
import br.com.evridor.ereader.andr.entity.LivroCliente;

import java.util.ArrayList;
import java.util.List;

public class DAOAnnotation {

	public List<Annotation> list(LivroCliente livro) {
		List<Annotation> annotationList = new ArrayList<Annotation>();

		SQLiteDatabase db = Database.getInstance().getDb();

		// The column order here must match the index order used to fill each Annotation below.
		Cursor result = db
				.rawQuery(
						"select  id, bookmarkStart, bookmarkEnd, pageStart, pageEnd, bookId, username, text from annotation where bookId=? order by pageStart",
						new String[] { String.valueOf(livro.getId()) });

		Annotation annotation;

		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop does
		// not run and the list stays empty.
		result.moveToFirst();
		while (result.isAfterLast() == false) {

			annotation = new Annotation();
			int index = 0;
			annotation.setId(result.getInt(index++));
			annotation.setBookmarkStart(result.getString(index++));
			// The bookmarkEnd column is stored as bookmarkStop.
			annotation.setBookmarkStop(result.getString(index++));
			annotation.setPageStart(result.getFloat(index++));
			annotation.setPageEnd(result.getFloat(index++));
			annotation.setBookId(result.getString(index++));
			annotation.setUsername(result.getString(index++));
			annotation.setText(result.getString(index++));

			annotationList.add(annotation);
			result.moveToNext();
		}

		result.close();
		return annotationList;
	}

	public List<Annotation> annotationsForPage(List listAnnotation, float posicao) {
		ArrayList<Annotation> array = new ArrayList<Annotation>();
		if (listAnnotation != null) {
			for (Object o : listAnnotation) {
				Annotation a = (Annotation) o;
				// Keeps annotations whose range holds the position: pageStart 0.25 and pageEnd
				// 0.30 match 0.25 and 0.29 but not 0.30, and a position equal to pageStart also
				// matches when pageEnd is not above pageStart. A null list yields an empty one.
				if (posicao >= a.getPageStart() && (posicao < a.getPageEnd() || posicao == a.getPageStart())) {
					array.add(a);
				}
			}
		}
		return array;
	}

	public boolean removeAnnotation(LivroCliente livro, int id) {
		SQLiteDatabase db = Database.getInstance().getDb();

		SQLiteStatement stmt = db.compileStatement("delete from annotation where id=?");
		stmt.bindLong(1, id);
		stmt.execute();
		stmt.close();

		return false;
	}

	public void insert(Annotation annotation) {
		SQLiteDatabase db = Database.getInstance().getDb();

		// The id column is left out, so the database assigns it; the annotation object keeps
		// whatever id it had.
		db.execSQL("insert into annotation ( bookmarkStart, bookmarkEnd, pageStart, pageEnd, bookId, username, text ) values (?,?,?,?,?,?,?)",
				new Object[] { annotation.getBookmarkStart(), annotation.getBookmarkStop(), annotation.getPageStart(),
						annotation.getPageEnd(), annotation.getBookId(), annotation.getUsername(), annotation.getText() });
	}

	public void updateText(Annotation annotation) {
		SQLiteDatabase db = Database.getInstance().getDb();

		SQLiteStatement stmt = db.compileStatement("update annotation set text=? where id=?");
		// Android's bindString rejects null, so an annotation with null text throws here.
		stmt.bindString(1, annotation.getText());
		stmt.bindLong(2, annotation.getId());
		stmt.execute();
		stmt.close();
	}
}
