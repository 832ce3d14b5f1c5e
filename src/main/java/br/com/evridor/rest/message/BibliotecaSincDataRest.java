/*
 * Carries six string fields (cd, reduzido, two date strings, idDevice and xmlInfo) with nothing
 * beyond accessors. Every setter returns the same instance, so a record can be filled in one
 * chained expression such as new BibliotecaSincDataRest().setCd(a).setIdDevice(b).
 */
package br.com.evridor.rest.message;

public class BibliotecaSincDataRest {

    private String cd;
    private String reduzido;
    /**
     * Both date fields are plain strings, so no parsing or format check happens here; whatever
     * text the caller sets comes back unchanged.
     */
    private String dataSincronizacao;
    private String dataUltAlteracao;
    private String idDevice;
    /**
     * xmlInfo is held as raw text; nothing in this class reads or validates it.
     */
    private String xmlInfo;

    public String getCd() {
        return cd;
    }

    public BibliotecaSincDataRest setCd(String cd) {
        this.cd = cd;
        return this;
    }

    public String getReduzido() {
        return reduzido;
    }

    public BibliotecaSincDataRest setReduzido(String reduzido) {
        this.reduzido = reduzido;
        return this;
    }

    public String getDataSincronizacao() {
        return dataSincronizacao;
    }

    public BibliotecaSincDataRest setDataSincronizacao(String dataSincronizacao) {
        this.dataSincronizacao = dataSincronizacao;
        return this;
    }

    public String getDataUltAlteracao() {
        return dataUltAlteracao;
    }

    public BibliotecaSincDataRest setDataUltAlteracao(String dataUltAlteracao) {
        this.dataUltAlteracao = dataUltAlteracao;
        return this;
    }

    public String getIdDevice() {
        return idDevice;
    }

    public BibliotecaSincDataRest setIdDevice(String idDevice) {
        this.idDevice = idDevice;
        return this;
    }

    public String getXmlInfo() {
        return xmlInfo;
    }

    public BibliotecaSincDataRest setXmlInfo(String xmlInfo) {
        this.xmlInfo = xmlInfo;
        return this;
    }

}
