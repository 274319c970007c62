/*
 * Receives search query events through a single search callback.
 */
package com.ibm.rcp.search.ui.internal;

import com.ibm.rcp.search.ui.actions.SearchQueryEvent;

public interface ISearchListener {
	
	public void search(SearchQueryEvent query_event);
}
