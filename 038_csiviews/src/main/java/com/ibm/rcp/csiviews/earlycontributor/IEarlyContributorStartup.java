package com.ibm.rcp.csiviews.earlycontributor;

/**
 * Implemented by a class that wishes to be instantiated and invoked
 * at startup time.
 */
public interface IEarlyContributorStartup {
	/**
	 * Method of no parameters which is invoked at the startup time
	 */
	public void startup();
}
