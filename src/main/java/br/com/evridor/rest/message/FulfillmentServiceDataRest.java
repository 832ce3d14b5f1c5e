/*
 * Holds biblID and clientId as strings; both setters return this for chaining, and toString prints
 * both values, showing null for any field never set.
 */
package br.com.evridor.rest.message;

public class FulfillmentServiceDataRest {

    private String biblID;
    private String clientId;

    /**
     * Both fields stay null until their setters are called.
     */
    public FulfillmentServiceDataRest() {
        super();
    }

    public String getBiblID() {
        return biblID;
    }

    public String getClientId() {
        return clientId;
    }

    public FulfillmentServiceDataRest setBiblID(String pBiblID) {
        this.biblID = pBiblID;
        return this;
    }

    public FulfillmentServiceDataRest setClientId(String pClientId) {
        this.clientId = pClientId;
        return this;
    }

    @Override
    public String toString() {
        return "FulfillmentServiceDataRest [biblID="
                + biblID
                + ", clientId="
                + clientId
                + "]";
    }

}
