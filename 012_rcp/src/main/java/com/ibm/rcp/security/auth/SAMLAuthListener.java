package com.ibm.rcp.security.auth;

/**
 * Is told each state that a SAML (federated) authentication passes through.
 */
public interface SAMLAuthListener {

	void changed(SAMLAuthState state);
}
