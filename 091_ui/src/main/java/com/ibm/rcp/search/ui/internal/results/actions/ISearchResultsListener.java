package com.ibm.rcp.search.ui.internal.results.actions;

/**
 * Interface that receives information about search process for asynchronous parts.
 */
public interface ISearchResultsListener {
    /**
     * Information about the new subset of results.  
     * Listener must remove this resultsChanged if it will 
     * not need listening for any more data.
     * @param event describes new additional results.
     */
    public void resultsChanged(SearchPageEvent event);

}
