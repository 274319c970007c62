package com.ibm.amw.plugin.notify.eif;

import com.ibm.amw.rme.EventSinkSpecificationParser;
import com.ibm.amw.rme.RMEException;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.Serviceability;
import com.ibm.amw.rme.entry.EngineFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collects each element's text in _buffer and maps it onto a configuration when the element ends.
 */
public class EIFEventSinkSpecificationParser implements EventSinkSpecificationParser {
    
    private StringBuffer _buffer = null;
    private EIFEventSinkConfiguration _cfg = null;
    
    private Serviceability svc;
    
    

    /**
     * Each parse starts with a fresh buffer and configuration, so a previous result is discarded.
     */
    public void initParsing(RMIdentifier rmId, String eventSinkName) {
	try {
	    svc = EngineFactory.getLogUtility();
	} catch (RMEException rme) {
	}
	
	svc.entry (1, "EIFEventSinkSpecificationParser", "initParsing");
		
        _buffer = new StringBuffer();
        _cfg = new EIFEventSinkConfiguration();

	svc.exit (1, "EIFEventSinkSpecificationParser", "initParsing"); 
    }

    /**
     * Settings that never appeared keep the configuration defaults.
     */
    public Object exitParsing() {

	svc.entry (1, "EIFEventSinkSpecificationParser", "exitParsing"); 
	svc.exit (1, "EIFEventSinkSpecificationParser", "exitParsing", _cfg);

        return _cfg;
    }

    // General configuration
    public void startConfig(Attributes attr) throws SAXException {

	svc.entry (1, "EIFEventSinkSpecificationParser", "startConfig"); 

	svc.exit (1, "EIFEventSinkSpecificationParser", "startConfig"); 
    }

    public void endConfig() throws SAXException {
	svc.entry (1, "EIFEventSinkSpecificationParser", "endConfig");

	svc.exit (1, "EIFEventSinkSpecificationParser", "endConfig");
    }

    // Overrides per indication
    public void startConfigForIndication(String indicationName,
                                         String respLevel,
                                         Attributes attr) throws SAXException {

	svc.entry (1, "EIFEventSinkSpecificationParser", "startConfigForIndication"); 
	svc.exit (1, "EIFEventSinkSpecificationParser", "startConfigForIndication"); 
    }

    public void endConfigForIndication(String indicationName, String respLevel) throws SAXException {
	svc.entry (1, "EIFEventSinkSpecificationParser", "endConfigForIndication"); 
	svc.exit (1, "EIFEventSinkSpecificationParser", "endConfigForIndication"); 
    }

    
    /** Receives notification of the start of an element.
     * 
     * @param elementName name of element
     * @param attr element attributes
     * @throws SAXException if a parsing error occurs
     */
    public void startElement(String elementName, Attributes attr)
        throws SAXException
    {
	svc.entry (1, "EIFEventSinkSpecificationParser", "startElement", "element = " + elementName); 

        // Text is collected per element. Anything buffered before this element starts is
        // discarded.
        _buffer.delete(0,_buffer.length());     

	svc.exit (1, "EIFEventSinkSpecificationParser", "startElement"); 
    }
    

    
    
    /** Receives notification of the end of an element.
     * 
     * @param elementName name of element
     * @throws SAXException if a parsing error occurs
     */
    public void endElement(String elementName)
        throws SAXException
        {

	svc.entry (1, "EIFEventSinkSpecificationParser", "endElement", "element = " + elementName); 

        String dataBuffer = new String(_buffer.toString()).trim();        

        // Text is trimmed of surrounding whitespace before it is compared or parsed.
        // Hostname and IPV4Address both set the host, so the one that ends last
        // wins. HandleActionResultEvents enables the flag unless its text is "false".
        if ( elementName.equals( "ServerType" )) {
            if ( dataBuffer.equals( "TEC" ))
                _cfg.setServerType( EIFEventSinkConfiguration.TEC );
            else if ( dataBuffer.equals( "NETVIEW" ))
                _cfg.setServerType( EIFEventSinkConfiguration.NETVIEW );
            else _cfg.setServerType( EIFEventSinkConfiguration.INVALID );
            
        } else if ( elementName.equals( "Hostname" ) || ( elementName.equals( "IPV4Address" )))
            _cfg.setHost( dataBuffer );
        
        else if ( elementName.equals( "ServerPort" ))
            _cfg.setPort( Integer.parseInt( dataBuffer ));
        
        else if ( elementName.equals( "HandleActionResultEvents" ))
            _cfg.setHandleActionResultEvents( !dataBuffer.equalsIgnoreCase( "false" ));
        
        else {
	    // Unknown elements are only logged, and parsing continues.
	    svc.traceMsg(0, "EIFEventSinkSpecificationParser", "endElement", "Wrong element!!!!!");
	}

	svc.exit (1, "EIFEventSinkSpecificationParser", "endElement");
    }



    
    /** Handle characters - buffer up.
     * 
     * @param chars chars to buffer
     * @param start start posn in chars
     * @param length length of chararray to buffer
     * @throws SAXException if a parsing error occurs
     */
    public void character(char chars[], int start, int length) throws SAXException {

	svc.entry (1, "EIFEventSinkSpecificationParser", "character"); 
	svc.traceMsg (2, "EIFEventSinkSpecificationParser", "character", new String(chars,start,length));

        // Text for one element can arrive in several calls, so chunks are appended rather than
        // replacing each other.
        _buffer.append(chars,start,length);

	svc.exit (1, "EIFEventSinkSpecificationParser", "character");
    }
}
