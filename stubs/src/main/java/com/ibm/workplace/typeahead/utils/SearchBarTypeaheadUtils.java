// Stand-in for com.ibm.workplace.typeahead.utils.SearchBarTypeaheadUtils of the name type-ahead library
// (com.ibm.workplace.typeahead), which no registry serves; only the members this program calls.
package com.ibm.workplace.typeahead.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The search bar's type-ahead: the results of the last workspace search that it offers.
 */
public class SearchBarTypeaheadUtils {

	private static final List<Object> workspaceSearchResults = Collections.synchronizedList(new ArrayList<Object>());

	public static List<Object> getWorkspaceSearchResults() {
		return workspaceSearchResults;
	}
}
