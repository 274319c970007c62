package com.ibm.rcp.sync.manager.internal.filter;

import com.ibm.rcp.sync.manager.SyncUnit;

/**
 * Filter that only passes HIGH mirror enabled sync units
 * 
 * 
 * 
 */
public class FilterHighEnabled implements SyncFilter {
	public static final String FILTERNAME = "HighEnabled";

	/**
	 * Filters HIGH mirror Enabled Sync Units
	 * 
	 * @param syncUnit
	 *            SyncUnit to be checked
	 */
	public boolean filterApplies(SyncUnit syncUnit) {
		// Only enabled units with priority 2 pass. Priority 1 and every other value fail, and null
		// never passes.
		if (syncUnit == null) {
			return false;
		} else if (syncUnit.getPriority() == SyncUnit.HIGH_PRIORITY && syncUnit.isEnabled()) {
			return true;
		}

		return false;
	}
}
