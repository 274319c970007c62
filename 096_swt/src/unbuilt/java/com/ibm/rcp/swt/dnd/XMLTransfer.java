package com.ibm.rcp.swt.dnd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class XMLTransfer extends ByteArrayTransfer {
	
	private static final XMLTransfer _instance = new XMLTransfer();
	
	private static final String FEED_TAG_NAME = "feed";
	
	private static final String ENTRY_TAG_NAME = "entry";
	
	private static final String ID_TAG_NAME = "id";
	
	private static final String TITLE_TAG_NAME = "title";
	
	private static final String TYPENAME = "XMLData"; //$NON-NLS-1$

	private static final int TYPEID = Transfer.registerType(TYPENAME);
	
	/**
	 * These are reused by every call made through the single shared instance.
	 */
	private DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
	
	private DocumentBuilder documentBuilder = null;
	
	private Transformer transformer = null;
	
	protected XMLTransfer() {
		// If any step throws, documentBuilder or transformer stays null.
		try {
			documentBuilderFactory.setIgnoringElementContentWhitespace(true);
			// External general and parameter entities and external DTD loading are turned off;
			// parsers lacking these features keep their defaults.
			try {
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			documentBuilderFactory.setExpandEntityReferences(false);
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			transformer = TransformerFactory.newInstance().newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts a XML object to a platform specific representation.  For additional information See 
	 * <code>Transfer#javaToNative</code>.
	 * 
	 * @param object the XML object to be converted.  Must be a org.w3c.dom.Document object.
	 * @param transferData the platform specific data type
	 */
	protected void javaToNativeXML(Object object, TransferData transferData){
		// Does nothing for non-Document input, an unsupported type or a failed serialization.
		if (object == null || !isSupportedType(transferData) || !(object instanceof Document)) return;
		
		String xmlString = writeDocumentToString((Document)object);
		if (xmlString == null) return;
		try{
			super.javaToNative(xmlString.getBytes("UTF-8"), transferData);
		} catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Converts a platform specific representation of XML files to a Java XML object.  For additional
	 * information see <code>Transfer#nativeToJava</code>.
	 * 
	 * @param transferData the platform specific data type
	 * @return a Document object containing a filled DOM structure, or null
	 */
	protected Object nativeToJavaXML(TransferData transferData){
		Document xmlDocument = null;
		if (!isSupportedType(transferData)) return null;
		
		byte [] bytes = (byte []) super.nativeToJava(transferData);
		// An empty payload returns null without calling the parser.
		if (bytes == null || bytes.length == 0) return null;
		
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			xmlDocument = documentBuilder.parse(stream);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Null when parsing fails; errors are only printed.
		return xmlDocument;
	}
	
	/**
	 * Converts a List of URIDescriptor objects into an atom feed and then into a platform specific
	 * representation of XML.  For additional information see <code>Transfer#javaToNative</code>.
	 * 
	 * @param object a List of URIDescriptor objects
	 * @param transferData the platform specific data type
	 */
	protected void javaToNative(Object object, TransferData transferData){
		// Any List is accepted; its elements are cast to URIDescriptor one by one, so other
		// element types fail with ClassCastException.
		if (object == null || !isSupportedType(transferData) || !(object instanceof List)) return;
		
		List<URIDescriptor> feedData = (List<URIDescriptor>) object;
		
		// Produces feed, then one entry per descriptor holding id (the URI) and title (the label),
		// serialized as UTF-8.
		Document document = getNewDocument();
		Element feedElement = document.createElement(FEED_TAG_NAME);
		document.appendChild(feedElement);
		
		generateEntries(document, feedElement, feedData);
		
		javaToNativeXML(document, transferData);		
	}
	
	/**
	 * Iterates through the List to get the URIs and labels to populate the feed with Entry tags
	 * 
	 * @param document the document that creates the nodes
	 * @param rootFeedElement the feed element the entries are appended to
	 * @param data the URIDescriptor objects to add
	 */
	private void generateEntries(Document document, Element rootFeedElement, List<URIDescriptor> data) {
		for (URIDescriptor uriDescriptor : data) {
			
			// Descriptors without a uri produce no entry.
			if (uriDescriptor.uri == null) continue;
			
			Element entryElement = document.createElement(ENTRY_TAG_NAME);
			Element idElement = document.createElement(ID_TAG_NAME);
			Text idNode = document.createTextNode(uriDescriptor.uri.toString());
			
			rootFeedElement.appendChild(entryElement);
			entryElement.appendChild(idElement);
			idElement.appendChild(idNode);
			
			// The title element is always written, left empty when the label is null.
			Element titleElement = document.createElement(TITLE_TAG_NAME);
			entryElement.appendChild(titleElement);
			
			if (uriDescriptor.label != null) {
				titleElement.appendChild(document.createTextNode(uriDescriptor.label));
			}		
		}		
	}

	/**
	 * Converts a platform specific representation of URI information to an array of URIDescriptors.  For 
	 * additional information see <code>Transfer#nativeToJava</code>.
	 * 
	 * @param transferData the platform specific data type
	 * 
	 * @return URIDescriptor array of URIs and labels if successful; null if not of the requested type.
	 */
	protected Object nativeToJava(TransferData transferData){
		// Null when the type is unsupported or the data does not parse as XML.
		URIDescriptor [] uris = (URIDescriptor[]) null;
		if (isSupportedType(transferData)) {
			
			Document document = (Document)nativeToJavaXML(transferData);	
			if (document == null) return null;

			uris = parseEntries(document);
		
		}
		return uris;
	}
	/**
	 * Parses the entry tags and extracts the data contained within the list item and parse the data into 
	 * an array of URIDescriptor objects that are returned.
	 * 
	 * @param document the document retrieved from the XMLTransfer nativeToJavaXML operation
	 * @return an array of URIDescriptor objects
	 */
	private URIDescriptor[] parseEntries(Document document) {
		
		URIDescriptor [] uris;
		
		// Entries are matched at any depth, not only directly under feed.
		NodeList feedChildren = document.getElementsByTagName(ENTRY_TAG_NAME);
		if (feedChildren == null) return null;
		
		// One slot per entry; skipped entries leave their slot null, so callers must check each
		// element.
		uris = new URIDescriptor[feedChildren.getLength()];
		
		for (int counter = 0; counter < feedChildren.getLength(); counter++) {
			
			Node currentNode = feedChildren.item(counter);
			if (currentNode.getNodeType() != Node.ELEMENT_NODE) continue;
			
			Element currentElement = (Element) currentNode;
			NodeList subContent = null;
			
			subContent = currentElement.getElementsByTagName(ID_TAG_NAME);	
			Element id = (Element) subContent.item(0);
			if (id == null) continue;
			Node child = id.getFirstChild();
			if (child == null || child.getNodeValue() == null || child.getNodeValue().length() == 0) continue;

			uris[counter] = new URIDescriptor();
			
			// A syntax error leaves the descriptor with a null uri and moves on to the title.
			try {
				uris[counter].uri = new URI(child.getNodeValue());
			} catch (DOMException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			
			subContent = currentElement.getElementsByTagName(TITLE_TAG_NAME);
			Element title = (Element) subContent.item(0);
			if (title == null) continue;
			
			Node titleNode = title.getFirstChild();
			if (titleNode == null) continue;
			// Only the first child node's value is taken as the label.
			uris[counter].label = titleNode.getNodeValue();
			
		}
		
		return uris;
	}
	
	/**
	 * Returns a new, empty DOM Document for future population.
	 * 
	 * @return Document empty DOM document
	 */
	protected Document getNewDocument(){
		return documentBuilder.newDocument();
	}
	
	/**
	 * Serializes the XML Document to a string.
	 * 
	 * @param document XML Document to be serialized
	 * 
	 * @return the XML text of the Document, or null if the transformation fails
	 */
	protected String writeDocumentToString(Document document){
		StringWriter sw = null;
		
		sw = new StringWriter();
		try{
			transformer.transform(new DOMSource(document), new StreamResult(sw));
		} catch (TransformerException e) {
			e.printStackTrace();
			// Null tells javaToNativeXML to send nothing.
			return null;
		} 
		return sw.toString();
	}
	
	/*
	 * @see Transfer#getTypeIds()
	 */
	protected int[] getTypeIds() {
		return new int[]{TYPEID};
	}

	/*
	 * @see Transfer#getTypeNames()
	 */
	public String[] getTypeNames() {
		return new String[]{TYPENAME};
	}
	/**
	 * Returns the singleton instance of XMLTransfer.
	 * 
	 * @return XMLTransfer
	 */
	public static Transfer getInstance() {
		return _instance;
	}
}
