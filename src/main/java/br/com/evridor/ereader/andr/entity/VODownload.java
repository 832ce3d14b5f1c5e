/*
 * Records one download: its numeric id, url, status, resume support, type, target filename,
 * bookId, username, mtime and nome. Each value is stored as given, with no checks.
 */
package br.com.evridor.ereader.andr.entity;

public class VODownload {

	private int id;
	private String url;
	/**
	 * status and suportResume are plain ints, and this class defines no codes or range for them.
	 */
	private int status;
	private int suportResume;
	private String type;
	private String filename;
	public String bookId;
	private String username;
	private long mtime;
	private String nome;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSuportResume() {
		return suportResume;
	}

	public void setSuportResume(int suportResume) {
		this.suportResume = suportResume;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getBookId() {
		return bookId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getMtime() {
		return mtime;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	public String getNome() {
		return nome;
	}

}
