/*
 * Binds loanReturn as a JAXB root element that declares no mapped fields and carries only what
 * DRMEntity gives it.
 */
package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A request to return a loan.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "loanReturn")
public class LoanReturn extends DRMEntity {

	private static final long serialVersionUID = 1L;
}
