package com.ibm.rcp.internal.security.auth.llsso.saml;

import com.ibm.rcp.internal.security.auth.llsso.utility.XML;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * This class represents SAML response element in the SAML response text.
 */
public class SAMLResponse {

    /**
     * Compared literally with the status code Value, prefix included. A success code written with
     * another namespace prefix is treated as a failure.
     */
    private static final String SUCCESS = "samlp:Success";
    
    // Mandatory data.
    private int minor = 0; 
    private int major = 0;
    private String responseId = null;
    private String inResponseTo = null;
    /**
     * This default is the construction time. It is kept when the SAML 2.0 path is taken.
     */
    private Date issueInstant = new Date();
    private String recipient = null;
    
    // List of assertions in the response.
    private List<SAMLAssertion> assertions = new ArrayList<SAMLAssertion>();
    
    // Readable user name extracted from the response.
    private String nameIdentifier = null;
    
    static final String SAML2_NS_ASSERTION = "urn:oasis:names:tc:SAML:2.0:assertion";
    
    /*
     * Create SAMLResponse object with DOM.
     */
    public SAMLResponse( Element element ) throws SAMLException {
    	// minor/majorVersion attribute is required only on the Response element in the SAML1.1.
    	// If the current SAML Response data has namespace for SAML2.0, the attribute is not exist.
    	String version = element.getAttributeNS( null, "MajorVersion" );
    	// An absent MajorVersion reads as an empty string and means SAML 2.0. Only the name
    	// identifier is extracted, and versions, IDs and assertions keep their defaults.
    	if ( version == null || "".equals( version) ) {
    		parseNameIdentifierFromSaml2( element );
    	} else {
            fromDOM( element );
    	}
    }
    
    /*
     * Initialize data with DOM.
     */
    private void fromDOM( Element element ) throws SAMLException {
        
        // Initialize mandatory data.
        major = Integer.parseInt( element.getAttributeNS( null, "MajorVersion" ) );
        // Parsed outside the try block, so a missing or non-numeric version throws
        // NumberFormatException rather than SAMLException.
        minor = Integer.parseInt( element.getAttributeNS( null, "MinorVersion" ) );
        responseId = XML.assign( element.getAttributeNS(null, "ResponseID") );
        inResponseTo = XML.assign( element.getAttributeNS( null, "InResponseTo" ) );
        recipient = XML.assign( element.getAttributeNS( null, "Recipient" ) );
        
        try {
            // Calculate UTC format for issue instant.
            SimpleDateFormat df = null;
            String time = XML.assign( element.getAttributeNS( null, "IssueInstant" ) );
            // The same pattern choice as in SAMLAssertion applies. A fractional part after the
            // seconds selects the millisecond pattern.
            if ( time.indexOf('.') > 0 ) {
                // Keep at most three fractional digits so they are read as milliseconds.
                int dot = time.indexOf('.');
                int end = time.indexOf('Z', dot);
                if ( end - dot > 4 ) {
                    time = time.substring( 0, dot + 4 ) + time.substring( end );
                }
                df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            } else {
                df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            }
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            issueInstant = df.parse(time);
        } catch (Exception e) {
            throw new SAMLException( e );
        }
        
        // Pick up assertion element from the response.
        Element node = XML.getFirstChildElement( element, "urn:oasis:names:tc:SAML:1.0:protocol", "Status" );
        boolean valid = false;
        if ( node != null ) {
            Element child = XML.getFirstChildElement(node);
            // Current response contains success status in the status code.
            if ( child != null && child.hasAttributeNS(null, "Value") ) {
                valid = SUCCESS.equals( child.getAttributeNS(null, "Value") );
            }
        }
        // Without a success status no assertions are parsed and nameIdentifier stays null. This is
        // not reported as an error.
        if ( !valid ) {
            return;
        }
        
        // Parse assertion elements to construct assertion object and set the object 
        // to an assertion list.
        node = XML.getNextSiblingElement( node, "urn:oasis:names:tc:SAML:1.0:assertion", "Assertion" );
        while( node != null ) {
            SAMLAssertion asst = new SAMLAssertion( node );
            asst.setParent( this );
            assertions.add(asst);
            node = XML.getNextSiblingElement(node, "urn:oasis:names:tc:SAML:1.0:assertion", "Assertion");
        }
        
        // This part is for reasable user name
        // Extract the reasable user name from the assertion
        node = XML.getFirstChildElement( element, "urn:oasis:names:tc:SAML:1.0:assertion", "Assertion" );
        if ( node != null ) {
            node = XML.getFirstChildElement( node, "urn:oasis:names:tc:SAML:1.0:assertion", "AuthenticationStatement" );
            if ( node != null ) {
                node = XML.getFirstChildElement( node, "urn:oasis:names:tc:SAML:1.0:assertion", "Subject" );
                if ( node != null ) {
                    node = XML.getFirstChildElement( node, "urn:oasis:names:tc:SAML:1.0:assertion", "NameIdentifier" );
                    // A NameIdentifier element with a text child is read when present.
                    if ( node != null && node.getFirstChild() != null ) {
                        nameIdentifier = XML.assign( node.getFirstChild().getNodeValue() );
                    }
                }
            }
        }
    }
    
    /*
     *  This method is for extracting user name from the SAML2.0 SSO token.
     */
    private void parseNameIdentifierFromSaml2(Element element) {
        
        // This part is for reasable user name
        // Extract the reasable user name from the assertion
        Element node = XML.getFirstChildElement( element, SAML2_NS_ASSERTION, "Assertion" );
        // This is the same lookup using the SAML 2.0 assertion namespace. A missing Assertion or
        // Subject leaves nameIdentifier null.
        if ( node != null ) {
            node = XML.getFirstChildElement( node, SAML2_NS_ASSERTION, "Subject" );
            if ( node != null ) {
                node = XML.getFirstChildElement( node, SAML2_NS_ASSERTION, "NameID" );
                if ( node != null && node.getFirstChild() != null ) {
                    nameIdentifier = XML.assign( node.getFirstChild().getNodeValue() );
                }
            }
        }
    }
    
    /**
     * Return minor version.
     */
    public int getMinorVersion() {
        return minor;
    }
    
    /**
     * Return major version.
     */
    public int getMajorVersion() {
        return major;
    }
    
    /**
     * Return response ID.
     */
    public String getId() {
        return responseId;
    }
    
    /**
     * Return original request ID, to which this response pertains.
     */
    public String getInResponseTo() {
        return inResponseTo;
    }
    
    /**
     * Return issue instant.
     */
    public Date getIssueInstant() {
        return issueInstant;
    }
    
    /**
     * Return recipient information, which is usually a URL of the server
     * to which the response must be sent.
     */
    public String getRecipient() {
        return recipient;
    }
    
    /**
     * Return the list of assertions in this response.
     */
    public List <SAMLAssertion> getAssertions() {
        // Returns the live list, so changes made by the caller affect this response.
        return assertions;
    }
    
    /*
     * Return reasable user name. 
     */
    public String getNameIdentifier() {
        return nameIdentifier;
    }
}
