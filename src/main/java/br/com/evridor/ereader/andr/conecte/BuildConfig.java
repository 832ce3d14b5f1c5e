package br.com.evridor.ereader.andr.conecte;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
