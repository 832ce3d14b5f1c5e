/*
 * Converts between DRMEntity objects, DOM trees and XML text, and signs DOM trees with a private
 * key. An entity is marshalled by JAXB into a DOM Document, may have its root element passed to
 * XMLUtil.sign, and is then serialized by xmlToString. In the other direction, text is parsed
 * either into a DOM root element or directly into a DRMEntity. Every public method rejects null
 * arguments with IllegalArgumentException before doing any other work.
 */
package br.com.evridor.ereader.util;

import br.com.evridor.drm.entity.DRMEntity;
import br.com.evridor.drm.entity.ObjectFactory;
import br.com.evridor.drm.util.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.security.PrivateKey;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XMLProcessor {
	
	public static String drmEntityToXMLString( final DRMEntity entity) throws IOException, TransformerException, JAXBException {
		
		if( entity == null ) {
			throw new IllegalArgumentException("entity is invalid");
		}
		
		return xmlToString( drmEntityToXML(entity) );
	}
	
	public static Node drmEntityToXML( final DRMEntity entity) throws JAXBException {
		
		if( entity == null ) {
			throw new IllegalArgumentException("entity is invalid");
		}
		
		// A new JAXBContext is built from ObjectFactory on every call.
		JAXBContext jaxbc = JAXBContext.newInstance(ObjectFactory.class);
		
		Marshaller mar = jaxbc.createMarshaller();
		
		mar.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.FALSE);
		mar.setProperty( Marshaller.JAXB_ENCODING, "ISO-8859-1");
		
		// Since no node is given, DOMResult receives a new Document from the marshaller;
		// drmEntityToSignedXML relies on this when it casts the result to Document.
		DOMResult result = new DOMResult();
		
		mar.marshal( entity, result );
		
		return result.getNode();
		
	}
	
	public static String drmEntityToSignedXMLString( final DRMEntity entity, PrivateKey privateKey) throws IOException, TransformerException, JAXBException {
		
		// privateKey is checked before entity here, while drmEntityToSignedXML checks entity
		// first, so with both null the two methods name different arguments.
		if( privateKey == null ) {
			throw new IllegalArgumentException("privateKey is invalid");
		}
		
		if( entity == null ) {
			throw new IllegalArgumentException("entity is invalid");
		}
		
		return xmlToString( drmEntityToSignedXML(entity, privateKey) );
	}
	
	public static Node drmEntityToSignedXML( final DRMEntity entity, PrivateKey privateKey) throws JAXBException {
		
		if( entity == null ) {
			throw new IllegalArgumentException("entity is invalid");
		}
		
		if( privateKey == null ) {
			throw new IllegalArgumentException("privateKey is invalid");
		}
		
		Node node = drmEntityToXML(entity);
		
		// Only the root element is passed for signing, and the same Document is returned
		// afterwards, so any change XMLUtil.sign makes to that tree is in the result.
		XMLUtil.sign( privateKey, ((Document)node).getDocumentElement() );

		return node;
	}
	
	public static String signXML( final Element xml, PrivateKey privateKey) throws IOException, TransformerException {
		
		if( xml == null ) {
			throw new IllegalArgumentException("xml is invalid");
		}
		
		if( privateKey == null ) {
			throw new IllegalArgumentException("privateKey is invalid");
		}
		
		// The element is serialized only after XMLUtil.sign returns, so the text reflects the
		// element as it stands after signing.
		XMLUtil.sign( privateKey, xml );

		return xmlToString(xml);
	}
	
	public static String xmlToString(final Node node) throws IOException, TransformerException {
		
		if( node == null ) {
			throw new IllegalArgumentException("node is invalid");
		}

		String xmlStr;

	    Writer out = new StringWriter();

	    try {

	            DOMSource domSource = new DOMSource( node );                
	            StreamResult streamResult =  new StreamResult(out);

	            TransformerFactory tf = TransformerFactory.newInstance();
	            // A transformer with no stylesheet copies the node to text unchanged; the ENCODING
	            // property sets the encoding named in the XML declaration, while the output stays
	            // a Java String.
	            Transformer serializer = tf.newTransformer();
	            serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8" );
	            serializer.transform(domSource, streamResult); 

	            out.flush();
	            xmlStr = out.toString();
	    } 
	    finally {
	            out.close();
	    }

	    return xmlStr;
	}
	
	public static Element stringToXml( String text ) throws ParserConfigurationException, SAXException, IOException {
		
		// The trimmed text must be at least 5 characters long; a shorter or null value is rejected
		// before any parser is created.
		if( text == null || text.trim().length() < 5) {
			throw new IllegalArgumentException("O campo text nao pode ser nulo e deve ter mais de 5 caracteres: " + text + "\"");
		}
		
        DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
        // Namespace awareness keeps namespace URIs on the parsed elements, so the returned tree
        // can be handled by namespace-aware code.
        dbfac.setNamespaceAware(true);
        dbfac.setIgnoringElementContentWhitespace(false);
        // nao resolve entidades externas do texto recebido
        dbfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbfac.setExpandEntityReferences(false);
        DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
		
		ByteArrayInputStream is = null;
		
		try {
			is = new ByteArrayInputStream(text.getBytes("UTF-8"));
			
			// Parses the UTF-8 bytes of the string and returns the root element; its Document
			// stays reachable through getOwnerDocument.
			Document doc = docBuilder.parse(is);
			
			return doc.getDocumentElement();
		}
		finally {
			if (is != null) { is.close(); }
		}
	}
	
	public static DRMEntity xmlStringToDRMEntity( String xml )
		throws JAXBException, IOException 
	{
		
		if( xml == null || xml.trim().length() < 5) {
			throw new IllegalArgumentException("O campo xml nao pode ser nulo e deve ter mais de 5 caracteres: " + xml + "\"");
		}
		
		JAXBContext jaxc = JAXBContext.newInstance(ObjectFactory.class);
		
		Unmarshaller unmar = jaxc.createUnmarshaller();
		
		ByteArrayInputStream is = null;
		
		DRMEntity entity;
		
		try {
			
			is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			
			// The cast throws ClassCastException if the root element unmarshals to a type other
			// than DRMEntity.
			entity = (DRMEntity) unmar.unmarshal( is );
		
		}
		finally {
			if (is != null) { is.close(); }
		}
		
		return entity;
	}
	
	

}
