/*
 * Holds one entry with string fields cd, tipoLivroSigla, tipoAcaoSigla, tipoDRM, formato,
 * dataCadastro, nomeExtenso, sinopse, marca, idioma, uuid and dataPreVenda, three int fields and
 * an array of AutorDataRest. Every setter returns this for chaining. equals and hashCode cover all
 * sixteen fields, so two instances match only when every string is equal (null matching null),
 * every int is equal and the author arrays match element by element. toString prints all sixteen
 * fields, expanding the author array.
 */
package br.com.evridor.rest.message;

import java.util.Arrays;

public class GrupoBibliotecaDataRest {

    private String cd;
    private String tipoLivroSigla;
    private String tipoAcaoSigla;
    private String tipoDRM;
    private String formato;
    private String dataCadastro;
    private String nomeExtenso;
    private String sinopse;
    private String marca;
    private String idioma;
    private String uuid;
    /**
     * reduzido, novo and ordem are ints that default to 0 when never set, unlike the strings,
     * which default to null; that 0 takes part in equals and hashCode like any set value.
     */
    private int    reduzido;

    /**
     * The array reference is stored and returned as is, with no copy; changing its elements after
     * the object is placed in a HashSet or used as a HashMap key changes hashCode and can make the
     * entry unreachable.
     */
    private AutorDataRest[] autores;
    private String          dataPreVenda;
    private int             novo;
    private int             ordem;

    public GrupoBibliotecaDataRest() {
        super();
    }

    public String getCd() {
        return cd;
    }

    public GrupoBibliotecaDataRest setCd(String cd) {
        this.cd = cd;
        return this;
    }

    public String getTipoLivroSigla() {
        return tipoLivroSigla;
    }

    public GrupoBibliotecaDataRest setTipoLivroSigla(String tipoLivroSigla) {
        this.tipoLivroSigla = tipoLivroSigla;
        return this;
    }

    public String getTipoAcaoSigla() {
        return tipoAcaoSigla;
    }

    public GrupoBibliotecaDataRest setTipoAcaoSigla(String tipoAcaoSigla) {
        this.tipoAcaoSigla = tipoAcaoSigla;
        return this;
    }

    public String getTipoDRM() {
        return tipoDRM;
    }

    public GrupoBibliotecaDataRest setTipoDRM(String tipoDRM) {
        this.tipoDRM = tipoDRM;
        return this;
    }

    public String getFormato() {
        return formato;
    }

    public GrupoBibliotecaDataRest setFormato(String formato) {
        this.formato = formato;
        return this;
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public GrupoBibliotecaDataRest setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
        return this;
    }

    public String getNomeExtenso() {
        return nomeExtenso;
    }

    public GrupoBibliotecaDataRest setNomeExtenso(String nomeExtenso) {
        this.nomeExtenso = nomeExtenso;
        return this;
    }

    public String getSinopse() {
        return sinopse;
    }

    public GrupoBibliotecaDataRest setSinopse(String sinopse) {
        this.sinopse = sinopse;
        return this;
    }

    public String getMarca() {
        return marca;
    }

    public GrupoBibliotecaDataRest setMarca(String marca) {
        this.marca = marca;
        return this;
    }

    public String getIdioma() {
        return idioma;
    }

    public GrupoBibliotecaDataRest setIdioma(String idioma) {
        this.idioma = idioma;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public GrupoBibliotecaDataRest setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public int getReduzido() {
        return reduzido;
    }

    public GrupoBibliotecaDataRest setReduzido(int reduzido) {
        this.reduzido = reduzido;
        return this;
    }

    public AutorDataRest[] getAutores() {
        return autores;
    }

    /**
     * Null is accepted; Arrays.equals treats two null arrays as equal and Arrays.hashCode gives 0
     * for null, while an empty array hashes to 1, so null and an empty array are not equal.
     */
    public GrupoBibliotecaDataRest setAutores(AutorDataRest[] autores) {
        this.autores = autores;
        return this;
    }

    public String getDataPreVenda() {
        return dataPreVenda;
    }

    public GrupoBibliotecaDataRest setDataPreVenda(String dataPreVenda) {
        this.dataPreVenda = dataPreVenda;
        return this;
    }

    public int getNovo() {
        return novo;
    }

    public GrupoBibliotecaDataRest setNovo(int novo) {
        this.novo = novo;
        return this;
    }

    public int getOrdem() {
        return ordem;
    }

    public GrupoBibliotecaDataRest setOrdem(int ordem) {
        this.ordem = ordem;
        return this;
    }

    @Override
    public int hashCode() {
        // Starting from 1, each field folds in as resultado = 31 * resultado + fieldHash, with
        // null strings counting 0 and ints added directly; with autores null and cd "A" the first
        // two steps give 31*1+0 = 31 and 31*31+65 = 1026. Past the int range the value wraps
        // around, as Java int arithmetic does.
        final int prime = 31;
        int resultado = 1;
        // Arrays.hashCode combines each author's own hashCode in order, so this hashCode agrees
        // with equals only as far as AutorDataRest's hashCode agrees with its equals.
        resultado = (prime * resultado) + Arrays.hashCode(autores);
        resultado = (prime * resultado) + ((cd == null) ? 0 : cd.hashCode());
        resultado = (prime * resultado) + ((dataCadastro == null) ? 0 : dataCadastro.hashCode());
        resultado = (prime * resultado) + ((dataPreVenda == null) ? 0 : dataPreVenda.hashCode());
        resultado = (prime * resultado) + ((formato == null) ? 0 : formato.hashCode());
        resultado = (prime * resultado) + ((idioma == null) ? 0 : idioma.hashCode());
        resultado = (prime * resultado) + ((marca == null) ? 0 : marca.hashCode());
        resultado = (prime * resultado) + ((nomeExtenso == null) ? 0 : nomeExtenso.hashCode());
        resultado = (prime * resultado) + novo;
        resultado = (prime * resultado) + ordem;
        resultado = (prime * resultado) + reduzido;
        resultado = (prime * resultado) + ((sinopse == null) ? 0 : sinopse.hashCode());
        resultado = (prime * resultado) + ((tipoAcaoSigla == null) ? 0 : tipoAcaoSigla.hashCode());
        resultado = (prime * resultado) + ((tipoDRM == null) ? 0 : tipoDRM.hashCode());
        resultado = (prime * resultado) + ((tipoLivroSigla == null) ? 0 : tipoLivroSigla.hashCode());
        resultado = (prime * resultado) + ((uuid == null) ? 0 : uuid.hashCode());
        return resultado;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference returns true at once; null or any other runtime class, a subclass
        // included, returns false.
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        GrupoBibliotecaDataRest other = (GrupoBibliotecaDataRest) obj;

        // Arrays.equals needs the same length and each pair equal by AutorDataRest.equals at the
        // same index, so the same authors in a different order make the entries unequal.
        if (!Arrays.equals(autores, other.autores)) {
            return false;
        }

        // Each string field follows this pattern: both null counts as equal, one null fails,
        // otherwise String.equals decides, which is case-sensitive, so "a" and "A" differ.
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

        if (dataPreVenda == null) {
            if (other.dataPreVenda != null) {
                return false;
            }
        }
        else if (!dataPreVenda.equals(other.dataPreVenda)) {
            return false;
        }

        if (formato == null) {
            if (other.formato != null) {
                return false;
            }
        }
        else if (!formato.equals(other.formato)) {
            return false;
        }

        if (idioma == null) {
            if (other.idioma != null) {
                return false;
            }
        }
        else if (!idioma.equals(other.idioma)) {
            return false;
        }

        if (marca == null) {
            if (other.marca != null) {
                return false;
            }
        }
        else if (!marca.equals(other.marca)) {
            return false;
        }

        if (nomeExtenso == null) {
            if (other.nomeExtenso != null) {
                return false;
            }
        }
        else if (!nomeExtenso.equals(other.nomeExtenso)) {
            return false;
        }

        // The ints compare by value, so an entry never given novo and one set to 0 are
        // indistinguishable.
        if (novo != other.novo) {
            return false;
        }

        if (ordem != other.ordem) {
            return false;
        }

        if (reduzido != other.reduzido) {
            return false;
        }

        if (sinopse == null) {
            if (other.sinopse != null) {
                return false;
            }
        }
        else if (!sinopse.equals(other.sinopse)) {
            return false;
        }

        if (tipoAcaoSigla == null) {
            if (other.tipoAcaoSigla != null) {
                return false;
            }
        }
        else if (!tipoAcaoSigla.equals(other.tipoAcaoSigla)) {
            return false;
        }

        if (tipoDRM == null) {
            if (other.tipoDRM != null) {
                return false;
            }
        }
        else if (!tipoDRM.equals(other.tipoDRM)) {
            return false;
        }

        if (tipoLivroSigla == null) {
            if (other.tipoLivroSigla != null) {
                return false;
            }
        }
        else if (!tipoLivroSigla.equals(other.tipoLivroSigla)) {
            return false;
        }

        if (uuid == null) {
            if (other.uuid != null) {
                return false;
            }
        }
        else if (!uuid.equals(other.uuid)) {
            return false;
        }

        // Reached only when all sixteen fields matched; the first difference found returns false
        // without checking the rest.
        return true;
    }

    @Override
    public String toString() {
        // Arrays.toString uses each author's toString and prints null for a null array, so the
        // output grows with sinopse and the number of authors.
        return "GrupoBibliotecaDataRest [cd="
                + cd
                + ", tipoLivroSigla="
                + tipoLivroSigla
                + ", tipoAcaoSigla="
                + tipoAcaoSigla
                + ", tipoDRM="
                + tipoDRM
                + ", formato="
                + formato
                + ", dataCadastro="
                + dataCadastro
                + ", nomeExtenso="
                + nomeExtenso
                + ", sinopse="
                + sinopse
                + ", marca="
                + marca
                + ", idioma="
                + idioma
                + ", uuid="
                + uuid
                + ", reduzido="
                + reduzido
                + ", autores="
                + Arrays.toString(autores)
                + ", dataPreVenda="
                + dataPreVenda
                + ", novo="
                + novo
                + ", ordem="
                + ordem
                + "]";
    }

}
