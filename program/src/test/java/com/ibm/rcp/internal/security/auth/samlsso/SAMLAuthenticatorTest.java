package com.ibm.rcp.internal.security.auth.samlsso;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.rcp.security.auth.SAMLAuthState;

/** A login window that cannot be built ends the wait for the login as a failure. */
public class SAMLAuthenticatorTest {

	@Test
	public void aLoginWindowThatCannotBeBuiltFailsTheLogin() {
		// outside a running platform the window cannot be built
		SAMLAuthenticator authenticator = new SAMLAuthenticator("https://idp.example.com/saml");
		authenticator.runInUIThread(null);
		assertEquals(SAMLAuthState.STATE_LoginFailed, authenticator.getAuthState());
		authenticator.waitForSAML();

		// the next login starts afresh
		authenticator.setAuthState(SAMLAuthState.STATE_Initialize);
		assertEquals(SAMLAuthState.STATE_Initialize, authenticator.getAuthState());
	}
}
