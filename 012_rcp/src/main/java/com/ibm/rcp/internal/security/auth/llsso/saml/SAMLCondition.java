package com.ibm.rcp.internal.security.auth.llsso.saml;

import com.ibm.rcp.internal.security.auth.llsso.utility.XML;

import org.w3c.dom.Element;

/**
 * Parent class of SAML Condition element. A set of predicates can be 
 * placed in condition element in the assertion. 
 * CU recognizes only Condition element with AudienceRestrictionCondition 
 * element.
 * 
 */
public class SAMLCondition {

    /**
     * Analyze attribute of condition element in order to determine
     * what sub class will be created. Parse the sub element of condition
     * element and create a specific sub condition object.
     */
    public static SAMLCondition getInstance( Element element ) {
        // Returns only the first AudienceRestrictionCondition child. Other condition kinds are
        // ignored, and null is returned when none is present, so callers must allow for null.
        for( Element node = XML.getFirstChildElement(element);
            node != null; node = XML.getNextSiblingElement(node) ){
        
            if ( XML.isElementNamed(node, "urn:oasis:names:tc:SAML:1.0:assertion", "AudienceRestrictionCondition") ) {
                return new SAMLAudienceRestrictionCondition( node );
            }
        }
        return null;
    }
    
}
