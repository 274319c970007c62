package com.ibm.rcp.search.engines;

import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.data.SearchSortOption;
import com.ibm.rcp.search.engines.results.SearchResultPage;

/**
 * Interface that is implemented by the implementer of a search engine delegate.
 * <p>
 * Provides a Search engine API to manage the searchable locations setup that the engine exposes.
 * Manages the sorting options setup that the search engine exposes. Provides the ability to route
 * the query to the search mechanism. Manages any persisted formatted data created to route the
 * search to the search mechanism.
 */
public interface SearchEngineDelegate {

    /**
     * Main search method.
     * 
     * @param srchQuery
     *            search query to process
     * @return search result page.
     */
    public SearchResultPage search(SearchQuery srchQuery);

    /**
     * This method will be called to pass in persisted data.
     * 
     * @param data
     *            The persisted data. The search engine can choose any format for her data.
     */
    public void setData(String data);

    /**
     * This method will be called to retrieve a list of searchable locations.
     * 
     * @return A list of valid locations that may be searched.
     */
    public SearchLocation[] getLocations();

    /**
     * This method will be called to retrieve sort options for the search result.
     * 
     * @return A list of valid sorting options for search result.
     */
    public SearchSortOption[] getSortOptions();

}
