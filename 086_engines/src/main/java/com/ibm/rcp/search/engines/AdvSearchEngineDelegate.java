package com.ibm.rcp.search.engines;

/**
 * Interface that is implemented by a search engine delegate that can control the search UI.
 * <p>
 * Provides a Search engine API to manage the searchable locations setup that the engine exposes.
 * Manages the sorting options setup that the search engine exposes. Provides the ability to route
 * the query to the search mechanism. Manages any persisted formatted data created to route the
 * search to the search mechanism.
 */
public interface AdvSearchEngineDelegate extends SearchEngineDelegate {
    
    /**
     * Returns a boolean to specify if the Search control needs to be hidden for this search engine delegate.
     * 
     * @return boolean result
     */
    boolean isHideSearchControl();
}
