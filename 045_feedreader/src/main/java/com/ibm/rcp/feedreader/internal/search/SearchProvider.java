package com.ibm.rcp.feedreader.internal.search;

import com.ibm.rcp.feedreader.core.internal.interfaces.ISearchProvider;

/**
 * Search provider implementation for the sample feed reader application.
 */
public class SearchProvider implements ISearchProvider {

    /**
     * Construct a new search provider.
     */
    public SearchProvider() {
        // Does nothing.
    }

    /**
     * {@inheritDoc}
     */
    public boolean supportsSearch() {

        // Search is disabled for the sample feed reader application;

        return false;
    }
}
