package com.ibm.rcp.sync.manager.internal.filter;

import com.ibm.rcp.sync.manager.SyncUnit;

/**
 * Filter passes top level sync units that are enabled
 * 
 * 
 * 
 */
public class FilterTopLevel implements SyncFilter {
	public static final String FILTERNAME = "TopLevel";

	/**
	 * Filters Top Level Sync Units
	 * 
	 * @param syncUnit
	 *            SyncUnit to be checked
	 */
	public boolean filterApplies(SyncUnit syncUnit) {
		// Subordinate units fail even when enabled, and null never passes.
		if (syncUnit == null) {
			return false;
		} else if (syncUnit.isEnabled() && !syncUnit.isSubordinate()) {
			return true;
		}

		return false;
	}
}
