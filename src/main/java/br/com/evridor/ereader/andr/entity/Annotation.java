package br.com.evridor.ereader.andr.entity;

/** A note over a stretch of the book. */
public class Annotation extends Bookmark {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
