package com.ibm.rcp.search.ui.actions;

import com.ibm.rcp.search.engines.data.SearchQuery;

import org.eclipse.swt.widgets.Event;

/**
 * The event a search action runs with, and search listeners are told of: it carries the query
 * to search for.
 */
public class SearchQueryEvent extends Event
{
	private SearchQuery query;

	/**
	 * @param query the query to search for
	 */
	public SearchQueryEvent(SearchQuery query)
	{
		this.query = query;
	}

	/**
	 * @return the query to search for
	 */
	public SearchQuery getQuery()
	{
		return query;
	}
}
