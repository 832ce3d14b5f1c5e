/*
 * Holds the name of this app's C2D_MESSAGE permission as a constant.
 */
package br.com.evridor.ereader.andr.conecte;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="br.com.evridor.ereader.andr.permission.C2D_MESSAGE";
    }
}
