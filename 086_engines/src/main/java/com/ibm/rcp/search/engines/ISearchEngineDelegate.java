package com.ibm.rcp.search.engines;

/**
 * Interface that is implemented by the implementer of a search engine delegate.
 * <p>
 * Provides a Search engine API to manage the searchable locations setup that the engine exposes.
 * Manages the sorting options setup that the search engine exposes. Provides the ability to route
 * the query to the search mechanism. Manages any persisted formatted data created to route the
 * search to the search mechanism.
 */
public interface ISearchEngineDelegate extends SearchEngineDelegate {

}
