package com.ibm.rcp.search.ui;

import com.ibm.rcp.search.engines.data.SearchQuery;

/**
 * Classes implementing this interface will be used by the framework to display search results
 */
public interface ISearchResultControlEngine {
	/**
	 * Returns an object that will be used to draw the search results
	 * @param query The current search operation
	 * @return A ISearchResultControlProvider for this engine
	 */
	public ISearchResultControlProvider getSearchResultControlProvider(SearchQuery query);
}
