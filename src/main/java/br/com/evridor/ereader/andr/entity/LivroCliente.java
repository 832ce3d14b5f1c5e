/*
 * Holds one book of a user's library as a serializable bean. It covers identifiers (id, produtoId,
 * uuid, encomenda), reading progress (qtdPagina, qtdPaginaLida, percLido, the reading dates,
 * currentBookmark), file and format data, display settings, and the book's bookmarks and
 * annotations. Apart from isPDF, no member derives one field from another, so nothing here keeps
 * qtdPaginaLida, percLido and qtdPagina consistent; each is set on its own.
 */
package br.com.evridor.ereader.andr.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class LivroCliente implements Serializable {

	/**
	 * Fixed, so Java serialization does not compute a value from the class shape. Serialized
	 * copies stay readable after compatible field changes and fail with InvalidClassException only
	 * if this number changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private int encomenda;
	private int produtoId;
	private int qtdPagina;
	private int qtdPaginaLida;
	/**
	 * A double that callers set directly; it is not computed here from qtdPaginaLida and
	 * qtdPagina.
	 */
	private double percLido;
	private Date dataInicioLeitura;
	private Date dataUltimaLeitura;
	private String nomeExtenso;
	private String formato;
	private String idioma;
	private String uuid;
	private String tipoDRM;
	private String primeiroAutor;
	private String tipoLivroSigla;
	private String tipoAcaoSigla;
	private String username;
	private String filename;
	private String currentBookmark;
	private String sinopse;
	private int downloaded;
	private int fontSize;
	private int openCount;
	private int shelf;
	/**
	 * Both borders start at -1 rather than 0, so a border that was never set differs from one set
	 * to 0.
	 */
	private int borderWidth = -1;
	private int borderHeight = -1;
	/**
	 * The setter keeps the given array itself, so later changes to that array show through
	 * getAutores.
	 */
	private Autor[] autores;
	/**
	 * A raw List, so the element type is not fixed here and readers must cast each element. The
	 * setter keeps the caller's list rather than a copy.
	 */
	private List bookmarks;
	private List annotations;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getEncomenda() {
		return encomenda;
	}

	public void setEncomenda(int encomenda) {
		this.encomenda = encomenda;
	}

	public int getProdutoId() {
		return produtoId;
	}

	public void setProdutoId(int produtoId) {
		this.produtoId = produtoId;
	}

	public int getQtdPagina() {
		return qtdPagina;
	}

	public void setQtdPagina(int qtdPagina) {
		this.qtdPagina = qtdPagina;
	}

	public int getQtdPaginaLida() {
		return qtdPaginaLida;
	}

	public void setQtdPaginaLida(int qtdPaginaLida) {
		this.qtdPaginaLida = qtdPaginaLida;
	}

	public double getPercLido() {
		return percLido;
	}

	public void setPercLido(double percLido) {
		this.percLido = percLido;
	}

	public void setDataInicioLeitura(Date dataInicioLeitura) {
		this.dataInicioLeitura = dataInicioLeitura;
	}

	public void setDataUltimaLeitura(Date dataUltimaLeitura) {
		this.dataUltimaLeitura = dataUltimaLeitura;
	}

	public String getNomeExtenso() {
		return nomeExtenso;
	}

	public void setNomeExtenso(String nomeExtenso) {
		this.nomeExtenso = nomeExtenso;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public String getIdioma() {
		return idioma;
	}

	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTipoDRM() {
		return tipoDRM;
	}

	public void setTipoDRM(String tipoDRM) {
		this.tipoDRM = tipoDRM;
	}

	public void setPrimeiroAutor(String primeiroAutor) {
		this.primeiroAutor = primeiroAutor;
	}

	public String getTipoLivroSigla() {
		return tipoLivroSigla;
	}

	public void setTipoLivroSigla(String tipoLivroSigla) {
		this.tipoLivroSigla = tipoLivroSigla;
	}

	public String getTipoAcaoSigla() {
		return tipoAcaoSigla;
	}

	public void setTipoAcaoSigla(String tipoAcaoSigla) {
		this.tipoAcaoSigla = tipoAcaoSigla;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getCurrentBookmark() {
		return currentBookmark;
	}

	public void setCurrentBookmark(String currentBookmark) {
		this.currentBookmark = currentBookmark;
	}

	public String getSinopse() {
		return sinopse;
	}

	public void setSinopse(String sinopse) {
		this.sinopse = sinopse;
	}

	public int getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getOpenCount() {
		return openCount;
	}

	public void setOpenCount(int openCount) {
		this.openCount = openCount;
	}

	public int getShelf() {
		return shelf;
	}

	public void setShelf(int shelf) {
		this.shelf = shelf;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public int getBorderHeight() {
		return borderHeight;
	}

	public void setBorderHeight(int borderHeight) {
		this.borderHeight = borderHeight;
	}

	public Autor[] getAutores() {
		return autores;
	}

	public void setAutores(Autor[] autores) {
		this.autores = autores;
	}

	public List getBookmarks() {
		return bookmarks;
	}

	public void setBookmarks(List bookmarks) {
		this.bookmarks = bookmarks;
	}

	public List getAnnotations() {
		return annotations;
	}

	public void setAnnotations(List annotations) {
		this.annotations = annotations;
	}

	/** Imports store PDFs with formato "EPUB", so the file name decides first. */
	public boolean isPDF() {
		// Either test alone gives true. For example, filename Manual.PDF lowercases to manual.pdf
		// and matches whatever formato says. With filename null and formato " pdf ", the trim and
		// the case-insensitive compare give true. With both null the result is false, and no
		// NullPointerException is thrown.
		return (filename != null && filename.toLowerCase().endsWith(".pdf"))
				|| (formato != null && formato.trim().equalsIgnoreCase("PDF"));
	}

	public boolean diposnivelParaCompra() {
		return true;
	}

}
