package com.ibm.rcp.security.auth.service;

import com.ibm.rcp.security.auth.events.ILoginContextEventListener;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

/**
 * Interface to implement to create access to a login
 * context with a specific provider and a specific
 * configuration.
 */
public interface ILoginContextService {

	/**
	 * Property specifying the provider that is associated with this service
	 */
	public final static String PROP_OSGI_PROVIDERID = "providerId"; //$NON-NLS-1$
	/**
	 * Property specifying the configuration that is associated with this
	 * service
	 */
	public final static String PROP_OSGI_CONFIGNAME = "configName"; //$NON-NLS-1$

	/**
	 * Get the provider Id associated with a login context.
	 * 
	 * @return The provider Id
	 */
	String getProviderId();

	/**
	 * Get the configuration name associated with a login context. 
	 * 
	 * @return The configuration name
	 */
	String getConfigurationName();
	
	/**
	 * Perform a login action.
	 * 
	 * @exception LoginException if the login fails
	 */

	void login() throws LoginException;

	/**
	 * Perform a logout action.
	 * 
	 * @exception LoginException if the logout fails
	 */

	void logout() throws LoginException;

	/**
	 * Retrieve the authenticated subject.
	 * 
	 * @return the <code>Subject</code> or <code>null</code> if no active subject
	 * @exception LoginException if the login context cannot be obtained
	 */
	Subject getSubject() throws LoginException;

	/**
	 * Add the {@link ILoginContextEventListener} to the registered listeners.
	 * 
	 * @param loginContextEventListener
	 *            The listener that will be notified of login context events.
	 */
	void addListener(
			ILoginContextEventListener loginContextEventListener);

	/**
	 * Remove the listener from the listeners set.
	 * 
	 * @param loginContextEventListener
	 *            The listener to remove.
	 */
	void removeListener(
			ILoginContextEventListener loginContextEventListener);
}
