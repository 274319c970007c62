package com.ibm.amw.rme;

import org.xml.sax.SAXException;

/**
 * Thrown when parsing of a Resource Model descriptor fails.
 */
public class InvalidRMDescriptorException extends RMEException {

    /**
     * No message is set here, so getMessage returns the SAX exception's message.
     */
    public InvalidRMDescriptorException(SAXException saxExc) {
    	super(saxExc);
    }

    /**
     * Here fileNameInfo becomes the message in place of the SAX exception's message.
     */
    public InvalidRMDescriptorException(String fileNameInfo, SAXException saxExc) {
    	super(fileNameInfo, saxExc);
    }

    private static final String COPYRIGHT = Copyright.str;
}
