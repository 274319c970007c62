/*
 * Pages through one engine's results for one query. hasNext, next and getCount each run the first
 * search lazily, and next returns the page already fetched while fetching the following one.
 * fetchPage keeps count as the engine's estimate until a short page fixes the exact total. Each
 * fetch borrows the shared query's requested range and then sets it back to this iterator's
 * position.
 */
package com.ibm.rcp.search.engines.results;

import com.ibm.rcp.search.engines.SearchEngine;
import com.ibm.rcp.search.engines.data.SearchQuery;

public class SearchEngineResults {

	private SearchEngine engine;
	private SearchQuery query;
	private SearchResultPage page;
	private int count;
	private int total;
	private int currentFirst;
	private int numPerPage;
	private boolean bDone;
	private int largestFetch;
	private int lastOne;
	
	public SearchEngineResults(SearchEngine engine, SearchQuery query){

		this.engine = engine;
		this.query = query;
		this.page = null;
		// -1 means no search has run yet; initialize and hasInitialized test this.
		this.currentFirst = -1;
		this.numPerPage = (query == null) ? 0 : this.query.getNumRequestedResults();
		this.total = 0;
		this.bDone = false;
		this.largestFetch = -1;
		this.lastOne = -1;
		if (engine == null || query == null)
			this.count = 0;
		else 
		{
			// -1 means unknown until a page reports an estimate or a short page ends the results.
			this.count = -1;
			if (numPerPage <= 0)
				numPerPage = 30; // Default
			this.query.setRequestedResultRange(0,  numPerPage);
		}
	}
	
	private boolean initialize()
	{
		if (currentFirst < 0)
		{
			this.currentFirst = 0;
			doSearch();
			return true;
		}
		return false;
	}
	
	public boolean hasInitialized()
	{
		if (currentFirst >= 0)
			return true;
		return false;
	}
	
	public SearchResultPage getPage(int first, int numPerQuery)
	{
		return fetchPage(first, numPerQuery);
	}
	
	public boolean hasNext()
	{
		initialize();
		if (page == null)
			return false;
		return true;
	}
	
	public SearchResultPage next()
	{
		initialize();
		SearchResultPage tmp = page;
		if (bDone)
		{
			page = null;
		}
		if (page != null && query != null)
		{
			currentFirst += numPerPage;
			doSearch();
		}
		return tmp;
	}
	
	public int getCount()
	{
		initialize();
		return count;
	}
	
	public SearchQuery getQuery()
	{
		return query;
	}
	
	public SearchEngine getEngine()
	{
		return engine;
	}
	
	private void doSearch()
	{
		page = fetchPage(currentFirst, numPerPage);
		if (page == null)
			return;
		int actual = page.size();
		this.total += actual;
		
		// A page shorter than requested is the last one, so next returns it without fetching
		// again.
		if (actual < numPerPage)
			bDone = true;
	}
	
	private synchronized SearchResultPage fetchPage(int first, int numPerQuery)
	{
		if (engine == null || query == null)
			return null;
		query.setRequestedResultRange(first, numPerQuery);
		SearchResultPage retPage;
		retPage = engine.search(query);					
		// Restoring the range means a getPage call with another range leaves the query at this
		// iterator's page.
		query.setRequestedResultRange(currentFirst,  numPerPage);
		
		if (retPage == null)
			return null;  // end of result.
		
		int actual = retPage.size();
		if (actual > 0 && lastOne < 0)
		{
			// Example: first 60, 30 requested and 12 returned gives pageLast 71 and an exact count
			// of 72.
			int pageLast = first + actual - 1; 
			if (actual < numPerQuery)
			{
				largestFetch = pageLast;
				lastOne = pageLast;
				count = largestFetch + 1;
			} else
			{
				if (pageLast > largestFetch)
				{
					largestFetch = pageLast;
					int estimate = retPage.getEstimatedNumberOfResults();

					// A negative estimate replaces count only when no count is known yet.
					if (count < 0 || estimate >= 0)
						count = estimate;
				}
			}
		}
		
		return retPage;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
}
