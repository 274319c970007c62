package com.ibm.rcp.swt.dnd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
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

/**
 * XMLTransfer provides a mechanism for transferring data that conforms to the
 * atom standard, a pure xml format.
 * The native data that is transferred into this transfer is an org.w3c.dom.Document. Exporting
 * to this data must produce a document of this type. The java data that this transfer accepts
 * is a java.util.List of URIDescriptors.
 */
public class XMLTransfer extends ByteArrayTransfer {

  private static final XMLTransfer _instance = new XMLTransfer();
  
  private static final String FEED_TAG_NAME = "feed"; //$NON-NLS-1$
  private static final String ENTRY_TAG_NAME = "entry"; //$NON-NLS-1$
  private static final String ID_TAG_NAME = "id"; //$NON-NLS-1$
  private static final String TITLE_TAG_NAME = "title";//$NON-NLS-1$
  
  private static final String TYPENAME = "XMLData"; //$NON-NLS-1$
  /**
   * The type is registered once, when the class is initialised, and shared by every use of the
   * singleton.
   */
  private static final int TYPEID = registerType(TYPENAME);
   
  private DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
  private DocumentBuilder documentBuilder = null;
  private Transformer transformer = null;
  
  // use the singleton 
  protected XMLTransfer() {
    super();
    // If any step throws, the error is only printed, and documentBuilder or transformer stays null
    // for the life of the singleton.
    try {
      documentBuilderFactory.setIgnoringElementContentWhitespace(true);
      // dropped data comes from other applications, so external entities are not resolved
      documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
      // External parameter entities are turned off as well as general ones.
      documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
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
   * Writes a Document as UTF-8 bytes into the transfer data.
   * 
   * @param javaObject
   * @param transferData
   */
  protected void javaToNativeXML(Object javaObject, TransferData transferData) {
    // write a document into a string
    if (javaObject == null || !isSupportedType(transferData))  return;
    String xmlString;
    
    // Only a Document can be written; any other object leaves the transfer data untouched.
    if (javaObject instanceof Document) {
      xmlString = writeDocumentToString((Document)javaObject);
    } else {
      // currently this only supports document
      return;
    }
    // A null string means serialisation failed, so nothing is written.
    if (xmlString == null) return;
    try 
    {
        // The bytes are always encoded as UTF-8, and they are the same bytes the parser reads back
        // in nativeToJavaXML.
        super.javaToNative(xmlString.getBytes("UTF-8"), transferData); //$NON-NLS-1$
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Parses the transfer data into a Document.
   * 
   * @param transferData
   * @return Document
   */
  protected Object nativeToJavaXML(TransferData transferData) {
    Document document = null;
    if(isSupportedType(transferData)) {
      byte[] bytesRead = (byte[])super.nativeToJava(transferData);
      // Empty data returns null here instead of being handed to the parser.
      if (bytesRead == null || bytesRead.length == 0) return null;
      
      // the parse fails if we try to parse a null string
      try {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(bytesRead);
        // A parse failure is printed and leaves the result null, so callers see the same null as
        // for unsupported data.
        document = documentBuilder.parse(byteStream);
      } catch (SAXException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return document;
  }

  /* (non-Javadoc)
   * @see org.eclipse.swt.dnd.Transfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
   */
  protected void javaToNative(Object javaObject, TransferData transferData) {
    // create a document to convert to native
    if (javaObject == null || !isSupportedType(transferData)) return;
    
    List descriptorList;
    if (javaObject instanceof List) {
      descriptorList = (List)javaObject;
    } else {
      // we only support java List objects
      return;
    }
    
    // The output has the form <feed><entry><id>uri</id><title>label</title></entry>...</feed>,
    // with one entry per descriptor.
    final Document doc = getNewDocument();
    //  <feed>
    Element feedElement = doc.createElement(FEED_TAG_NAME);
    doc.appendChild(feedElement);
    
    // write the children, feed tag acts as the parent
    generateEntries(doc, feedElement, descriptorList);
    
    javaToNativeXML(doc, transferData);
  }
  
  private void generateEntries(Document doc, Element parent, List descriptorList) {
    
    for(Iterator it = descriptorList.iterator(); it.hasNext();) {
      URIDescriptor descriptor = (URIDescriptor)it.next();
      // Descriptors without a URI produce no entry, so the entry count can be smaller than the
      // list size.
      if (descriptor.uri == null) continue;
      // <entry>
      Element entryElement = doc.createElement(ENTRY_TAG_NAME);
      Element idElem = doc.createElement(ID_TAG_NAME);
      Text idElemVal = doc.createTextNode(descriptor.uri.toString());

      parent.appendChild(entryElement);
      entryElement.appendChild(idElem);
      idElem.appendChild(idElemVal);

      // write the title, even though we don't know it will be present yet.
      // make sure when parsing that we handle children of the title tag properly
      Element titleElem = doc.createElement(TITLE_TAG_NAME);
      // The title element is always present; with a null label it is written empty.
      entryElement.appendChild(titleElem);
      if (descriptor.label != null) {
        Text titleText = doc.createTextNode(descriptor.label);
        titleElem.appendChild(titleText);
      }
    }
  }

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.Transfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
	 */
	protected Object nativeToJava(TransferData transferData) {

    URIDescriptor[] descriptors = null;
    

    // produce URIDescriptor arrays
    if(isSupportedType(transferData)) {
      Document document = (Document)nativeToJavaXML(transferData);
      if (document == null) return null;
      
      descriptors = parseEntries(document);
    }

    return descriptors;
	}
  
  private URIDescriptor[] parseEntries(Document document) {
    NodeList entryNodeList = document.getElementsByTagName(ENTRY_TAG_NAME);
    if (entryNodeList == null) return null;
    // The array has one slot per entry element, and slot i always belongs to entry i. Entries that
    // are skipped leave a null slot, so callers must expect null elements.
    URIDescriptor[] arrayOfURIDescriptor = new URIDescriptor[entryNodeList.getLength()];
    
    for (int i = 0; i < entryNodeList.getLength(); i ++) {
      Node node = entryNodeList.item(i);
      if (node.getNodeType() != Node.ELEMENT_NODE) continue;

      Element element = (Element)node;
      // should only ever have one
      NodeList idNodeList = element.getElementsByTagName(ID_TAG_NAME);
      if (idNodeList.item(0) == null) continue;
      // get the value of the child node
      Node idNode = ((Element)idNodeList.item(0)).getFirstChild();
      // An id that is missing or empty leaves this slot null.
      if (idNode == null || idNode.getNodeValue() == null || idNode.getNodeValue().length() == 0) continue;

      arrayOfURIDescriptor[i] = new URIDescriptor();
      // create the URI
      try {
        // If the URI is malformed, the descriptor still exists with a null uri, and its label is
        // still read.
        arrayOfURIDescriptor[i].uri = new URI(idNode.getNodeValue());
      } catch (DOMException e1) {
        e1.printStackTrace();
      } catch (URISyntaxException e) {
        e.printStackTrace();
      }
      
      // now get the title
      Element titleElement = (Element)element.getElementsByTagName(TITLE_TAG_NAME).item(0);
      // An absent or empty title leaves the label null.
      if (titleElement == null) continue;
      Node titleNode = titleElement.getFirstChild();
      if (titleNode == null) continue;
      // Only the title's first child node is used as the label.
      arrayOfURIDescriptor[i].label = titleNode.getNodeValue();
    }
    return arrayOfURIDescriptor;
  }
  
  protected Document getNewDocument() {
    return documentBuilder.newDocument();
  }
  
  /**
   * The same Transformer instance serves every call on the singleton, so calls to this method must
   * not overlap.
   */
  protected String writeDocumentToString(Document document) {
    Object outputStream = null;
    StringWriter outWriter = new StringWriter();
    try {
      transformer.transform(new DOMSource(document), new StreamResult(outWriter));
    } catch (TransformerException e) {
      e.printStackTrace();
      return null;
    }
    return outWriter.toString();
  }
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.Transfer#getTypeIds()
	 */
	protected int[] getTypeIds() {
		return new int[] { TYPEID };
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
	 */
	public String[] getTypeNames() {
	 // The order of these names must match the order of the ids in getTypeIds.
	 return new String[] { TYPENAME };
	}
	
  /**
   * @return the singleton instance of this Transfer subclass
   */
  public static Transfer getInstance() {
    return _instance;
  }

}
