package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.net.URL;

/**
 * Interface for manipulating a security provider.
 */
public interface ISecurityProvider
{
	/**
	 * Determines if the provider supports security.
	 * Optional method to return if this provider should be used.
	 * For example, you may have a security provider which supports
	 * security on offline persistence. If the user doesn't have a
	 * store password, can you return true or false?
	 * <br><br>
	 * If the implementation does not provide this, return true
	 * but always check for Null where the provider is used.
	 *
	 * @return whether the provider supports secure communication logic or not
	 */
	public boolean supportsSecurity();

	/**
	 * Gets a credential keyed to the represented implemented
	 * security providers URL.
	 *
	 * @param url the URL of the credential
	 * @return Credential that represents the security implementation for the URL
	 */
	public ICredential getCredentials(URL url);

	/**
	 * Saves a credential keyed to the represented implemented
	 * security providers URL.
	 *
	 * @param credentials If empty or URL parameter is null, then no action is performed
	 * @return if the store is successful
	 */
	public boolean saveCredentials(ICredential credentials);

	/**
	 * Get all credentials once set.
	 *
	 * @return all credentials that have been set
	 */
	public ICredential[] getAllCredentials();
	
	/**
	 * Creates a new credential object. This allows the implementer of the Providerto 
	 * properly create a credential object. This method should be implemented in an reasonable manner
	 * as the return type of getAllCredentials().
	 * 
	 * @param name the name to be associated with this credential
	 * @param username the username for this credential
	 * @param password the actual password the chars set
	 * @param url the url needed for this credential
	 * 
	 * @return the new credential object, or null if this method is not implemented.
	 */
	public ICredential createCredential (String name, String username, char[] password, URL url);
}
