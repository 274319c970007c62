package com.ibm.amw.rme;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Interface to be implemented when implementing a new Event Sink specification parser plug-in.
 * <p>
 * The parser receives SAX-like parsing events for the XML section describing an Event Sink
 * and builds an Event Sink specification that is returned by <code>exitParsing()</code>.
 * Configuration for single Indications is reported through
 * <code>startConfigForIndication()</code>/<code>endConfigForIndication()</code>.
 */
public interface EventSinkSpecificationParser {
    
    /**
     * initializes parsing for the given Event Sink type
     * @param rmId RMIdentifier of the Resource Model
     * @param eventSinkType event sink type
     */
    public void initParsing(RMIdentifier rmId,
                            String eventSinkType);
     
    /**
     * terminates parsing and returns the Event Sink specification as an <code>Object</code>
     */
    public Object exitParsing();
    
    /**
     * enters parsing of the Event Sink configuration element
     * @param attributes attributes of the configuration element
     */
    public void startConfig(Attributes attributes) throws SAXException;
    
    /**
     * exits parsing of the Event Sink configuration element
     */
    public void endConfig() throws SAXException;

    /**
     * enters parsing of the configuration for an Indication
     * @param indicationSpecName first identifier of the Indication configuration
     * @param indicationSpecDescriptor second identifier of the Indication configuration
     * @param att the element's attributes
     */
    public void startConfigForIndication(String indicationSpecName,
                                              String indicationSpecDescriptor,
                                              Attributes att) throws SAXException;
    
    /**
     * exits parsing of the configuration for an Indication
     * @param indicationSpecName first identifier of the Indication configuration
     * @param indicationSpecDesc second identifier of the Indication configuration
     */
    public void endConfigForIndication(String indicationSpecName,
                                       String indicationSpecDesc) throws SAXException;
                                        
                                        
    /**
     * enters parsing of a nested XML element
     * @param localName element localname
     * @param attributes element attributes
     */
    public void startElement (String localName, 
                              Attributes attributes) throws SAXException;
    
    /**
     * exits parsing of a nested XML element
     * @param localName element localname
     */
    public void endElement (String localName)  throws SAXException;

    /**
     * receives character data of the current XML element
     */
  public void character (char[] ch,
                             int start,
                             int length)  throws SAXException;
    
}
