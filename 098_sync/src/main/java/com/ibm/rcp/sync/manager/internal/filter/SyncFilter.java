package com.ibm.rcp.sync.manager.internal.filter;

import com.ibm.rcp.sync.manager.SyncUnit;

/**
 * Interface for sync filters
 * 
 * 
 * 
 */
public interface SyncFilter {

	/**
	 * Returns true if the sync unit passed the filter
	 * 
	 * @param syncUnit
	 *            to be Filtered
	 * @return true if the unit passed, false otherwise
	 */
	public boolean filterApplies(SyncUnit syncUnit);
}
