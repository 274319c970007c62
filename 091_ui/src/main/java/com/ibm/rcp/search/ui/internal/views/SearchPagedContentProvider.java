/*
 * Serves pages of search results to a paged viewer from a local cache (pages), which grows one
 * item at a time from the SearchEngineResults iterator. getPage uses the cache when the requested
 * range is near its end and fills it synchronously with ensureSize. Otherwise it asks the engine
 * for the page directly and schedules a background Job through setIdleFetch. Both paths grow the
 * cache only through the synchronized addToPages, which sets bDone when the iterator runs out and
 * notifies listeners. Totals come from the engine count, the final cache size once done, or an
 * estimate.
 */
package com.ibm.rcp.search.ui.internal.views;

import com.ibm.rcp.jface.viewers.CpException;
import com.ibm.rcp.jface.viewers.FindOptions;
import com.ibm.rcp.jface.viewers.FindPagedContent;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.rcp.jface.viewers.PagedContent;
import com.ibm.rcp.search.engines.results.SearchEngineResults;
import com.ibm.rcp.search.engines.results.SearchResultPage;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.results.actions.ISearchResultsListener;
import com.ibm.rcp.search.ui.internal.results.actions.SearchPageEvent;
import com.ibm.rcp.search.ui.internal.results.actions.SearchResultActionPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.Viewer;

public class SearchPagedContentProvider implements IPagedContentProvider
{
	SearchEngineResults results;
	SearchResultActionPage pages;
	Job fetch;
	/**
	 * Target cache size of the latest background job; a request below it leaves that job running.
	 */
	int currentFetch;
	/**
	 * True while getPage runs; the background loop stops when it sees this and reschedules itself
	 * instead of competing with the UI thread.
	 */
	boolean bUIWaiting;
	
	List listeners;
	/**
	 * Set when results has no more items or on dispose; after that the cache size is the final
	 * total and nothing more is fetched.
	 */
	boolean bDone;
	
	/**
	 * Delay in milliseconds before the background job first runs and between its reruns.
	 */
	private static int FETCH_WAIT_IN_MILLI = 1000;
	
	public SearchPagedContentProvider(SearchEngineResults res)
	{
		super();
		results = res;
		pages = new SearchResultActionPage(results);
		bDone = false;
		fetch = null;
		currentFetch = 0;
		bUIWaiting = false;
		listeners = new ArrayList();		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.IPagedContentProvider#getInitialPage(int)
	 */
	public PagedContent getInitialPage(int pageSize) throws CpException
	{
		return getPage(0, pageSize);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.IPagedContentProvider#getNextPage(int, int)
	 */
	public PagedContent getNextPage(int currentOffset, int pageSize) throws CpException
	{
		return getPage(currentOffset, pageSize);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.IPagedContentProvider#getPreviousPage(int, int)
	 */
	public PagedContent getPreviousPage(int currentOffset, int pageSize) throws CpException
	{
		int length = pageSize;
		int offset = currentOffset+1-length;
		if(offset < 0)
		{
			// Near the top the page is clipped to start at 0: offset 10 with size 20 gives offset
			// 0 and length 11.
			length = currentOffset+1;
			offset = 0;
		}
		
		return getPage(offset, length);
	}
	
	public PagedContent getPage(int index, int pageSize) throws CpException {
	
		int left = 0;
		bUIWaiting = true;
        PagedContent pagedContent = new PagedContent();
        SearchResultPage page = null;
		// Two pages of slack decide whether the cache is near enough to extend synchronously:
		// cache 100, pageSize 20, index 70 gives numNeeded 90 < 140, so ensureSize fetches up to
		// 90.
		int extra = pageSize*2;
		int numNeeded = index+pageSize;
		int max = -1;

		if(bDone || numNeeded < pages.size()+extra)
		{
			ensureSize(index+pageSize);
			page = pages.subPage(index, pageSize);
		}
		else
		{
			// Far past the cache, so the engine serves the page and the cache is filled in the
			// background.
			page = results.getPage(index, pageSize);
			int pSize = pages.size();
	        double found = pSize;
            if(found == 0)
            	setIdleFetch(extra);
            else
            {
				// Items still to fetch plus two pages, against the cache size (a double, so the
				// ratio is fractional): pSize 1000, numNeeded 1150, extra 40 gives 190/1000 =
				// 0.19, so the job fills to 1190; larger gaps schedule nothing.
				left = numNeeded-pSize+extra;
            	if((left/found) < .3)
            		setIdleFetch(numNeeded+extra);
            }
		}
		
		bUIWaiting = false;
        
		if(page == null) //This means no results so use the cached value
		{
			int count = results.getCount();
			page = new SearchResultPage();
			page.setResultCounts(count, count);
		}
        
        // An empty page means the index is past the real end: at the start or with a zero count
        // the total is 0, otherwise an upper bound is chosen for getLastPage's search.
        if(page.size() == 0)
        {//This means limit less than size so use the system's count
			int countLeft = results.getCount();
			if(index == 0 || countLeft == 0)
			{
				max = 0;
				index = 0;
			}
			else
			{
				if((countLeft >= 0 && countLeft < pageSize) || index <= pageSize)
					left = 0;
				else if(countLeft < 1)
					left = index-pageSize;
				else if(index < countLeft)
					left = index;
				else
					left = countLeft-pageSize;
				
				page = getLastPage(countLeft, left, pageSize, page);
				index = results.getCount()-pageSize;
				max = results.getCount();
			}
        }
 
        if(page == null)
        {
            pagedContent.setTotalObjectCount(0);
            pagedContent.setStartingOffset(0);
            return pagedContent;
        }

		pagedContent.setObjects(page.getResults());

		// Only computed when the empty-page branch has not already fixed the total.
		if(max < 0)
			max = getCountOffset(index, pageSize);
	
		page.setResultCounts(max, max);
        pagedContent.setTotalObjectCount(max);
        pagedContent.setStartingOffset(index);
        return pagedContent;
	}

	public PagedContent getPage(Object element, int pageSize) throws CpException
	{
		return null;
	}

	public FindPagedContent findInColumn(String columnId, String text, int pageSize) throws CpException
	{
		return null;
	}
	
	public FindPagedContent find(String text, Object item, FindOptions options, int pageSize) throws CpException
	{
		return null;
	}
		
	public FindPagedContent findAgain(String text, Object item, FindOptions options, int pageSize) throws CpException
	{
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.IPagedContentProvider#setRange(java.lang.Object, java.lang.Object)
	 */
	public void setRange(Object firstItem, Object lastItem)
	{
	}
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}

	public void setIdleFetch(final int count)
	{
		if(fetch != null)
		{
			// Smaller requests never replace a job, so the target only grows until the job ends.
			if(count < currentFetch)
				return;
			
			fetch.cancel();
		}
		
		currentFetch = count;
		fetch = new Job(SearchPlugin.getResourceString("SearchPagedContentProvider.fetch_job_name")) {

					protected boolean isDone()
					{
						if(bDone)
							return true;
						
						if(pages.size() >= count)
							return true;
						return false;
					}			
		
			        protected IStatus run(IProgressMonitor monitor) {						
						// Exits when the target is reached, results run out, or the UI is waiting.
						while(!isDone() && !bUIWaiting)
						{
			            	if(monitor.isCanceled())
	    		           		return Status.CANCEL_STATUS;
							
	    		           	addToPages();
						}
						
						// A finished fill returns CANCEL so the done listener clears fetch; a
						// rescheduled run returns OK and stays current.
						if(isDone())
							return Status.CANCEL_STATUS;
						
						schedule(FETCH_WAIT_IN_MILLI);
						return Status.OK_STATUS;
			        }
			  };

        fetch.addJobChangeListener(
			         new JobChangeAdapter() {
			            public void done(IJobChangeEvent event) {
			               // The job check keeps an older, cancelled job from clearing a newer
			               // one.
			               if (!event.getResult().isOK() && fetch == event.getJob()) {
			                  fetch = null;
			               }
			            }
			 });
		// Hidden system job at low BUILD priority.
		fetch.setSystem(true);
        fetch.setPriority(Job.BUILD);
        fetch.schedule(FETCH_WAIT_IN_MILLI); 		
	}
	
	public void dispose()
	{
		if(fetch != null)
			fetch.cancel();
		bDone = true;
	}
	
	/**
	 * Fills the cache on the calling thread and reports whether it reached desired; false once
	 * results are exhausted.
	 */
	public boolean ensureSize(int desired)
	{
		if(pages.size() >= desired)
			return true;
		if(bDone) 
			return false;
		while(pages.size() < desired)
		{
			if(addToPages() == false)
			{
				return false;
			}
		}
		int size = pages.size();
		if(size >= desired)
			return true;
		return false;		
	}
	
	/**
	 * Synchronized because both the UI thread and the background job grow the cache.
	 */
	private synchronized boolean addToPages()
	{
		if(!bDone)
		{
			int old = pages.size();
			if(results.hasNext() == false)
			{
				bDone = true;			
			}
			else
			{
				pages.add(results.next());
			}
			
			int newSize = pages.size();
			if(bDone || old < newSize)
			{
				// The event carries the old size as the start of new data and is also fired when
				// the end is reached without new items.
				SearchPageEvent event = new SearchPageEvent(pages, old, bDone);
			
				// Listener changes replace the list with a copy, so this iteration keeps the list
				// it started with.
				Iterator i = listeners.iterator();
				while(i.hasNext())
				{
					ISearchResultsListener next = (ISearchResultsListener)i.next();
					next.resultsChanged(event);
				}
			}
		}

		return !bDone;
	}
	
	public void addSearchResultsListener(ISearchResultsListener listener)
	{
		if(!listeners.contains(listener))
		{
			List copy = new ArrayList(listeners);
			copy.add(listener);
			listeners = copy;
		}
	}
	
	public void removeSearchResultsListener(ISearchResultsListener listener)
	{
		List copy = new ArrayList(listeners);
		while(copy.remove(listener));
		listeners = copy;
	}
	
	public void removeListeners()
	{
		listeners = new ArrayList();
	}
	
	private int getCountOffset(int index, int pageSize)
	{
		if(results == null)
			return 0;
		
		int max = results.getCount();
		if(bDone)
			max = pages.size();
		else
		{
			// A negative engine count means unknown, so the total is estimated as the larger of
			// the cache size and max(cache/10, 2*pageSize+1)+index; cache 30, pageSize 20, index 0
			// gives 41.
			if(max < 0)
			{
				int amount = pages.size();
				int actualSize = amount;
			
				if(pageSize > 0)
				{
					actualSize = actualSize/10;
					int minSize = 2*pageSize+1;
					if (actualSize < minSize)
						actualSize = minSize;
					actualSize += index;
				}
				
				if(amount > actualSize)
					actualSize = amount;
				max = actualSize;
			}
		}
		
		return max;			
	}
	
	public int getEstimatedNumberOfResults()
	{		
		// A pageSize of 0 skips the estimate, giving the cache size when the count is unknown.
		return getCountOffset(0, 0);
	}
	
	private SearchResultPage getLastPage(int countLeft, int left, int pageSize, SearchResultPage page)
	{
		// Binary search between 0 and left for the last existing result
		int low = 0;
		int high = left;
		// With low at 0 the first probe is left itself.
		int count = high + low/2;

		// low tracks an index that returned one item and high one that did not; with left 100 and
		// item 100 missing, the next probe is 50, and so on until count equals low.
		while(low < count)
		{
			SearchResultPage p = results.getPage(count, 1);//search for 1 item
			if(p != null && p.size() == 1)
				low = count;
			else
				high = count;
			count = (high+low)/2;
		}
				
		// The found index becomes the results' count, and the page returned ends there.
		results.setCount(count);//Sets the results' count to this value.
		return results.getPage(count-pageSize, pageSize);
	}
}
