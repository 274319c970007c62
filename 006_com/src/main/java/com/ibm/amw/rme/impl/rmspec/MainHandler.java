package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;

import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Main handler of the parsing of the RM descriptor by <code>DescriptorParser</code>. 
 * It handles the <I>Rm</I> element, and is responsible of the forwarding of the parsing of the other
 * to their respective handlers according to their tag.
 * <p>
 * When an unexpected structure of elements is detected, an error flag is set, and no specification 
 * is returned by <code>getSpecification()</code>.
 *
 * @see DescriptorParser
 */
public class MainHandler extends DefaultHandler {
	
	/**
	 * Tag of the element that defines the identification rules of the RM.
	 */
	public static final String IDENTIFY_TAG = "Identify"; 
	
	/**
	 * Tag of the element that defines the notification rules of the RM.
	 */
	public static final String NOTIFY_TAG = "Notify"; 

	/**
	 * Tag of the element that defines the cure rules of the RM.
	 */
	public static final String CURE_TAG = "Cure"; 
	
	/**
	 * Tag of the element that defines the data log rules of the RM.
	 */
	public static final String DATALOG_TAG = "DataLog"; 
	
	/**
     * All registered element handlers for specific elements managed in is key.
     */	
    private Map elementHandlers; // key=element tag name, element=handler

	/**
	 * ID of the RM being parsed.
	 */
	private RMIdentifier rmId;

	/**
     * Specification of the rm being parsed, start to null.
     */
    private RMSpec rmSpec; 
	
	/**
     * True if an error occurs while parsing the parameters, start to false.
     */
    private boolean error;
    
	/**
	 * Element parsing level, ie the number of elements shown between the root element Rm and the current element 
	 * being parsed. Level 1 corresponds to a direct child of the Rm element.
	 */
    private int level;
	
	/**
	 * Reference to the sub-element handler currently handling parsing of the <I>Rm</I> element.
	 */
	private ElementHandler currentHandler;

	/**
	 * Tag of the Rm element in a rm descriptor.
	 */
	private final static String RM_TAG = "Rm";

	/**
	 * Name of the attribute of the <I>Rm</I> element storing the type of the RM.
	 */
	private final static String TYPE_ATTRIB = "typeName";
	
	/**
	 * Name of the attribute of the <I>Rm</I> element storing the category of the RM.
	 */
	private final static String CATEGORY_ATTRIB = "category";
	
	/**
	 * Builds a handler for the <I>Rm</I> element, and register the handlers for its subelements.
	 * @param elementHandlers generic hashtable/map: keys=tag of the elements to parse, values=the handlers
	 * in charge of their parsing
	 */
    public MainHandler(Map elementHandlers) {
		// Held by reference, not copied. Its keys alone decide which children of Rm are accepted.
		this.elementHandlers = elementHandlers;
	}
    
	/**
	 * Sets up this element handler for a new RM descriptor parsing, and resets all the parsing counters and errors list.
	 * Also calls the <code>init()</code> method of the element handlers registered.
	 * @param rmId identifier of the RM being parsed to start with
	 */
	public void init(RMIdentifier rmId) {
		// reset all the element handlers
		Iterator iter = elementHandlers.keySet().iterator();
		// Every registered handler is reset, because one instance of each serves every parse.
		while (iter.hasNext()) {
			((ElementHandler)elementHandlers.get(iter.next())).init(rmId);
		}
		this.rmId = rmId;
		// rmSpec is created only on the Rm start tag, so a document with another root yields null.
		rmSpec = null; // the root Java object will be created by this handler
		error = false;
		level = 0;
	}

	/**
	 *	Receive notification for the start of an element as the <code>DefaultHandler</code> method does.
	 * The attributes of the <I>Rm</I> element are stored; the other elements are forwarded to their handlers.
	 * @param uri The namespace URI.
	 * @param localName The local name.
	 * @param qname The qualified name.
     * @param attr the specified or defaulted attributes.
	 * @throws SAXException in case of either an invalid parser configuration or an error on an
	 * attribute or string element
     */
    public void startElement(
                             String uri, 
                             String localName, 
                             String qname, 
                             Attributes attr) throws SAXException {
		
    	// if an error occurred with parsing the previous start element, do not go further in the parsing.
		if (error)
			return;
		
		// level counts open elements: 0 before the root, 1 inside Rm, 2 inside a child of Rm.
		switch(level) {
		
		case 0:
			if (localName.equals(RM_TAG)) {
			    // root element
				rmSpec = new RMSpec();
				rmSpec.rmId = rmId;
			    // getAttrib returns null when the attribute is absent, so type and category may be
			    // null.
			    rmSpec.type = getAttrib(attr, TYPE_ATTRIB);
			    rmSpec.category = getAttrib(attr, CATEGORY_ATTRIB);
			}
			else {
				// should not arrive (should be  in Rm)
				error = true;
				return;
			} 
			
			break;
			
		// An unknown child of Rm throws instead of flagging, so parse() fails with a SAXException
		// rather than returning null.
		case 1:	
			// root children (Identify, Cure, Notify, DataLog...)
			if (elementHandlers.containsKey(localName))
				currentHandler = (ElementHandler)elementHandlers.get(localName);
			else
				// to not have to check again the child tag in the upper handler.
		        throw new SAXException("RME unsupported element: " + localName); 
			// The child handler receives the spec to fill. Its descendants are then passed through
			// the two-argument startElement.
			currentHandler.startElement(rmSpec, localName, attr);
			break;
			
		default: // descendants of the Rm children
			currentHandler.startElement(localName, attr);
	    }
		
		// Incremented only after a successful dispatch. The early return sets error, which stops
		// every later callback.
		level += 1;
	}	

	/**
     *  Receive notification for the close of an element. Parsing can be finished when
     * the level of the <i>Rm</ i> tag is reached (when receiving the end of this tag).
     * @param uri The namespace URI.
     * @param localName The local name.
     * @param qname The qualified name.
     * @throws SAXException in case of unexpected end of element, ie not corresponding to the
     * expected closing tag.
     */
    public void endElement(String uri, String localName, String qname)
            throws SAXException {

		// if an error occurred while parsing start elements, do no go further
		if (error)
			return;

		// Only Rm may close at level 1. At higher levels the end, including the end of the child
		// of Rm itself, goes to the current child handler.
		switch(level) {
				
		case 0:
			// should not occur here (should be only in 1 or more)
			error = true;
			return;
		
	    case 1: // end of Rm tag
			if (localName.equals(RM_TAG))
				break; // nothing to do with the rmSpec object (thereafter)
			else {
				error = true;
				return;
			}
			
		default: // Identify, DataLog, Cure... tag
	    	currentHandler.endElement(localName);
		}
		
		level -= 1;
		
	}

	/**
     * Receive notification for characters between opening and closing tags.
     * <br>This method calls the <code>character()</code> method registered.
     * @param ch the characters
     * @param offset the start position in the character array.
     * @param length the number of characters to use.
	 * @throws SAXException in case of parsing error at a lower level 
     */
    public void characters(char ch[], int offset, int length)
		throws SAXException {

		// only resend to the next handler if an error has not already occurred
		if (error)
			return;
		
		// level > 2 means inside a grandchild of Rm or deeper. Text placed directly in Rm or in
		// its children is never forwarded.
		if (level > 2)
			currentHandler.character(ch, offset, length);
	}
	
	/**
     * Flags an error that occurred during the parsing of a descriptor, and rethrows it.
     * @param ex the error reported by the parser
     * @exception SAXException the error reported, rethrown
    */
    public void error(SAXParseException ex) throws SAXException {
    	// Rethrowing makes any validation error abort the parse. The flag also makes
    	// getSpecification() return null afterwards.
    	error = true;
		throw ex;
	}

	/**
     * Flags a fatal error that occurred during the parsing of a descriptor, and rethrows it.
     * @param ex the fatal error reported by the parser
     * @exception SAXException the error reported, rethrown
    */
	public void fatalError(SAXParseException ex) throws SAXException {
		
		error = true;
		throw ex;
	}

	/**
	 * Gets the specification, once parsed (and validated).
	 * @return the RMSpec object representing the specification parsed, or null if an error was detected
	 */
	public RMSpec getSpecification() {
		// Returns null once an error is flagged, even if the Rm element was fully read.
		return error ? null : rmSpec;
	}

	/**
	 * Gets the value of an attribute of a tag read.
	 * @param attribs attributes of the tag 
	 * @param attribName name of the attribute whose value is wished
	 * @return the string value of the required attribute, or null if not found
	 */
	public static String getAttrib(Attributes attribs, String attribName) {
		// Matches on the local name only, ignoring the namespace. The first match wins, and the
		// result is null when none matches.
		int len = attribs.getLength();
		for (int i=0 ; i<len ; i++) {
			String name = attribs.getLocalName(i);
			if (attribName.equals(name)) {
				return attribs.getValue(i);
			}
		} 
		return null;
	}
	
	/**
     * Copyright.
     */
    private static final String COPYRIGHT = Copyright.str;
}
