package br.com.evridor.ereader.logAgent;

/**
 * Responsável por persistir o Log.
 */
public interface LogWriter {

}
