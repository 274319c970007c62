package com.ibm.amw.rme;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Interface to be implemented when implementing a new "Action launcher specification parser" plug-in.
 * <p>
 * The parser receives SAX-like parsing events for the XML section describing an Action launcher
 * and builds an Action launcher specification that is returned by <code>exitParsing()</code>.
 * Elements opened by &lt;actions&gt; tags are reported through
 * <code>startActionsSpecification()</code>/<code>endActionsSpecification()</code>
 * instead of <code>startElement()</code>/<code>endElement()</code>.
 */
public interface ActionLauncherSpecificationParser {

    /**
     * initializes parsing for the given Action launcher
     * @param rmId RMIdentifier of the Resource Model
     * @param actionLauncherName Action launcher name
     */
    public void initParsing(RMIdentifier rmId,
                            String actionLauncherName);
     
     /**
     * terminates parsing and returns the Action launcher specification built while parsing
     * @return the Action launcher specification
     */
    public Object exitParsing();
    
    /**
     * enters parsing of the Action launcher configuration element
     * @param attributes attributes of the configuration element
     * @throws SAXException if the attributes are not correct
     */
    public void startConfig(Attributes attributes) throws SAXException;
   
    /**
     * exits parsing of the Action launcher configuration element
     * @throws SAXException if some error occurs
     */
    public void endConfig() throws SAXException;
    
    /**
     * enters parsing of an XML element having &lt;actions&gt; as opening tag
     * @param satName "sat" name
     * @param satRefType "sat" ref type
     * @param att list of opening tag attributes
     * @throws SAXException if opening tag's attributes are not correct
     */
    public void startActionsSpecification(String satName, 
                                          String satRefType,
                                          Attributes att) throws SAXException;   
    
    /**
     * exits parsing of an XML element having &lt;/actions&gt; as closing tag
     * @param satName "sat" name 
     * @param satRefType "sat" ref type
     * @throws SAXException if some error occurs
     */
    public void endActionsSpecification(String satName,
                                        String satRefType) throws SAXException;
     
    /**
     * enters parsing of a nested XML element
     * @see #endElement(java.lang.String)
     * @param localname element name
     * @param att element attributes
     * @throws SAXException if some error occurs
     */
    public void startElement(String localname,
                             Attributes att) throws SAXException;
    /**
     * exits parsing of a nested XML element
     * @exception SAXException if some error occurs
     * @see #startElement(java.lang.String,org.xml.sax.Attributes)
     */
    public void endElement(String name) throws SAXException;
    
    
      /**
     * receives character data of the current XML element
     */
    public void character(char[] ch, 
                          int start, 
                          int length) throws SAXException;
  
}
