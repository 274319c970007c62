package com.ibm.rcp.search.ui.internal.results.actions;

/**
 * All search result action delegates must implement this interface.  Search result action delegates
 * are used to give search results actions functionality.
 */
public interface ISearchResultsActionDelegate {
	/**
	 * Used to pass the configuration data for this instance back to the action delegate.  This
	 * lets a single search result action delegate handle several different types of search
	 * result action types.
	 * @param data the configuration data, as defined by the block that uses this extension
	 */
	public void setData(String data);
	/**
	 * Performs the actual functionality of the search.
	 * @param results the entire set of search results (to be displayed on one page) of which this
	 * action must handle some subset 
	 */
	public void run(SearchResultActionPage results);

}
