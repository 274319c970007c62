package com.ibm.rcp.search.ui.internal.results.actions;

import org.eclipse.swt.widgets.Event;

/**
 * Event carrying a page of search results for a search page action.
 */
public class SearchPageEvent extends Event {
	/**
	 * SearchPageAction.run() builds an event with a null page, start 0 and done true, so
	 * getResults() may return null.
	 */
	SearchResultActionPage all;
	int start;
	boolean done;
	/** Build new search event.*/
	public SearchPageEvent(final SearchResultActionPage all, final int start, final boolean done) {
		super();
		this.all = all;
		this.start = start;
		this.done = done;
	}
	
	/** @return search result page.*/
	public SearchResultActionPage getResults() {
		return all;
	}
	/** @return start offset on the event.*/
	public int getStart() {
		return start;
	}
	/** @return done flag. */
	public boolean isDone() {
		return done;
	}
	/**
	 * Checks for equality.
	 */
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other instanceof SearchPageEvent) {
			SearchPageEvent o = (SearchPageEvent)other;
			// Pages are compared with equals, and two null pages count as equal.
			return (done == o.done && start == o.start && (o.all == null ? all == null : o.all.equals(all)));
		}
		return false;
	}
	/**
	 * Hash code consistent with equals.
	 */
	public int hashCode() {
		int h = (all == null ? 0 : all.hashCode());
		h = 31 * h + start;
		return 31 * h + (done ? 1 : 0);
	}
}
