package com.ibm.rcp.search.engines.xml;

import com.ibm.rcp.search.engines.data.SearchQuery;

import java.net.URL;

/**
 * Interface for the fetch driver, specifies the type of fetching required and a url to be fetched.
 * @see XMLSearchEngineDelegate
 * 
 */
public interface IXMLFetchDriver {
	
	/**
	 * direct fetch. no aggregation. engine control paging.
	 */
	public static final int	TYPE_DIRECT			= 1;
	/**
	 * paged fetching.  aggregation.   engine control paging. (driver yields engine-paging).
	 */
	public static final int	TYPE_PAGED_FIXED	= 2;
	/**
	 * paged fetching.   aggregation.  driver controlled paging.
	 */
	public static final int	TYPE_PAGED_VARIABLE	= 3;
	/**
	 * fetch a single page.  caching.  driver paging. (driver yields query-size).
	 */
	public static final int	TYPE_SINGLE			= 4;
	
	/**
	 * get the number of results per fetched page
	 * @return int
	 */
	public int getPageSize();
	
	/**
	 * get the XML constant for the type of fetching to be performed.
	 * types {TYPE_DIRECT, TYPE_PAGED_FIXED, TYPE_PAGED_VARIABLE, TYPE_SINGLE }
	 * @return int
	 */
	public int getType();
	
	/** 
	 *  give this method a searchQuery and a page number and you can fetch a 
	 *  page of the results.
	 * @param query 
	 * @param page 
	 * @return URL to handed to the result driver for parsing into SearchResults
	 */
	public URL getUrl(SearchQuery query, int page);

}
