package com.ibm.rcp.browser.service;

import java.util.EventListener;

/**
 * Asked for credentials when a server challenges the browser (HTTP authentication).
 */
public interface AuthenticationListener extends EventListener {

	void authenticate(AuthenticationEvent event);
}
