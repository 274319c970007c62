package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.RMIdentifier;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler of element in the RM descriptor parsing.
 * <p>
 * Implementations of this interface specify the parsing of an element in the 
 * RM descriptor. They are registered with the main handler (through its constructor), 
 * which forward the <code>startElement</code> and <code>endElement</code>calls to the specific 
 * handler for an element, according to the actual type of the element parsed. 
 * <p>
 * The <code>init()</code> method is called to reset the internal fields of the element handler 
 * before a new RM descriptor parsing; it is therefore not allowed to make one handler implementation handle two element 
 * types.
 * <p>
 * The <code>startElement(RMSpec, String, Attributes)</code> and 
 * <code>startElement(String, Attributes)</code> methods
 * may be used to respectively store the read attributes, hierarchical information in the structure of Java 
 * objects holding the RM specification, 
 * or to validate it before passing it to the next layer of handler of elements using the tree structure.
 * The same applies for <code>endElement()</code>.
 * 
 * @see MainHandler
 */
public interface ElementHandler {
	
	/**
	 * Sets up this element handler for a new RM descriptor parsing, and reset all the parsing counters and errors list.
	 * @param rmId identifier of the RM being parsed to start with
	 */
	void init(RMIdentifier rmId);

	/**
	 * Parses an element that is a direct child of the Rm element.
	 * @param rmSpec Java object holding the whole RM specification
	 * @param elementName tag name of the element
	 * @param attribs attributes of the tag
	 * @throws SAXException in case of unaccepted element in this context
	 */
	void startElement(RMSpec rmSpec, String elementName, Attributes attribs) throws SAXException;
	
	/**
	 * Parses an element that is not a direct child of the Rm element.
	 * @param elementName tag name of the element
	 * @param attribs attributes of the tag
	 * @throws SAXException in case of unaccepted element in this context
	 */
	void startElement(String elementName, Attributes attribs) throws SAXException;

	/**
	 * Closes the parsing of an element.
	 * @param elementName tag name of the element
	 * @exception SAXException in case of unexpected tag or premature end of the element
	 */
	void endElement(String elementName) throws SAXException;
	
	/**
	 *  Stores the value of the element, i.e. the string in between the opening and closing tags 
	 *  of the element.
	 * @param ch the characters
     * @param start the start position in the character array.
     * @param length the number of characters to use.
	 * @throws SAXException in case of unexpected string in the text of an element
	 */
	void character(char[] ch, int start, int length) throws SAXException;
	
}
