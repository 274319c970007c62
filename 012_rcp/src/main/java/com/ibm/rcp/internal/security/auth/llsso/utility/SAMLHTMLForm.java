package com.ibm.rcp.internal.security.auth.llsso.utility;

/**
 * The object represents a HTML form which consists of fields, 
 * including the action URL, the target and the SAML token.
 * 
 */
public class SAMLHTMLForm {

    /**
     * The URL to submit this form
     */
    private String action;

    /**
     * The target
     */
    private String target;

    /**
     * The SAML token
     */
    private String samlToken;

    /**
     * The constructor
     * @param action The URL to submit this form
     * @param target The target
     * @param samlt SAML token
     */
    public SAMLHTMLForm(String action, String target, String samlt) {
        // All three values are kept as passed, with no null or empty check. A missing field only
        // shows up when a getter's result is used.
        this.action = action;
        this.target = target;
        samlToken = samlt;
    }

    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }

    /**
     * @return the target
     */
    public String getTarget() {
        return target;
    }

    /**
     * @return the SAML token
     */
    public String getSAMLToken() {
        return samlToken;
    }
}
