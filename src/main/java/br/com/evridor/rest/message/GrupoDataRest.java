/*
 * Holds cd, clienteID, nome, ordem, two date strings and an array of GrupoBibliotecaDataRest, with
 * setters that return this for chaining. equals and hashCode use only bibliotecas, cd,
 * dataCadastro, nome and ordem, so clienteID and dataUltAlteracao never affect equality, and
 * toString leaves those two out as well.
 */
package br.com.evridor.rest.message;

import java.util.Arrays;

public class GrupoDataRest {

    private String                  cd;
    /**
     * Because clienteID is outside equals and hashCode, two groups with the same cd, nome,
     * dataCadastro, ordem and entries but different clienteID compare equal and collapse to one
     * element in a HashSet.
     */
    private String                  clienteID;
    private String                  nome;
    private int                     ordem;
    private String                  dataCadastro;
    private String                  dataUltAlteracao;
    /**
     * Stored and returned by reference; editing an entry in the array after using the group as a
     * hash key changes its hashCode, since each GrupoBibliotecaDataRest hashes all of its own
     * fields.
     */
    private GrupoBibliotecaDataRest bibliotecas[];

    public GrupoDataRest() {
        super();
    }

    public String getCd() {
        return cd;
    }

    public GrupoDataRest setCd(String cd) {
        this.cd = cd;
        return this;
    }

    public String getClienteID() {
        return clienteID;
    }

    public GrupoDataRest setClienteID(String clienteID) {
        this.clienteID = clienteID;
        return this;
    }

    public String getNome() {
        return nome;
    }

    public GrupoDataRest setNome(String nome) {
        this.nome = nome;
        return this;
    }

    public int getOrdem() {
        return ordem;
    }

    public GrupoDataRest setOrdem(int ordem) {
        this.ordem = ordem;
        return this;
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public GrupoDataRest setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
        return this;
    }

    public String getDataUltAlteracao() {
        return dataUltAlteracao;
    }

    public GrupoDataRest setDataUltAlteracao(String dataUltAlteracao) {
        this.dataUltAlteracao = dataUltAlteracao;
        return this;
    }

    public GrupoBibliotecaDataRest[] getBibliotecas() {
        return bibliotecas;
    }

    public GrupoDataRest setBibliotecas(GrupoBibliotecaDataRest[] bibliotecas) {
        this.bibliotecas = bibliotecas;
        return this;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int resultado = 1;
        // Fields fold in as 31 * resultado + hash starting at 1; with every field null or 0 the
        // steps run 31, 961, 29791, 923521, 28629151.
        resultado = (prime * resultado) + Arrays.hashCode(bibliotecas);
        resultado = (prime * resultado) + ((cd == null) ? 0 : cd.hashCode());
        resultado = (prime * resultado) + ((dataCadastro == null) ? 0 : dataCadastro.hashCode());
        resultado = (prime * resultado) + ((nome == null) ? 0 : nome.hashCode());
        resultado = (prime * resultado) + ordem;
        return resultado;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        GrupoDataRest other = (GrupoDataRest) obj;

        // Compares entries pairwise by index with GrupoBibliotecaDataRest.equals, which checks all
        // sixteen of their fields, so one changed sinopse in any entry makes the groups unequal.
        if (!Arrays.equals(bibliotecas, other.bibliotecas)) {
            return false;
        }

        if (cd == null) {
            if (other.cd != null) {
                return false;
            }
        }
        else if (!cd.equals(other.cd)) {
            return false;
        }

        if (dataCadastro == null) {
            if (other.dataCadastro != null) {
                return false;
            }
        }
        else if (!dataCadastro.equals(other.dataCadastro)) {
            return false;
        }

        if (nome == null) {
            if (other.nome != null) {
                return false;
            }
        }
        else if (!nome.equals(other.nome)) {
            return false;
        }

        // An unset ordem is 0 and matches a group explicitly set to 0.
        if (ordem != other.ordem) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "GrupoDataRest [cd="
                + cd
                + ", nome="
                + nome
                + ", ordem="
                + ordem
                + ", dataCadastro="
                + dataCadastro
                + ", bibliotecas="
                + Arrays.toString(bibliotecas)
                + "]";
    }

}
