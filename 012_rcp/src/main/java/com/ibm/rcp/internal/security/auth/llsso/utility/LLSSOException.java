package com.ibm.rcp.internal.security.auth.llsso.utility;

/**
 * For any exceptions raised by the login to lotus Live with SAML token process.
 * 
 */
public class LLSSOException extends Exception {

    /**
     * Fixed serial version, so serialized instances stay compatible while the fields keep the same
     * shape.
     */
    private static final long serialVersionUID = 7079553282110277000L;

    // No specific error, a generic error
    public static final int DEFAULT = 0x1;

    // SAML assertion has expired.
    public static final int SAML_EXPIRED = 0x2;

    // the unexpected http response is returned.
    public static final int UNEXPECTED_HTTP_RESPONSE_CODE = 0x3;

    // cannot get the valid SAMLToken.
    public static final int NOT_FOUND_VALID_SAMLTOKEN = 0x4;

    // more http redirects are needed.
    public static final int MORE_HTTP_REDIRECTS = 0x5;

    // the bad http redirects is returned.
    public static final int BAD_HTTP_REDIRECTS = 0x6;

    // cannot get a valid cookie.
    public static final int NOT_FOUND_VALID_COOKIE = 0x07;

    private int code;

    /**
     * Constructor
     * @param code code of this exception
     * @param message message of this exception
     */
    public LLSSOException(int code, String message) { 
        super(message);
        this.code = code;
    }

    /**
     * Constructor
     * @param code code of this exception
     */
    public LLSSOException(int code) {
        // The message stays null, so toString shows "null" after the prefix for a specific code,
        // and the default branch falls back to the SAML token text.
        this.code = code;
    }

    /**
     * Constructor
     * @param message message of this exception
     */
    public LLSSOException(String message) {
        // The code stays 0, which matches no constant, so toString always takes the default
        // branch.
        super(message);
    }

    public String toString() {
        // Any code without its own case, including DEFAULT and 0, gets the generic login-failed
        // text.
        switch (code) {
        case SAML_EXPIRED:
            return "The given SAML assertion has expired: " + getMessage();
        case UNEXPECTED_HTTP_RESPONSE_CODE:
            return "The unexpected http response code: " + getMessage();
        case NOT_FOUND_VALID_SAMLTOKEN:
            return "Can not get valid SAMLToken from response HTML pag: "
                    + getMessage();
        case MORE_HTTP_REDIRECTS:
            return "More http redirects need to be followed:" + getMessage();
        case BAD_HTTP_REDIRECTS:
            return "Bad http redirect:" + getMessage();
        case NOT_FOUND_VALID_COOKIE:
            return "Can not get valid cookie:" + getMessage();
        default:
            if (getMessage() != null)
                return "sso login to lotus live failed: " + getMessage();
            else
                return "sso login to lotus live failed: " + "cannot retrieve SAML Token "; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * Changing the code later changes the prefix toString produces.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
