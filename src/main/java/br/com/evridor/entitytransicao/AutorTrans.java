package br.com.evridor.entitytransicao;

import java.io.Serializable;

/** An author of a ProdutoTrans. */
public class AutorTrans implements Serializable {

	private static final long serialVersionUID = 1L;
}
