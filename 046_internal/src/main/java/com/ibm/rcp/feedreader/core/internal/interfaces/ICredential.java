package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.net.URL;

/**
 * Interface for a credential object
 * used to secure some part of a feeds
 * client.
 * <br><br>
 * Implementers of this interface should provide a
 * suitable constructor to create new credentials
 * if possible, so that values that the ISecurityProvider
 * knows about, say a credential name, is known to the
 * ISecurityProvider when getAllCredentials is called.
 */
public interface ICredential
{
	/**
	 * Unique ID for this subscription.
	 */
	public static final String ID = "ID"; //$NON-NLS-1$

	/**
	 * A parent ID for this subscription.
	 */
	public static final String PARENT_ID = "parentID"; //$NON-NLS-1$

	/**
	 * Gets an security user name.
	 *
	 * @return The user name for the credential set
	 */
	public String getUsername();

	/**
	 * Gets an security password.
	 *
	 * @return The password (char set) for the
	 * credential set
	 */
	public char[] getPassword();

	/**
	 * Gets the URL of the stored credential.
	 * @return the url 
	 */
	public URL getURL();
	
	/**
	 * Gets an additional name field as appropriate
	 * for the credentials.
	 *
	 * @return The name for the credential set
	 */
	public String getName();
	
	/**
	 * Sets a property value.
	 *
	 * @param key the key of the property
	 * @param value the object value
	 */
	public void setProperty(String key, String value);
	
	/**
	 * Gets a property value.
	 *
	 * @param key the key of the property
	 * @return the associated value
	 */
	public String getProperty(String key);
}
