package com.ibm.rcp.internal.security.auth.llsso.saml;

import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.internal.security.auth.llsso.utility.XML;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Element;

/**
 * This class represents SAML assertion element in the SAML response.
 */
public class SAMLAssertion {
    
    private final static String CLAZZ_NAME = SAMLAssertion.class.getName();
    
    private Logger logger = Logger.getLogger(SAMLAssertion.class.getPackage().getName());
    
    // Assertion data
    private String assertionId = null;
    private String issuer = null;
    private Date issueInstant = null;
    private Date notBefore = null;
    private Date notOnOrAfter = null;
    private int minor = 0;
    private int major = 0;
    
    // Link to parent
    private SAMLResponse samlResponse = null;
    
    // Child objects
    private List<SAMLCondition> conditions = new ArrayList<SAMLCondition>();
    private List<SAMLStatement> statements = new ArrayList<SAMLStatement>();

    /*
     * Create SAMLAssertion with DOM.
     */
    public SAMLAssertion( Element element ) throws SAMLException {
        fromDOM( element );
    }

    /*
     * Initialize data with DOM.
     */
    private void fromDOM( Element element ) throws SAMLException {
        
        // Parsed before the try block, so a missing or non-numeric version attribute throws
        // NumberFormatException directly instead of SAMLException.
        major = Integer.parseInt( element.getAttributeNS( null, "MajorVersion" ) );
        minor = Integer.parseInt( element.getAttributeNS( null, "MinorVersion" ) );
        
        issuer = XML.assign( element.getAttributeNS( null, "Issuer" ) );
        assertionId = XML.assign( element.getAttributeNS( null, "AssertionID" ) );
        
        try {
            // Calculate UTC format for issue instant. An absent IssueInstant is an empty string
            // and fails to parse.
            issueInstant = parseUTC( element.getAttributeNS( null, "IssueInstant" ) );
            
            // Parse assertion children.
            for( Element child = XML.getFirstChildElement(element);
                    child != null; child = XML.getNextSiblingElement(child) ) {
                
                // Process conditions element in the current assertion.
                if ( XML.isElementNamed(child, "urn:oasis:names:tc:SAML:1.0:assertion", "Conditions") ) {
                    // Extract NotBefore and NotOnOrAfter values
                    if ( child.hasAttributeNS(null, "NotBefore") ) {
                        // Each time value selects its own pattern from its fractional-second form.
                        // A ParseException surfaces as SAMLException.
                        notBefore = parseUTC( child.getAttributeNS(null, "NotBefore") );
                    }
                    if ( child.hasAttributeNS(null, "NotOnOrAfter") ) {
                        notOnOrAfter = parseUTC( child.getAttributeNS(null, "NotOnOrAfter") );
                    }
                    
                    // Extract each condition and add it to condition list.
                    for ( Element conditionNode = XML.getFirstChildElement(child);
                            conditionNode != null; conditionNode = XML.getNextSiblingElement(conditionNode) ) {
                        // getInstance returns null when no AudienceRestrictionCondition is found,
                        // so this list can hold null entries.
                        conditions.add( SAMLCondition.getInstance(child) );
                    }
                } else if ( XML.isElementNamed(child, "urn:oasis:names:tc:SAML:1.0:assertion", "AuthenticationStatement") ) {
                    // Parse statements in the current assertion.
                    statements.add( new SAMLAuthenticationStatement(child) );
                }
            }
            
        } catch (Exception e) {
            // Any failure while parsing dates or children, including runtime exceptions, is
            // wrapped in SAMLException.
            throw new SAMLException( e );
        }
    }
    
    /*
     * Parse a UTC time, with or without fractional seconds. A fractional part such as
     * "12:30:45.123Z" selects the millisecond pattern, and "12:30:45Z" selects the plain one.
     */
    private static Date parseUTC( String time ) throws ParseException {
        // Keep at most three fractional digits so they are read as milliseconds.
        int dot = time.indexOf( '.' );
        int end = time.indexOf( 'Z', dot );
        if ( dot > 0 && end - dot > 4 ) {
            time = time.substring( 0, dot + 4 ) + time.substring( end );
        }
        SimpleDateFormat df = new SimpleDateFormat( time.indexOf( '.' ) > 0
                ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss'Z'" );
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.parse( time );
    }
    
    /**
     * Return major version.
     */
    public int getMajorVersion() {
        return major;
    }
    
    /**
     * Return minor version.
     */
    public int getMinorVersion() {
        return minor;
    }
    
    /**
     * Return assertion ID.
     */
    public String getId() {
        return assertionId;
    }
    
    /**
     * Return issuer.
     */
    public String getIssuer() {
        return issuer;
    }
    
    /**
     * Return issue instant.
     */
    public Date getIssueInstant() {
        return issueInstant;
    }
    
    /**
     * Return NotBefore value in the condition element in this assertion.
     * If not specified, this value becomes null.
     */
    public Date getNotBefore() {
        return notBefore;
    }
    
    /**
     * Return NotOnOrAfter value in the condition element in this assertion.
     * If not specified, this value becomes null.
     */
    public Date getNotOnOrAfter() {
        return notOnOrAfter;
    }
    
    /**
     * Associate the response object to which this assertion belongs.
     */
    public void setParent( SAMLResponse response ) {
        // The constructor does not set this. SAMLResponse calls it after building each assertion.
        this.samlResponse = response;
    }
    
    /**
     * Return the parent response object to which this assertion belongs.
     */
    public SAMLResponse getParent() {
        return samlResponse;
    }
    
    /**
     * Return the list of conditions in this assertion.
     */
    public List <SAMLCondition> getConditions() {
        // Returns the live list, so changes made by the caller affect this assertion.
        return conditions;
    }
    
    /**
     * Return the list of statements in this assertion.
     */
    public List <SAMLStatement> getStatements() {
        return statements;
    }
    
    /**
     * Validate the time frame of this assertion. 
     */
    public boolean isValidTimeFrame() {
        boolean valid = true;
        
        // Get current time. 
        long current = System.currentTimeMillis();
        
        // Only the upper bound is compared. The assertion counts as expired when NotOnOrAfter is
        // at or before now; without a NotOnOrAfter value it does not expire.
        if ( getNotOnOrAfter() != null && getNotOnOrAfter().getTime() <= current ) {
            logger.logp( Level.WARNING, CLAZZ_NAME, "isValidTimeFrame",
                         NLS.bind(MessageAccess.saml_token_expired, new String[] { getIssuer(), getId() } ) );
            valid = false;
        }
        return valid;
    }
}
