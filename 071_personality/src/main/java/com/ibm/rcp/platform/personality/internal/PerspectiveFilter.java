package com.ibm.rcp.platform.personality.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This class contains the logic related with the filtering of perspectives. The perspectives to
 * be filtered (not being listed by the perspectives switcher) are read from the preference
 * store of the platform personality plug-in.
 */

public class PerspectiveFilter {

	private List filteredList;

	/**
	 * Constructor.
	 */
	public PerspectiveFilter() {
		filteredList = null;
		// The list is read from preferences only once, so later preference changes are not seen by
		// this instance.
		filteredList = getFilteredList();
	}

	/*
	 * This method returns a boolean controlling if a perspective needs to be filtered
	 */
	public boolean isFiltered(String id) {
		// This is an exact, case-sensitive match against the ids in the preference.
		return filteredList.contains(id);
	}

	/*
	 * This method returns a boolean controlling if all perspectives need to be filtered
	 */
	public boolean filterAll() {
		// A "*" entry in the preference means that every perspective is filtered.
		return filteredList.contains("*"); //$NON-NLS-1$
	}

	/*
	 * This method generates and returns the list with the perspectives to be filtered obtaining the info from the preference store
	 */
	private List getFilteredList() {
		// default size of 3 ...
		ArrayList filteredNames = new ArrayList(3);
		IPreferenceStore pStore = PlatformPersonalityPlugin.getDefault().getPreferenceStore();
		String filtered = pStore.getString(PlatformPersonalityPlugin.FILTERED_PERSPECTIVES);
		if (filtered != null) {
			// Tokens are not trimmed, so "a, b" gives " b", which never matches the id "b".
			// Consecutive commas give no empty entry. The default empty preference gives an empty
			// list, so nothing is filtered.
			StringTokenizer tokens = new StringTokenizer(filtered, ","); //$NON-NLS-1$
			while (tokens.hasMoreElements()) {
				filteredNames.add(tokens.nextElement());
			}
			return filteredNames;
		}
		return filteredNames;
	}
}
