/*
 * Binds a loanToken element; its single loan child element is read into a String that JAXB sets
 * directly and getLoan exposes read-only.
 */
package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The loan that came with a fulfillment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "loanToken")
public class LoanToken extends DRMEntity {

	private static final long serialVersionUID = 1L;

	@XmlElement
	private String loan;

	public String getLoan() {
		return loan;
	}
}
