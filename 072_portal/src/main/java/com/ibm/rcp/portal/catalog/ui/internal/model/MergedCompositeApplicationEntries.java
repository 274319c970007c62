/*
 * Merges catalog entries with the loader's pended entries into one wrapper per GUID, so an
 * application present in both appears once.
 */
package com.ibm.rcp.portal.catalog.ui.internal.model;

import com.ibm.rcp.portal.app.internal.loader.CaXmlLoader;
import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.util.HashMap;

public class MergedCompositeApplicationEntries {

	/**
	 * Catalog entries are processed first, so a wrapper is created from a pended entry only when
	 * no catalog entry has that GUID.
	 */
	public MergedCompositeApplicationEntries(CompositeApplicationEntry[]	fromCatalog) {
		for (int i = 0;  i < fromCatalog.length;  i++)
			processEntry(fromCatalog[i], true);
		
		CompositeApplicationEntry[] pended = CaXmlLoader.getInstance().getPendedEntries();
		for (int i = 0;  i < pended.length;  i++) {
			processEntry(pended[i], false);
		}
	}

	/**
	 * A repeated GUID from the same source replaces the earlier entry in that slot of the existing
	 * wrapper.
	 */
	private void processEntry(CompositeApplicationEntry	toAdd, boolean fromCatalog) {
		GUID key = (GUID) toAdd.getId();
		MergedCompositeApplicationEntry value = (MergedCompositeApplicationEntry) entries.get(key);
		
		if (value == null) {  // new one
			value = new MergedCompositeApplicationEntry(toAdd, fromCatalog);
			entries.put(key, value);
		} else { // replacing ...
			if (fromCatalog) {
				value.setCatalogEntry(toAdd);
			} else {
				value.setPendedEntry(toAdd);
			}
		}
	}

	// lovely and arbitrarily cheesy way to get it back out again!
	public MergedCompositeApplicationEntry[] asArray() {
		// Order follows the HashMap, not the input arrays.
		MergedCompositeApplicationEntry[] retVal = new MergedCompositeApplicationEntry[entries.size()];
		return (MergedCompositeApplicationEntry[]) entries.values().toArray(retVal);
	}
	
	
	
	private HashMap entries = new HashMap();
}
