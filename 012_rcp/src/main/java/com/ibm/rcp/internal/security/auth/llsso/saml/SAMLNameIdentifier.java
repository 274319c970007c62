package com.ibm.rcp.internal.security.auth.llsso.saml;

import com.ibm.rcp.internal.security.auth.llsso.utility.XML;

import org.w3c.dom.Element;

/**
 * Class representing NameIdentifier element.
 * 
 * <p>NameIdentifier element specifies the subject of an assertion by providing a name identifier
 * and the security domain that qualifies the name identifier. 
 * 
 * <p>The name is enclosed as a child node of NameIdentifier element. 
 * 
 */
public class SAMLNameIdentifier {
    
    private String name = null;
    private String format = null;
    
    /*
     * Construct an object of this class with DOM.
     */
    public SAMLNameIdentifier( Element element ) throws SAMLException {
        fromDOM( element );
    }
    
    /*
     * Extract name and format value and initialize data.
     */
    private void fromDOM( Element element ) throws SAMLException {
        // getAttributeNS returns an empty string, not null, when Format is absent.
        this.format = XML.assign( element.getAttributeNS(null, "Format") );
        // The element must have a child node, normally the name text. An empty NameIdentifier
        // element makes getFirstChild return null and throws NullPointerException.
        this.name = XML.assign( element.getFirstChild().getNodeValue() );
    }
    
    /**
     * Return the name of subject.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Return the domain information of subject, which can be 
     * "urn:oasis:names:tc:SAML:1.0:nameid-format:unspecified" <br>
     * "urn:oasis:names:tc:SAML:1.0:nameid-format:emailAddress" <br>
     * "urn:oasis:names:tc:SAML:1.0:nameid-format:X509SubjectName" <br>
     * "urn:oasis:names:tc:SAML:1.0:nameid-format:WindowsDomainQualifiedName" <br>
     * etc.
     */
    public String getFormat() {
        return format;
    }
}
