/*
 * Holds five serializable strings: cdFufillment, cdAtivacao, urlDownload, fulfillmentToken and
 * multimidia.
 */
package br.com.evridor.rest.message;

import java.io.Serializable;

public class FulfillmentTokenDataRest implements Serializable {

    /**
     * Keeping this fixed lets streams written before a field change still be read; changing it
     * makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String cdFufillment;
    private String cdAtivacao;
    private String urlDownload;
    private String fulfillmentToken;
    private String multimidia;

    public FulfillmentTokenDataRest() {
        super();
    }

    /**
     * This setter and setMultimidia return void, so they end a chain; the setters for
     * cdFufillment, cdAtivacao and urlDownload return this, e.g. new
     * FulfillmentTokenDataRest().setCdAtivacao(a).setUrlDownload(u), followed by a separate
     * setFulfillmentToken(t) call.
     */
    public void setFulfillmentToken(String fulfillmentToken) {
        this.fulfillmentToken = fulfillmentToken;
    }

    public String getFulfillmentToken() {
        return fulfillmentToken;
    }

    public String getMultimidia() {
        return multimidia;
    }

    public void setMultimidia(String multimidia) {
        this.multimidia = multimidia;
    }

    public String getCdFufillment() {
        return cdFufillment;
    }

    public FulfillmentTokenDataRest setCdFufillment(String cdFufillment) {
        this.cdFufillment = cdFufillment;
        return this;
    }

    public String getCdAtivacao() {
        return cdAtivacao;
    }

    public FulfillmentTokenDataRest setCdAtivacao(String cdAtivacao) {
        this.cdAtivacao = cdAtivacao;
        return this;
    }

    public String getUrlDownload() {
        return urlDownload;
    }

    public FulfillmentTokenDataRest setUrlDownload(String urlDownload) {
        this.urlDownload = urlDownload;
        return this;
    }

}
