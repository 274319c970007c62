package com.ibm.rcp.security.auth.service;

import javax.security.auth.callback.CallbackHandler;

/**
 * Service which creates <code>CallbackHandler</code>s by extender ID or by configuration name.
 * 
 */
public interface ICallbackHandlerService {

	/**
	 * Creates a {@link CallbackHandler} associated with the passed-in extender ID.
	 *
     * @param extenderId - the extender ID
	 * @return The CallbackHandler for the given extender ID.
	 */

	public CallbackHandler createByExtenderId(final String extenderId);

	/**
	 * Creates a {@link CallbackHandler} associated with the passed-in configuration name.
	 *
	 * @param configName - the configuration name
	 * @return The CallbackHandler for the given configuration name.
	 */

	public CallbackHandler createByConfigurationName(final String configName);
}
