package com.ibm.amw.rme;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Interface to be implemented when implementing a new "aspect specification parser" plug-in.
 * <p>
 * The parser receives SAX-like parsing events for an aspect section of an XML descriptor
 * and builds an aspect specification that is returned by <code>exitParsing()</code>.
 */
  

public interface AspectSpecificationParser {
    /**
     * initializes parsing of an aspect element
     * @param name aspect name
     * @param attributes aspect attributes
     */
    public void initParsing(String name, 
                            Attributes attributes) throws SAXException;

    /**
     * exits parsing of an aspect element and returns the aspect specification
     */
   
    public Object exitParsing() throws SAXException;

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
    public void endElement(String localName) throws SAXException;

    /**
     * XML character(s) delegation
     * @param ch characters
     * @param start char start
     * @param length char length
     */
    public void character(char[] ch,
                          int start,
                          int length) throws SAXException;
}
