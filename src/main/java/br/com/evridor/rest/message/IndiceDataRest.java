/*
 * Serializable holder for produtoId and indexXML, the latter kept as raw XML text; the setters
 * return void, so they cannot be chained.
 */
package br.com.evridor.rest.message;

import java.io.Serializable;

public class IndiceDataRest implements Serializable {

    private static final long serialVersionUID = 1L;
    private String produtoId;
    private String indexXML;

    public IndiceDataRest() {
        super();
    }

    public String getProdutoId() {
        return produtoId;
    }

    public void setProdutoId(String produtoId) {
        this.produtoId = produtoId;
    }

    public String getIndexXML() {
        return indexXML;
    }

    public void setIndexXML(String indexXML) {
        this.indexXML = indexXML;
    }

    @Override
    public String toString() {
        // The whole XML string goes into this text, so its length follows the size of indexXML.
        return "IndiceDataRest [produtoId=" + produtoId + ", indexXML=" + indexXML + "]";
    }

}
