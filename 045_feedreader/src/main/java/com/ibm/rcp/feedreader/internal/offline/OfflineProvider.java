package com.ibm.rcp.feedreader.internal.offline;

import com.ibm.rcp.feedreader.core.internal.interfaces.IOfflineProvider;

/**
 * OfflineProvider is an internal class used by the provider
 * 
 */
public class OfflineProvider implements IOfflineProvider {

	/**
	 * Always reports online, and reports that offline mode is not supported.
	 */
	public boolean isOffline() {
		return false;
	}

	@Override
	public boolean supportsOffline() {
		return false;
	}

}
