/*
 * Wraps a fulfillment result and a loan token under the XML root element "envelope" for JAXB.
 * Either member may be null, and the accessors only store and return the references.
 */
package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access makes JAXB bind the two unannotated fields directly, as child elements named
 * fulfillmentResult and loanToken, without going through the getters or setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "envelope")
public class Envelope extends DRMEntity {

	private static final long serialVersionUID = 1L;
	
	private FulfillmentResult fulfillmentResult;
	
	private LoanToken loanToken;
	
	

	/**
	 * @param fulfillmentResult the fulfillmentResult to set
	 */
	public void setFulfillmentResult(FulfillmentResult fulfillmentResult) {
		this.fulfillmentResult = fulfillmentResult;
	}

	/**
	 * @return the fulfillmentResult
	 */
	public FulfillmentResult getFulfillmentResult() {
		return fulfillmentResult;
	}
	
	public void setLoanToken(LoanToken loanToken) {
		this.loanToken = loanToken;
	}

	public LoanToken getLoanToken() {
		return loanToken;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// A null member prints as "null"; nested values are rendered by their own toString.
		return "Envelope [fulfillmentResult=" + fulfillmentResult
				+ ", loanToken=" + loanToken + "]";
	} 

}
