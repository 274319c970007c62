package com.ibm.rcp.internal.security.auth.service;

/**
 * For observing login module events
 *
 */
public interface ILoginModuleService {
    /**
     * register ILoginModuleEventListener
     */
	public void addLoginModuleListener(String moduleNameOrClassName, ILoginModuleEventListener listener);
	/**
	 * remove ILoginModuleEventListener
	 */
	public void removeLoginModuleListener(String moduleNameOrClassName, ILoginModuleEventListener listener);
}
