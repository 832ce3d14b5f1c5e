package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A fulfillment request for the fulfillment token of a purchase or loan.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "fulfill")
public class Fulfill extends DRMEntity {

	private static final long serialVersionUID = 1L;
}
