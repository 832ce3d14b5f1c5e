package br.com.evridor.ereader.andr.entity;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Encapsula os livros disponíveis para aquele leitor
 */
public class Biblioteca implements Serializable {

    /**
	 * Version
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * This is null until set. The same array reference is stored and returned, so changes a caller
	 * makes to its elements change this library too.
	 */
	private LivroCliente[] livrosCliente;

	/**
	 * @return the livrosCliente
	 */
	public LivroCliente[] getLivrosCliente() {
		return livrosCliente;
	}

	/**
	 * @param livrosCliente the livrosCliente to set
	 */
	public void setLivrosCliente(LivroCliente[] livrosCliente) {
		this.livrosCliente = livrosCliente;
	}

	@Override
	public String toString() {
		// Arrays.toString gives "null" for an unset array and uses each book's own toString.
		return "Biblioteca [livrosCliente=" + Arrays.toString(livrosCliente)
				+ "]";
	}
}
