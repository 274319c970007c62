package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.EventSinkSpecificationParser;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.impl.common.RMActualId;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler of the <I>Notify</I> element in the RM descriptor. 
 * <p>
 * It manages the forwarding of the parsing to the right 
 * <code>EventSinkSpecificationParser</code> for each event sink 
 * registered through the <I>EventSink</I> element. 
 */
class NotifyElementHandler  implements ElementHandler {
	
    /**
     * All event sink parsers registered for this parsing.
     */
	private Map eventSinkSpecParsers; // key=event sink name, value=parser
	
    /**
     * Reference to the RM specification, that this handler fills.
     */
	private RMSpec rmSpec;
	
    /**
     * Specifications of an eventSink parsed, used as accumulation structure.
     */
	private EventSinkSpec eventSinkSpec;
	
	/**
     * Name in the eventSink specification parsed.
     */
	private String eventSinkName;
	
	/**
     * The eventSinkSpecParser using for the parsing. This is loaded thanks to
     * the name of the current EventSink.
     */
	private EventSinkSpecificationParser eventSinkSpecParser;
	
	/**
	 * Name of the indication element being parsed, null if none.
	 */
	private String currentIndicationName;
	
	/**
	 * Response level of the indication element being parsed.
	 */
	private String currentRespLevel;
	
	/**
     * Indications declared in the EventSink previously parsed.
     * Table with keys the indication names and values a table of the respective response levels.
     */
	private Hashtable indications = null; 
	
	/**
	 * Element parsing level, ie the number of elements shown between the root element Rm and the current element 
	 * being parsed. Level 1 corresponds to a direct child of the Rm element, etc.
	 */
	private int level;
	
	/**
     * error flag, set if incorrect parsing of a Notify element is detected.
     */
	private boolean error;
	
	/**
     * Tag of the EventSink element.
     */
    private static final String EVENTSINK_TAG = "EventSink";
    
    /**
     * Tag of the Configuration element child of eventSink.
     */
    private static final String CONFIGURATION_TAG = "Configuration";
    
    /**
     * Tag of the Indication element in eventSink.
     */
    private static final String INDICATION_TAG = "Indication";
    
	/**
     * Name of the attribute of the EventSink element storing the name of the event sink.
     */
    private static final String EVENTSINKNAME_ATTRIB = "name";

    /**
     * Name of the attribute of the Indication element storing the indication name.
     */
    private static final String INDICATIONNAME_ATTRIB = "name";

    /**
     * Name of the attribute of the Indication element containing the response level.
     */
    private static final String RESPLEVEL_ATTRIB = "respLevel";
    

    /**
	 * Builds a handler for the <I>Notify</I> element of a descriptor.
	 * @param eventSinkSpecParsers generic table/map: keys=name of the event sink types, 
	 * values=respective parsers for RM specification (<code>EventSinkSpecificationParser </code> objects)
	 */
	public NotifyElementHandler(Map eventSinkSpecParsers) {
		
		// Held by reference. Its keys are the only values accepted in the name attribute of
		// EventSink.
		this.eventSinkSpecParsers = eventSinkSpecParsers;
		
	}
	
	/**
	 * Sets up this element handler for a new RM descriptor parsing, and reset all the parsing counters and errors list.
	 * @param rmId identifier of the RM being parsed to start with
	 */
	public void init(RMIdentifier rmId) {
		// Per-sink state (eventSinkSpec, indications, currentIndicationName) is reset at each
		// EventSink start rather than here.
		error = false;
		level = 0;
	}
	
	/**
	 * Parses the <I>Notify</I> element that is a direct child of the Rm element.
	 * @param rmSpec Java object holding the whole RM specification
	 * @param elementName tag name of the element
	 * @param attribs attributes of the <I>Notify</I> tag
	 * @throws SAXException should not be thrown here
	 */
    public void startElement(RMSpec rmSpec, String elementName, Attributes attribs)
            throws SAXException {
    	
    	// level returns to 0 at the end of Notify, so several Notify elements are accepted in turn
    	// and fill the same set.
    	if (error || (level > 0)) {
    		error = true;
    		return;
    	}
    	
    	this.rmSpec = rmSpec;
    	
    	// create the place holder for the eventSink specifications
		if (rmSpec.eventSinksSpecs == null)
			rmSpec.eventSinksSpecs = new HashSet();
      
		// Level 2 means inside EventSink, level 3 inside its Configuration or Indication, and
		// level 4 inside a Configuration of an Indication.
		level = 1; // the notify element itself is not taken into account
		
	}
	
    /**
     * Parses a sub-element of <I>Notify</I>.
     * @param elementName tag name of the element
     * @param attribs attributes of the tag
     * @throws SAXException in case of missing or undefined event sink name, or of missing indication name
     */
	public void startElement(String elementName, Attributes attribs) throws SAXException {

        // if an error occurred with parsing the previous start element, do not go further in the parsing.
		if (error) 
			return;
        
        switch(level) {
			
		case 0: // should not occur here (should be at least in 1)
			error = true;
			return;
		
		case 1: // in a Notify node
			if (!elementName.equals(EVENTSINK_TAG)) {
				// error detected
				error = true;
				return;
			}		
			// check for an attribute name (mandatory and unique for the EventSink element)
		    eventSinkName = MainHandler.getAttrib(attribs, EVENTSINKNAME_ATTRIB);
		    
			// The name must be non-null, non-empty and a key of the parser table. Failures throw
			// rather than flag, so parse() aborts.
			if (eventSinkName != null && eventSinkName.length() != 0) {
				if (eventSinkSpecParsers.containsKey(eventSinkName)) {
					
					eventSinkSpecParser = (EventSinkSpecificationParser)eventSinkSpecParsers.get(eventSinkName);
					// The extension parser is reset for each EventSink. It receives the target id
					// of the RM, or null when the spec carries no RM id.
					eventSinkSpecParser.initParsing((rmSpec.rmId != null? ((RMActualId)rmSpec.rmId).getTargetId() : null), eventSinkName);
		    						
					eventSinkSpec = new EventSinkSpec();
					eventSinkSpec.name = eventSinkName;
					
					// A fresh table per EventSink. Repeating an indication with another respLevel
					// adds to its set, and repeating the same level leaves the set unchanged.
					indications = new Hashtable();					
					currentIndicationName = null;
				}
				else {
					throw new SAXException(eventSinkName+": undefined EventSink");
				}
			}
			else {
				throw new SAXException("Null or empty EventSink name");
			}
			break;
				
		case 2: // in a eventSink node
			// only can be Configuration or Indication
		    if (elementName.equals(CONFIGURATION_TAG)) {
		    	eventSinkSpecParser.startConfig(attribs);
		    	break;
		    }
		    else if (elementName.equals(INDICATION_TAG)) {
		    	
		    	HashSet respLevels;
		    	currentIndicationName = MainHandler.getAttrib(attribs, INDICATIONNAME_ATTRIB);
		    	
		    	if (currentIndicationName != null && currentIndicationName.length() != 0) {
		    		// add the currentIndicationName in the tables
		    		if (indications.containsKey(currentIndicationName)) {
		    			// indication already declared with another response level
		    			respLevels = (HashSet)indications.get(currentIndicationName);
		    		}
		    		else {
		    			// first respLevel encountered for this indication 
		    			respLevels = new HashSet();
		    			indications.put(currentIndicationName, respLevels);
		    		}
		    		currentRespLevel = MainHandler.getAttrib(attribs, RESPLEVEL_ATTRIB);
		    		// A missing respLevel is stored as "", so the indication is still registered.
		    		if (currentRespLevel == null) {
		    			// specify void respLevel
		    			currentRespLevel = "";
		    		} 
		    		respLevels.add(currentRespLevel);	
		    	}
		    	else {
					throw new SAXException("Null or empty indication name for the EventSink "+eventSinkName);
				}
		    	break;
		    }	
		    else {
			    error = true;
		    	return;
		    }
	    
		case 3:
			// Configuration of an indication, or content of the EventSink configuration
		    if (elementName.equals(CONFIGURATION_TAG) && currentIndicationName != null ) {
		    	eventSinkSpecParser.startConfigForIndication(currentIndicationName, currentRespLevel, attribs);
		    	break;
		    }	
		    else {
		      	eventSinkSpecParser.startElement(elementName, attribs);
		    	break;
		    }
	       
		default: // in a event Sink node   
			eventSinkSpecParser.startElement(elementName, attribs);
		}
         
		// Incremented only after a dispatch. Early returns leave level unchanged and set error.
		level += 1;
		
	}
	
    /**
     * Closes the parsing of the <I>Notify</I> element and, in case of no validation error, stores
     * the specification in the object held by the main handler.
     * @param elementName tag name of the element
     * @exception SAXException in case of unexpected tag or premature end of the <I>Notify</I> element
     */
	public void endElement(String elementName) throws SAXException {
		
		switch(level) {
			
		case 0 : // error
			error = true;
			return;
		
		case 1: // in Notify  
			if (!elementName.equals(MainHandler.NOTIFY_TAG)) {
				error = true;
				return;
			}
			break;
			
		case 2: // in EventSink node
			// end of an EventSink node  
		    if (elementName.equals(EVENTSINK_TAG)) {	    
		    	// check if indications have been parsed 	
		    	int len = indications.size();
		    	// Stored only when non-empty, so handledIndications stays null for a sink without
		    	// indications.
		    	if (len > 0) {
		    		eventSinkSpec.handledIndications = indications;
		    	}
		    	// The extension parser must return a non-null specification. A null result aborts
		    	// the whole parse.
		    	eventSinkSpec.spec = eventSinkSpecParser.exitParsing();
			
		    	if (eventSinkSpec.spec == null)
					throw new SAXException("Empty specification for the EventSink: " + eventSinkName);

		    	// add the parsed specification
		    	rmSpec.eventSinksSpecs.add(eventSinkSpec);
		    	
		    	break;
		    }
		    else {
		    	error = true;
		    	return;
		    }
	    
		case 3: // in EventSink node, first level children, either at the end of a configuration 
			// or an indication
			if (elementName.equals(CONFIGURATION_TAG)) {
				// end of an EventSink/Configuration element 
				if(currentIndicationName != null) {
					// configuration found in an indication node, end with the previous level
					error = true;
		    		return;
				}
				eventSinkSpecParser.endConfig();
				
		    	break;
			}
			else if (elementName.equals(INDICATION_TAG)) {
			    // Cleared so that later text and Configuration at level 3 are treated as
			    // EventSink-level again.
			    currentIndicationName = null;
				break;
			}
			else {
				error = true;
				return;
			}
			
		case 4: // in Configuration element node 
			// At level 4, only a Configuration end closes the per-indication configuration. Any
			// other tag is a descendant of the EventSink Configuration and is forwarded.
			if (elementName.equals(CONFIGURATION_TAG)) {
				// end of the Configuration node of an indication
				if(currentIndicationName == null) {
					// false configuration found, end with the previous level
					error = true;
		    		return;
				}
				eventSinkSpecParser.endConfigForIndication(currentIndicationName, currentRespLevel);
				break;
			}
			else {
				eventSinkSpecParser.endElement(elementName);
				break;
			}
			
		default: // in Notify/Indication/Configuration node    
			eventSinkSpecParser.endElement(elementName);
		}
		
		level -= 1;
		
	} 

    /**
     * Forwards the value of a simple element, i.e. the string in between the opening and closing tags 
     * of the element, to the parser of the current event sink.
     * @param chars the characters
     * @param start the start position in the character array.
     * @param length the number of characters to use.
     * @throws SAXException in case of parsing error at a lower level
     */
	public void character(char[] chars, int start, int length) throws SAXException {
		
		// as an error occurred with parsing the previous start element, do not go further in the parsing.
		if (error || (level == 0)) {
			// Text at level 0 sets the error flag, which also stops every later start element.
			error = true;
			return;
		}
		
		// At level 3, text directly inside an Indication is dropped, while text directly inside
		// the EventSink Configuration goes to the extension parser.
		if (level == 3) { // EventSink read level
			if (currentIndicationName == null)
				// not in an indication declaration, forwards any value
				eventSinkSpecParser.character(chars, start, length);
		}
		else if (level > 3) // not in EventSink level
			eventSinkSpecParser.character(chars, start, length);
	}
	
	/**
      * Copyright.
      */
	private static final String COPYRIGHT = Copyright.str;
}
