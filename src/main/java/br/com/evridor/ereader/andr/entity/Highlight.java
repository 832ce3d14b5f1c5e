package br.com.evridor.ereader.andr.entity;

/** A highlighted stretch of the book, with its comment in text. */
public class Highlight extends Annotation {

	private String title;

	public void setTitle(String title) {
		this.title = title;
	}

}
