package com.ibm.rcp.internal.security.auth.llsso.saml;

import com.ibm.rcp.internal.security.auth.llsso.utility.XML;

import org.w3c.dom.Element;

/**
 * <p>Class representing Subject element.
 * The subject of a SAML assertion can be identified in one of several ways. <br> 
 * NameIdentifier element: name and its domain <br> 
 * SubjectConfirmation element: subject shall be confirmed by other element. <br>
 * CU considers only the first NameIdentifier element in SAML response.
 * 
 */
public class SAMLSubject {

    private SAMLNameIdentifier nameId = null;
    
    /*
     * Acquire NameIdentifier element and create the NameIdentifier object.
     */
    public SAMLSubject( Element element ) throws SAMLException {
        fromDOM( element );
    }
    
    private void fromDOM( Element element ) throws SAMLException {
        // Only the first NameIdentifier child is used. When there is none, nameId stays null and
        // getNameIdentifier returns null, so callers must check for it.
        Element node = XML.getFirstChildElement( element, "urn:oasis:names:tc:SAML:1.0:assertion", "NameIdentifier" );
        if ( node != null ) {
            nameId = new SAMLNameIdentifier( node );
        }
    }

    /**
     * Returns NameIdentifier object. The object contains name of the subject and 
     * domain with name.
     */
    public SAMLNameIdentifier getNameIdentifier() {
        return nameId;
    }
}
