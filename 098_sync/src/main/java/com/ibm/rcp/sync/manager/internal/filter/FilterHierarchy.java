package com.ibm.rcp.sync.manager.internal.filter;

import com.ibm.rcp.sync.manager.SyncUnit;

/**
 * Filter passes sync units that are enabled
 * 
 * 
 * 
 */
public class FilterHierarchy implements SyncFilter {
	public static final String FILTERNAME = "Hierarchy";

	/**
	 * Filters Enabled Sync Units
	 * 
	 * @param syncUnit
	 *            SyncUnit to be checked
	 */
	public boolean filterApplies(SyncUnit syncUnit) {
		// Any enabled unit passes, whatever its priority or subordinate flag. Null never passes.
		if (syncUnit == null)
			return false;

		return syncUnit.isEnabled();
	}
}
