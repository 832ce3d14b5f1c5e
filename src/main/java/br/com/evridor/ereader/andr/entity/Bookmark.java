/*
 * Plain holder for one row of the bookmark table, and also the base of Annotation. DAOBookmark and
 * DAOAnnotation fill it from a row, write it back, and match a reading position against pageStart
 * and pageEnd.
 */
package br.com.evridor.ereader.andr.entity;

/** A mark on the screen that starts at bookmarkStart. */
public class Bookmark {

	/**
	 * Filled from the table's row; on a new mark it stays 0, because insert does not write it.
	 */
	private int id;
	private String bookmarkStart;
	/**
	 * Stored in and read from the bookmarkEnd column.
	 */
	private String bookmarkStop;
	private float pageStart;
	private float pageEnd;
	private String bookId;
	private String username;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBookmarkStart() {
		return bookmarkStart;
	}

	public void setBookmarkStart(String bookmarkStart) {
		this.bookmarkStart = bookmarkStart;
	}

	public String getBookmarkStop() {
		return bookmarkStop;
	}

	public void setBookmarkStop(String bookmarkStop) {
		this.bookmarkStop = bookmarkStop;
	}

	public float getPageStart() {
		return pageStart;
	}

	public void setPageStart(float pageStart) {
		this.pageStart = pageStart;
	}

	public float getPageEnd() {
		return pageEnd;
	}

	public void setPageEnd(float pageEnd) {
		this.pageEnd = pageEnd;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
