package com.ibm.rcp.browser.service;

/**
 * Asked for credentials when a server challenges the browser (HTTP authentication).
 */
public interface AuthenticationListener {

	void authenticate(AuthenticationEvent event);
}
