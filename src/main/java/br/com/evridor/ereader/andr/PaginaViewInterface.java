/*
 * Empty interface with no members; implementers have nothing to provide.
 */
package br.com.evridor.ereader.andr;

public interface PaginaViewInterface {
}
