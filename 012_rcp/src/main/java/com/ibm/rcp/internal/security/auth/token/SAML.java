package com.ibm.rcp.internal.security.auth.token;

import com.ibm.rcp.internal.security.auth.MessageAccess;
import com.ibm.rcp.internal.security.auth.llsso.saml.SAMLResponse;
import com.ibm.rcp.internal.security.auth.llsso.utility.XML;
import com.ibm.rcp.internal.util.BASE64Decoder;

import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** 
 * A class that represents a SAML token
 *
 */
public class SAML {

    private static final String CLAZZ_NAME = SAML.class.getName();


	private String value = null;
	private Logger logger = Logger.getLogger(SAML.class.getPackage().getName());

	/**
	 * Creates a SAML token from a String
	 * 
	 * @param token
	 */
	public SAML(final String token) {
		// A null or empty token leaves the value null; getValue, toString and hashCode then give
		// null, null and 0.
		if (token != null && !"".equals(token)){
			// strip line breaks from chunked base64 so it can be decoded
			this.value = token.replaceAll("\\r\\n|\\n", "");
			
		}
	}

	/**
	 * Compares the stripped values, so the same token with and without line breaks is equal; two
	 * null values are also equal.
	 */
	public boolean equals(final Object samlObject) {
		if (samlObject instanceof SAML) {
			final String myValue = this.getValue();
			final String otherValue = ((SAML) samlObject).getValue();
			if (myValue != null)
				return myValue.equals(otherValue);
			else // we know they both can't be non-null
				if (myValue == otherValue)
					return true;
		}
		return false;
	}

	public String getValue() {
		return this.value;
	}
	
	public String toString() {
		return this.value;
	}

	/**
	 * Decodes the SAML Value.
	 * @return A SAMLResponse representing the SAML Token provided to the 
	 * constructor, or null if it could not be decoded
	 */
	public SAMLResponse decodeAs() {		
		try {
			// The decoded bytes are turned into text with the platform default charset.
			final String clear = new String(
					BASE64Decoder.decode(this.value));
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// the token comes from outside, so refuse DTDs and external entities
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element salmElement = XML.getFirstChildElement(factory.newDocumentBuilder().parse(new InputSource(new StringReader( clear))));
			return new SAMLResponse(salmElement);
		} catch (final Exception e) {
			logger.logp(Level.SEVERE, CLAZZ_NAME, "decodeAs", MessageAccess.saml_decode_err,e);
		}
		return null;
	}

	public int hashCode() {
	    return this.value == null ? 0 : this.value.hashCode();
	}
        
        
        
	/**
	 * Tells whether the token decodes to a response without a 1.x
	 * major/minor version, i.e. a SAML 2.0 response.
	 */
	public static boolean isSAMLVersion20(String decodedToken){
		boolean isSAML20 = false;
		
		if(decodedToken != null && decodedToken.length() != 0){
			SAML token = new SAML(decodedToken);
		    SAMLResponse response = token.decodeAs();
		    // Both versions must be 0; any nonzero major or minor version counts as not 2.0.
		    if( response != null && response.getMajorVersion() == 0 && response.getMinorVersion() == 0 )
		    	isSAML20 = true;
		}
		
		return isSAML20; 
	}
	
}
