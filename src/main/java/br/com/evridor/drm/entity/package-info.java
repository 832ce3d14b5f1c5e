/**
 * Every element in this package is namespace-qualified with the adept namespace unless a class
 * sets its own namespace.
 */
@XmlSchema(elementFormDefault = XmlNsForm.QUALIFIED, namespace = "http://ns.adobe.com/adept")
package br.com.evridor.drm.entity;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
