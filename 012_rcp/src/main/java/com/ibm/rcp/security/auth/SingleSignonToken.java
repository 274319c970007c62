package com.ibm.rcp.security.auth;

import javax.security.auth.Destroyable;
import javax.security.auth.Refreshable;

import org.apache.commons.httpclient.Cookie;

/**
 * This interface represents a single sign-on token. We do not provide
 * any mutator information because that will depend on the characteristics of the token
 * being represented.
 */
public interface SingleSignonToken extends Refreshable, Destroyable {

	/**
	 * 
	 * Accessor to the array of single sign-on tokens.
	 * 
	 * @return Cookie[] The array of single-sign-on tokens.
	 */
	public Cookie[] getSsoTokens();

}
