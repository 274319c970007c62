package com.ibm.rcp.internal.security.auth.llsso.saml;

import com.ibm.rcp.internal.security.auth.llsso.utility.XML;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * <p>Class representing AudienceRestrictionCondition.
 * 
 * <p>AudienceRestrictionCondition specifies that SSO token is only valid for relying parties 
 * who are given the specific audience URI. 
 * 
 */
public class SAMLAudienceRestrictionCondition extends SAMLCondition {
    
    /**
     * Audience URI.
     */
    protected List<String> audiences = new ArrayList<String>();

    public SAMLAudienceRestrictionCondition( Element element ) {
        fromDOM( element );
    }

    /*
     * Parse audience URIs and add them to the list.
     */
    private void fromDOM(Element element) {
        for( Element node = XML.getFirstChildElement(element);
                node != null; node = XML.getNextSiblingElement(node)) {
            // Child elements without content are skipped. Otherwise the value of the first child
            // node, normally the audience URI text, is stored as it is.
            if ( node.hasChildNodes() ) {
                audiences.add( node.getFirstChild().getNodeValue() );
            }
        }
    }
    
    /**
     * @return the audiences
     */
    public List<String> getAudiences() {
        // Returns the live list, not a copy.
        return audiences;
    }
    
}
