package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Offline storage support is reported separately from the current offline state.
 */
public interface IOfflineProvider
{
	/**
	 * Determines if the provider supports offline content
	 * storage.
	 *
	 * @return whether this supports offline content
	 */
	public boolean supportsOffline();
	
	/**
	 * Returns if we are currently in an offline state.
	 *
	 * @return is currently offline
	 */
	public boolean isOffline();	
}
