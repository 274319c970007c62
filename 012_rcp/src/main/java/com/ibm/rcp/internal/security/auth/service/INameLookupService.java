package com.ibm.rcp.internal.security.auth.service;

/**
 * A service for looking up the name of the user logged in via SSO.
 *
 */
public interface INameLookupService {

	/**
	 * Get the name of the currently logged in user. 
	 * @return Name of the user.  Null if not found.
	 */
	public String getName( String scheme, String realm );
	
}
