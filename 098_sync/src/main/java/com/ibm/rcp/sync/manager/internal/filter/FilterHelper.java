package com.ibm.rcp.sync.manager.internal.filter;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.util.SyncUnitValidator;

import java.util.Vector;

/**
 * Utility class for applying filters to sync units
 * 
 * 
 * 
 */
public class FilterHelper {

	/**
	 * FilterFactory keeps no state, so one shared instance serves every call.
	 */
	private static final FilterFactory filterFactory = new FilterFactory();

	/**
	 * Apply a filter to syncUnits and return a new array with filtered out units
	 * 
	 * @param filterName
	 *            name of the filter
	 * @return array of SyncUnits which have the filter applied
	 * @throws SyncException
	 */
	public static SyncUnit[] applyFilter(SyncUnit[] syncUnits, String filterName) throws SyncException {
		return applyFilter(syncUnits, filterFactory.getFilter(filterName));
	}

	/**
	 * Apply a filter to syncUnits and return a new array with filtered out units
	 * 
	 * @param filter
	 *            SyncFilter to apply
	 * @return array of SyncUnits which have the filter applied
	 * @throws SyncException
	 */
	public static SyncUnit[] applyFilter(SyncUnit[] syncUnits, SyncFilter filter) throws SyncException {
		// Capacity is set to the input length, so the vector never has to grow.
		Vector filteredVector = new Vector(syncUnits.length);

		for (int i = 0; i < syncUnits.length; i++) {
			SyncUnit syncUnit = syncUnits[i];
			// Units that fail validation are dropped before the filter is asked, so filters only
			// see valid units from here.
			if (SyncUnitValidator.isValidSyncUnit(syncUnit) && filter.filterApplies(syncUnit)) {
				filteredVector.add(syncUnit);
			}
		}

		// If nothing was dropped, the caller's own array is returned rather than a copy. An empty
		// input also takes this path.
		if (syncUnits.length == filteredVector.size()) {
			return syncUnits;
		}

		// Otherwise a new array is returned, holding the passing units in their original order.
		return (SyncUnit[]) filteredVector.toArray(new SyncUnit[filteredVector.size()]);
	}
}
