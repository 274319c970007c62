package com.ibm.rcp.internal.security.auth.llsso.saml;

import com.ibm.rcp.internal.security.auth.llsso.utility.XML;

import org.w3c.dom.Element;

/**
 * <p>Class representing AuthenticationStatement element. 
 * 
 * <p>The AuthenticationStatement specifies that the subject was authenticated by a 
 * particular means at a particular time. 
 */
public class SAMLAuthenticationStatement implements SAMLStatement {
            
    private SAMLSubject subject = null; 

    /*
     * Create a SAMLAuthenticationStatement object with DOM.
     */
    public SAMLAuthenticationStatement( Element element ) throws SAMLException {
        fromDOM( element );
    }
    
    /*
     * Parse subject information and create ssubject object.
     */
    private void fromDOM( Element element ) throws SAMLException {
        // The first child element is taken as the subject without checking its name. If the
        // statement has no child element, that null is passed to SAMLSubject.
        subject = new SAMLSubject( XML.getFirstChildElement(element) );
    }
    
    /**
     * Return the subject object pertains to this authentication statement.
     */
    public SAMLSubject getSubject() {
        return subject;
    }
}
