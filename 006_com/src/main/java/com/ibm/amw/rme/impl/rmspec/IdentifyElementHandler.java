package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler of the <I>Identify</I> element in the RM descriptor. 
 * <p>
 * The handler forwards the parsing of the element to the element handler for the generic RM Analyzer configuration 
 * ({@link AnalyzerElementHandler}) 
 * or the aggregator configuration ({@link AggregatorElementHandler}), according to the type of RM configuration. 
 */
class IdentifyElementHandler implements ElementHandler {
	
	/**
	 * Tag of the element that gives analysis algorithm parameters.
	 */
	public static final String ANALYZER_TAG = "Analyzer"; 
	
	/**
	 * Tag of the element that gives aggregator parameters.
	 */
	public static final String AGGREGATOR_TAG = "Aggregator"; 
	
	/**
	 * Reference to the handler for the Analyzer configuration of the RM.
	 */
	private AnalyzerElementHandler analyzerHandler = new AnalyzerElementHandler();

	/**
	 * Reference to the handler for the Aggregator configuration of the RM.
	 */
	private AggregatorElementHandler aggregatorHandler = new AggregatorElementHandler();

	/**
	 * Reference to the RM specification, that this handler fills.
	 */
	private RMSpec rmSpec;

	/**
	 * Reference to the sub-element handler currently handling parsing of the <I>Identify</I> element.
	 */
	private ElementHandler currentHandler;

	/**
	 * Element parsing level, ie the number of elements shown between the root element Rm and the current element 
	 * being parsed. Level 1 corresponds to a direct child of the Rm element.
	 */
	private int level;
	
	/**
     * Error flag, set if incorrect parsing of the <I>Identify</I> element is detected.
     */
	private boolean error;
	
	/**
	 * Builds a handler for the <I>Identify</I> element.
	 */
	public IdentifyElementHandler() {
	}
	
	/**
	 * Sets up this element handler for a new RM descriptor parsing, and reset all the parsing counters and errors list.
	 * In cascade, calls the <code>init()</code> method of the handlers for the sub-elements.
	 * @param rmId identifier of the RM being parsed to start with
	 */
	public void init(RMIdentifier rmId) {
		// Both sub-handlers are reset, because which one is used is decided only when the child of
		// Identify is read.
		analyzerHandler.init(rmId);
		aggregatorHandler.init(rmId);
		error = false;
		level = 0;
	}

	/**
	 * Parses the <I>Identify</I> element that is a direct child of the Rm element.
	 * <p>
	 * Only the RM specification is stored; the attributes of the <I>Identify</I> element are not parsed.
	 * @param rmSpec Java object holding the whole RM specification
	 * @param elementName tag name of the element
	 * @param attribs attributes of the <I>Indentify</I> tag
	 * @throws SAXException should not be thrown here
	 */
	public void startElement(RMSpec rmSpec, String elementName, Attributes attribs)
			throws SAXException {
		
		// After an error, every callback is ignored until init() is called again. Errors here are
		// only flagged, never thrown.
		if (error)
			return;

		// level 1 means inside Identify, and level 2 means inside Analyzer or Aggregator.
		this.rmSpec = rmSpec;
		
		// now inside the Identify element
		level = 1;
		
	}
	
	/**
	 * Forwards the parsing of an element to the handler for the respective Analyzer or Aggregator 
	 * configuration, according to the type of RM configuration.
	 * @param elementName tag name of the element
	 * @param attribs attributes of the tag
	 * @throws SAXException in case of unaccepted element in this context 
	 */
	public void startElement(String elementName, Attributes attribs)
			throws SAXException {

		// if an error occurred with parsing the previous start element, do not go further
		if (error)
			return;
		
		// A child of Identify picks the sub-handler at level 1. Every deeper element goes to the
		// handler chosen there.
		switch (level) {
		
		case 0: // error: should be at least on level 1 here
			error = true;
			return;
		
		case 1 : // in Identify element
		    // next should be an Analyzer or an Aggregator node
	
			if (elementName.equals(ANALYZER_TAG)) {
				currentHandler = analyzerHandler;
			}
			else if (elementName.equals(AGGREGATOR_TAG)) {
				currentHandler = aggregatorHandler;
			}
			else {
				error = true;
				throw new SAXException("RME unsupported element: " + elementName);
			}
			currentHandler.startElement(rmSpec, elementName, attribs);
			break;
			
		default: // deeper descendants of the Identify element
			currentHandler.startElement(elementName, attribs);
		}
		
		// Incremented only after a successful dispatch. Each early return sets error, which stops
		// all later counting.
		level += 1;
		
	}

	/**
	 * Closes the parsing of the <I>Identify</I> element and, in case of no validation error, stores
	 * the specification in the object held by the main handler.
	 * @param elementName tag name of the element
	 * @exception SAXException in case of unexpected tag or premature end of the <I>Identify</I> element
	 */
	public void endElement(String elementName) throws SAXException {

		// if an error occurred while parsing start elements, do no go further
		if (error)
			return;
		
		// Level 1 here can only close Identify itself, and level 2 can only close Analyzer or
		// Aggregator. Deeper ends are forwarded unchecked.
		switch( level ) {
		
		case 0: // error, should be at least on the level 1
			error = true;
			return;
			
		case 1: // in Identify element
			// end of an Identify tag
			if(!elementName.equals(MainHandler.IDENTIFY_TAG)) {
				error = true;
				return;
			}
			else {
				// Level drops back to 0, so a later Identify element starts cleanly.
				break; // no upper level to put in RMSpec
			}
				
		case 2: // in Indentify element, child
			// next should be end of an Analyzer or an Aggregator element
			if (!(elementName.equals(ANALYZER_TAG) || elementName.equals(AGGREGATOR_TAG) )) {
				error = true;
				return;
			}
			currentHandler.endElement(elementName);
		    break;
	    
		default: // deeper descendants of the Identify element
			currentHandler.endElement(elementName);
	    }
		
		level -= 1;
		
	} 
	
	/**
	 * Forwards the text content of the sub-elements of <I>Identify</I> to the current handler.
	 * @param ch the characters
     * @param start the start position in the character array.
     * @param length the number of characters to use.
	 * @throws SAXException in case of parsing error at a lower level
	 */
	public void character(char[] ch, int start, int length) throws SAXException {

		// only resend to the next handler if an error has not already occurred
		if (!error && level >= 2)
			currentHandler.character(ch, start, length);
	}
	
	/**
     * Copyright.
     */
	private static final String COPYRIGHT = Copyright.str;
}
