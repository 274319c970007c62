package com.ibm.rcp.security.auth.service;

/**
 * Interface used to inject the login service into a login module
 */
public interface ILoginContextServiceAware {

	/**
	 * Inject the login context service into the login module.
	 * 
	 * @param loginContextService a login context service
	 */
	public void setLoginContextService(ILoginContextService loginContextService);
}
