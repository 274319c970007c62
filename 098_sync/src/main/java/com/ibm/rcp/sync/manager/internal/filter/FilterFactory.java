package com.ibm.rcp.sync.manager.internal.filter;

import com.ibm.rcp.sync.manager.exception.FilterException;
import com.ibm.rcp.sync.manager.exception.SyncException;

/**
 * Factory class for creating filters
 * 
 * 
 * 
 */
public class FilterFactory {

	/**
	 * Creates a filter
	 * 
	 * @param filterName
	 *            - name of the filter to create
	 * @return new filter instance
	 * @throws SyncException
	 */
	public SyncFilter getFilter(String filterName) throws SyncException {

		// Names are matched exactly and case-sensitively. A null or unknown name reaches the
		// FilterException, so each new filter needs its own branch here.
		if (FilterHighEnabled.FILTERNAME.equals(filterName)) {
			return new FilterHighEnabled();
		} else if (FilterNormalEnabled.FILTERNAME.equals(filterName)) {
			return new FilterNormalEnabled();
		} else if (FilterTopLevel.FILTERNAME.equals(filterName)) {
			return new FilterTopLevel();
		} else if (FilterHierarchy.FILTERNAME.equals(filterName)) {
			return new FilterHierarchy();

		} else {
			throw new FilterException(1, filterName);
		}
	}

}
