package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Interface to initialize and shutdown the FE Core
 * API.
 */
public interface IFeedApplication
{
	/**
	 * Initializes the API. The API must be initialized within the
	 * same thread as the UI thread, prior to any other API calls
	 * being made. This initialize method should only be called 
	 * once in the lifetime of your application.
	 *
	 * @return if any application setup failed
	 */
	public boolean initializeApplication();
		
	/**
	 * Shuts down the feeds client application.
	 *
	 * @return if there were any shutdown errors
	 */
	public boolean shutdownApplication();
}
