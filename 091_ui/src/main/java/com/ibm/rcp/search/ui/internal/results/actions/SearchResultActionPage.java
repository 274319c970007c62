package com.ibm.rcp.search.ui.internal.results.actions;

import com.ibm.rcp.search.engines.SearchEngine;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.results.SearchEngineResults;
import com.ibm.rcp.search.engines.results.SearchResultPage;

/**
 * Search results helper class that extends SearchResultPage with 
 * information about searching engine and query used.
 */
public class SearchResultActionPage extends SearchResultPage {
	private static final long serialVersionUID = -4623536489355631048L;
	SearchEngineResults results;
	
	public SearchResultActionPage(SearchEngineResults results) {
		this.results = results;
	}
	
	/**
	 * Both getters delegate to the wrapped results, which must be non-null or they throw
	 * NullPointerException.
	 */
	public SearchEngine getEngine() {
		return results.getEngine();
	}
	
	public SearchQuery getQuery() {
		return results.getQuery();
	}
}
