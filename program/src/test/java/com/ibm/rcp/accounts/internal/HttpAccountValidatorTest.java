/*
 * Builds accounts named "a" with an optional server and login server and a given auth type, then
 * checks what isAccountValid returns: null for a valid account, otherwise an array of message
 * strings.
 */
package com.ibm.rcp.accounts.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.ibm.rcp.accounts.Account;

/** An HTTP account needs a web server URL, and a form login account its login server. */
public class HttpAccountValidatorTest {

	/**
	 * A null argument leaves that property unset rather than setting it to null.
	 */
	static String[] errors(String server, String authType, String authServer) {
		Account account = new Account();
		account.setName("a");
		if (server != null) {
			account.setProperty("server", server);
		}
		if (authServer != null) {
			account.setProperty("authserver", authServer);
		}
		account.setAuthType(authType);
		return new HttpAccountValidator().isAccountValid(account);
	}

	@Test
	public void theServerAndLoginServerAreRequired() {
		assertNull(errors("http://portal.invalid/home", "J2EE-FORM", "http://portal.invalid/j_security_check"));
		assertArrayEquals(new String[] { Messages.Missing_Server }, errors("https://", "HTTP", null));
		assertArrayEquals(new String[] { Messages.Malformed_URL }, errors("ftp://portal.invalid/", "HTTP", null));
		assertArrayEquals(new String[] { Messages.Missing_Auth_Server }, errors("http://portal.invalid/", "J2EE-FORM", null));
		assertArrayEquals(new String[] { Messages.Missing_PersonalizedHome }, errors("http://portal.invalid/", "PORTAL-FORM", null));
	}
}
