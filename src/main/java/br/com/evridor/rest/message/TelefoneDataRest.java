/*
 * Serializable record with tipo, ddd, telefone and ramal as strings. It can be filled at once
 * through the four-argument constructor or step by step through setters that return this, e.g. new
 * TelefoneDataRest().setDdd(d).setTelefone(t).
 */
package br.com.evridor.rest.message;

import java.io.Serializable;

public class TelefoneDataRest implements Serializable {

    private static final long serialVersionUID = 1L;
    private String            tipo;
    private String            ddd;
    private String            telefone;
    private String            ramal;

    public TelefoneDataRest() {
        super();
    }

    /**
     * Arguments are stored as given with no check, so nulls or empty strings pass straight through
     * to the getters.
     */
    public TelefoneDataRest(String tipo, String ddd, String telefone, String ramal) {
        this.tipo = tipo;
        this.ddd = ddd;
        this.telefone = telefone;
        this.ramal = ramal;
    }

    public String getTipo() {
        return tipo;
    }

    public TelefoneDataRest setTipo(String tipo) {
        this.tipo = tipo;
        return this;
    }

    public String getDdd() {
        return ddd;
    }

    public TelefoneDataRest setDdd(String ddd) {
        this.ddd = ddd;
        return this;
    }

    public String getTelefone() {
        return telefone;
    }

    public TelefoneDataRest setTelefone(String telefone) {
        this.telefone = telefone;
        return this;
    }

    public String getRamal() {
        return ramal;
    }

    public TelefoneDataRest setRamal(String ramal) {
        this.ramal = ramal;
        return this;
    }

    @Override
    public String toString() {
        // The text begins with the label TelefoneRequest, not the class name, and prints null for
        // any field never set.
        return "TelefoneRequest [tipo="
               + tipo
               + ", ddd="
               + ddd
               + ", telefone="
               + telefone
               + ", ramal="
               + ramal
               + "]";
    }
}
