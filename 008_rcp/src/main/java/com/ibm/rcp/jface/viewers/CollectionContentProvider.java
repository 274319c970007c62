package com.ibm.rcp.jface.viewers;

import com.ibm.rcp.swt.swidgets.table.CollectionPosition;
import com.ibm.rcp.swt.swidgets.table.CollectionPositionRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;

/**
 * A ICollectionContentProvider configured by paging information.
 * <p>
 * The CollectionContentProvider eliminates the need to implement every method of the ICollectionContentProvider interface by configuring default behaviors using basic paging information
 * provided by implementing the IPagedContentProvider interface.
 * By default, the CollectionContentProvider gets a single page of paged content from the base IPagedContentProvider 
 * and trims the cached pages progressively outward from the page most recently added.
 * To change the paging size, use the setPageSize(int pageSize) method of the CollectionContentProvider to set the pageSize.
 * The total count of items is 0 while no page has been fetched.
 *
 * @ibm-with-wsdd 
 */

//	The application implementing an IPagedContentProvider
//  must implement the inputChanged(Viewer, Object, Object) 
//  method of that class with minimal code so that the
//  inputChanged(Viewer, Object, Object) can be invoked
//  with appropriate objects in the CollectionContentProvider
//  for proper cleanup of a TreeViewer.
//
//  Tree viewers call inputChanged when expanding and 
//  collapsing categories.  Because there are several different
//  contexts for tracking the view state, the viewer and new input
//  are not always used by the IPagedContentProvider. 

public class CollectionContentProvider extends AbstractDeferredContentProvider implements ICollectionContentProvider {
    /**
     * Default page size. 
     */
    private static final int DEFAULT_PAGE_SIZE = 50;
    
    /**
     * Default trim page count. 
     * During trimming, the number of pages are preserved in order to prevent too many trim/fill operations.  
     * @see CollectionContentProvider#setPageSize(int)
     */
    private static final int DEFAULT_TRIM_PAGE_COUNT = 5;

	/**
	 * Total page item count used to derive the trim page count from the page size.
     * @see CollectionContentProvider#setPageSize(int)
	 */
	private static final int TOTAL_PAGE_ITEM_COUNT = 250;

	/*
	 * PagedContentProvider instance 
	 */
    private IPagedContentProvider _pagedCp;
    
    /**
     * Max total levels of categories plus items.
     * Default is set to 10.
     */
    private int _categoryLevels;
    
    /**
     * Maps each input element to its list of cached pages and to the page most recently added for it.
     */
    private static class PagedModelMap {
    	//pagedList
    	private HashMap _PagedList;
    	/**
    	 * The current page for each input is held apart from _PagedList, so removing pages or
    	 * replacing a list through setPagedList leaves the recorded current page in place.
    	 */
    	private HashMap _currentPage;
    	
    	/**
    	 * Creates data structure to track mapping of objects/pages.
    	 */
    	public PagedModelMap() {
    		_PagedList = new HashMap();
    		_currentPage = new HashMap();
    	}
    	
    	/**
    	 * Determines whether object matches a key as key in cache.
    	 * @param key object to search cache
    	 * @return returns true if object is a match. false otherwise.
    	 */
    	public boolean containsKey(Object key)
    	{
    		// Tests only the page-list map; an input can have a current page without a list entry.
    		return _PagedList.containsKey(key);
    	}
    	
    	/**
    	 * Associates a value to a key in the cache. 
    	 * @param key object associated with the value
    	 * @param value object associated with the key
    	 */
    	public void put(Object key, Object value)
    	{
    		_PagedList.put(key,value);
    	}
    	
    	/**
    	 * Gets mapped object to specified key.
    	 * @param key object for retrieving cached value
    	 * @return value-returned object mapped to key
    	 */
    	public Object get(Object key)
    	{
    		return _PagedList.get(key);
    	}
    	
    	/**
    	 * Gets last page requested for specific key.
    	 * @param key object for retrieving page cached
    	 * @return PagedContent-returned page cached mapped to key
    	 */
    	public PagedContent getCurrentPage(Object key)
    	{
    		return (PagedContent)_currentPage.get(key);
    	}
    	
    	/**
    	 * Maps specified PagedContent to key
    	 * @param key to map page to
    	 * @param currentPage page associated to key within cache
    	 */
    	public void setCurrentPage(Object key, PagedContent currentPage)
    	{
    		_currentPage.put(key,currentPage);
    	}
    }

    /**
     * Key for the top level of ObjectPagedLists.
     * @see CollectionContentProvider#PagedModelMap
     */
    private Object _inputElement = new Object();
    
    /**
     * Operation progress monitor 
     */
    private IProgressMonitor externalProgressMonitor;
    
	/**
	 * The Viewer initially,passed in
	 * @see CollectionContentProvider#inputChanged(Viewer, Object, Object)
	 */
	private Viewer _viewer;
    
    /**
     * Map of arrays of objects within a cache.
     */
    private PagedModelMap _ObjectPagedList;

	/**
	 * Total number of items of data served.
	 */
	private int _pageTotalSize;

    /**
     * Page size used when fetching a collection of objects.
     */
    private int _pageSize;
    
    /**
     * Trim page count is used in order to keep a minimum number of pages within the cache during a trim operation.
     */
    private int _trimPageCount;
	/**
	 * CollectionContentProvider constructor.
	 * Instantiates a CollectionContentProvider with the specified PagedContentProvider.
	 * @param pagedCp PagedContentProvider for delegating paged data requests
	 */
    public CollectionContentProvider(IPagedContentProvider pagedCp) {
    	// Uses the no-argument superclass constructor, so no site progress service is supplied.
    	super();
    	_ObjectPagedList = new PagedModelMap();
    	_categoryLevels = 10;
    	_pageSize = DEFAULT_PAGE_SIZE;
    	_trimPageCount = DEFAULT_TRIM_PAGE_COUNT;
    	_pagedCp = pagedCp;
    }

    public CollectionContentProvider(IPagedContentProvider pagedCp, IProgressMonitor progressMonitor, IWorkbenchPartSite site) {
    	// site must not be null; the adapter it returns is cast without a check and may be null.
    	super(site.getAdapter(IWorkbenchSiteProgressService.class));
    	_ObjectPagedList = new PagedModelMap();
    	_categoryLevels = 10;
    	_pageSize = DEFAULT_PAGE_SIZE;
    	_trimPageCount = DEFAULT_TRIM_PAGE_COUNT;
    	_pagedCp = pagedCp;
    	// Kept for getExternalProgressMonitor; only this constructor sets it.
    	externalProgressMonitor = progressMonitor;
    }

    /**
     * Instantiates a CollectionContentProvider without a paged content provider.
     * @see CollectionContentProvider#CollectionContentProvider(IPagedContentProvider pagedCp)
     */
    private CollectionContentProvider() {
    	_ObjectPagedList = new PagedModelMap();
    	_categoryLevels = 10;
    	_pageSize = DEFAULT_PAGE_SIZE;
    	_trimPageCount = DEFAULT_TRIM_PAGE_COUNT;
    	_pagedCp = null;
    }

    /**
     * Fetches a set of ICollectionObjects.
     * <p>
     * Gets an array of ICollectionObjects based on the specified ICollectionObject.
     * This method fetches the page at the object's offset from the PagedContentProvider and
     * builds the result from the cache.
     * @param input The ICollectionObject (or IPostCollection wrapping one) from which to get elements
     * @param count The number of objects to return
     * @param traversalFlags Indicates which objects to return after the position
     * @return an array of ICollectionObjects starting at the specified object's position and extending per the traversalFlags 
     * @see ICollectionContentProvider#getElements(Object,int,int)
     * @throws CpException
     */
    public ICollectionObject[] getElements(Object input, final int count, final int traversalFlags) throws CpException {

    	// An IPostCollection is unwrapped to its input element; the wrapper itself is still handed
    	// to the job, which passes it to verifyContentProviderInput.
    	boolean isPostCollection = input instanceof IPostCollection;
    	IPostCollection postCollection = null;
    	if(input instanceof IPostCollection)
    	{
    		postCollection = (IPostCollection)input;
    		input = postCollection.getInputElement();
    	}
    	// Anything other than an ICollectionObject, including null, yields an empty array without
    	// a fetch.
    	if(input instanceof ICollectionObject)
    	{
	        final ICollectionObject colObj = (ICollectionObject)input;
			FetchJobThenDeferredUI job = new FetchJobThenDeferredUI(isPostCollection, postCollection)
			{
			    public IStatus fetch(IProgressMonitor monitor)
			    {
	                IPagedContentProvider _cp = null;
	                PagedContent pagedContent = null;
	                // Runs before the fetch, so a tree provider sees the latest context first.
	                _cp = verifyContentProviderInput(_postCollection);
	
					monitor.beginTask("getPage", count); //$NON-NLS-1$
					
					try {
						// The requested page starts at the object's own offset and holds up to
						// getPageSize() items.
						pagedContent = _cp.getPage(colObj.getCollectionPosition().getOffset(), getPageSize());
					}
					catch (CpException e) {
						JfaceLogger.get().severe(Messages.getString("err.exception.in.pcp") + e.getLocalizedMessage()); //$NON-NLS-1$
						// A provider failure is logged and reported as a cancel, not rethrown.
						return Status.CANCEL_STATUS;
					}
					
					/*
					 * Validate the returned page
					 */
					if(!isValidPage(pagedContent))
						return Status.CANCEL_STATUS;
	
					/*
					 * Clean out the current page, in case there any changes, and add
					 * the page retrieved above to the page list.
					 */
					removeAllPages();
					// After removeAllPages this is the only cached page for the input, so the
					// non-paging iterator below reads nothing beyond it.
					addPage(pagedContent, null);
					
	                // Bit 31 clear in traversalFlags means the object at the starting position is
	                // skipped; set means it is included.
	                boolean excludeCollectionObject = (traversalFlags & 0x80000000) == 0;			
					setElements(createCollectionObjects(colObj.getCollectionPosition(),count,traversalFlags, excludeCollectionObject));
					
					monitor.done();
					return Status.OK_STATUS;
			    }
			};
			return (ICollectionObject[])job.doIt();
    	}
    	else
    	    return new ICollectionObject[0];
    }
    
    /**
     * Ensures PCP input is the most recent user specified context.
     * @param postCollection
     */
    private IPagedContentProvider verifyContentProviderInput(IPostCollection postCollection)
    {
        // Stays null without a post collection, so no input change is raised in that case.
        Object pcpInput = null;
        if(postCollection != null)
        {
	        // An ICollectionObject is compared through the object it wraps; any other value is
	        // compared as is.
	        Object temp = postCollection.getInputElement();
	        if(temp != null && temp instanceof ICollectionObject)
	            pcpInput = ((ICollectionObject)temp).getObject();
	        else
	            pcpInput = temp;
        }
    	//inputChanged must be called if IPCP is tree viewer
    	//since IMCM provides context changes by 
    	//collapsing/expanding, which would automatically call
    	//a refresh.
    	IPagedContentProvider _cp = getPagedContentProvider();
    	// Only tree providers get inputChanged here, and only when the context differs, by equals,
    	// from the current input.
    	if (_cp instanceof ITreePagedContentProvider &&
    		pcpInput != null &&
    		!pcpInput.equals(this._inputElement))
    	{
    		// Passes the old input as root, so inputChanged then makes pcpInput the current key.
    		inputChanged(_viewer,getInput(), pcpInput);
    	}
        return _cp;
    }
    /**
     * Fetches a set of ICollectionObjects based on the specified range.
     * This method supports getting specified objects within an expanded category.
     * @param objectFirst ICollectionObject indicating the first object in the range of objects
     * @param isFirstInclusive true if the objectFirst should be included in the range
     * @param objectLast ICollectionObject indicating the last object in the range of objects
     * @param isLastInclusive true if the objectLast should be included in the range
     * @param readFlags The readFlags defined in ICollectionContentProvider API
     * @return An array of ICollectionObjects in the specified range. If no objects are found then an empty array will be returned
     * @throws CpException
     * @see ICollectionContentProvider
     */
    public ICollectionObject[] getElements(ICollectionObject objectFirst, boolean isFirstInclusive, ICollectionObject objectLast, boolean isLastInclusive, int readFlags) throws CpException {
    	
    	// Only objectFirst is unwrapped; objectLast is used as given.
    	boolean isPostCollection = objectFirst instanceof IPostCollection;
    	IPostCollection postCollection = null;
    	if(objectFirst instanceof IPostCollection)
    	{
    		postCollection = (IPostCollection)objectFirst;
    		objectFirst = (ICollectionObject)postCollection.getInputElement();
    	}
		final ICollectionObject firstObject = objectFirst;
		FetchJobThenDeferredUI job = new FetchJobThenDeferredUI(isPostCollection, postCollection)
		{
		    public IStatus fetch(IProgressMonitor monitor)
		    {
		        // No cached pages are cleared here; the paging iterator fetches more from the
		        // provider as it passes the end of the cache.
		        setElements(createCollectionObjects(firstObject,isFirstInclusive,objectLast,isLastInclusive,readFlags));
		        
		        return Status.OK_STATUS;
		    }
		};
		return (ICollectionObject[])job.doIt();
    }

    
    /**
     * Creates an array of ICollectionObjects based on the two specified positions.
     * This method supports getting specified objects within an expanded category.
     * @param first first position to get
     * @param isFirstInclusive true if the objectFirst should be included in the range
     * @param last last position to get
     * @param isLastInclusive true if the objectLast should be included in the range
     * @param readFlags The readFlags defined in ICollectionContentProvider
     * @return array of iCollectionObjects found
     */
    private ICollectionObject[] createCollectionObjects(ICollectionObject first, boolean isFirstInclusive, ICollectionObject last, boolean isLastInclusive, int readFlags)
    {
		// Paging is on, so the iterator may call the provider for pages beyond the cache.
		CollectionIterator iterator = getIterator(true,first.getCollectionPosition());
		ArrayList list = new ArrayList(0);
	
		//skip first
		if(!isFirstInclusive)
	    	if(iterator.hasNext())
	    		iterator.next();
	    
	    /*
	     * compare to last item, truncating at last item.
	     */
	    boolean atEndOfCollection = false;
	    while(!atEndOfCollection)
	    {
	    	if(iterator.hasNext())
	    	{
		    	ICollectionObject cObject = (ICollectionObject)iterator.next();
		    	if(cObject == null)
		    		break;
		    	// The object at or beyond the last position ends the loop; with an exclusive last
		    	// bound it is read but not added.
		    	atEndOfCollection = (cObject.getCollectionPosition().compareTo(last.getCollectionPosition()) >=0);
		    	
		    	if(atEndOfCollection && !isLastInclusive)
		    	{
		    		// continue re-tests the loop condition, which is now false, so the method
		    		// returns without adding this object.
		    		continue;
		    	}
		    	list.add(cObject);
	    	}
	    	else
	    		return (ICollectionObject[])list.toArray(new CollectionObject[list.size()]);
	    }
	    return (ICollectionObject[])list.toArray(new CollectionObject[list.size()]);
    }
    /**
     * Fetch a subset of the full collection of ICollectionObjects based on the 
     * position parameter with a specified count.
     * Regardless of the value of the direction, each item of the sublist is in the
     * same order relative to the other items as they were in the collection.
     * <p>This method works in conjunction with ICollectionObject.
     * 
     * @param cp The starting position of the data.
     * @param count The count of contiguous objects.
     * @param readFlags The readFlags defined in ICollectionContentProvider.
     * @param excludeCollectionObject true to skip the first object read
     * @return An array of ICollectionObjects. If no objects are found, an empty array is returned.
     * @see ICollectionContentProvider#getElements(ICollectionObject, boolean, ICollectionObject, boolean, int)
     * @see ICollectionContentProvider#getElements(Object, int, int)
     */
    private CollectionObject[] createCollectionObjects(CollectionPosition cp, int count, int readFlags, boolean excludeCollectionObject)
    {
    	// Zero or negative counts return an empty array. Positive counts limit how many
    	// objects are returned.
    	if(count <= 0)
    		return new CollectionObject[0];
    	
    	ArrayList list = new ArrayList(0);
		// Bit 0 of readFlags set reads forward with next(); clear reads backward with previous().
		boolean indexForward = (readFlags & 1) !=0;
		// Paging is off, so only pages already cached are read.
		CollectionIterator iterator = getIterator(false,cp);
	
		// When reading backward, one next() steps past the start so that the first previous()
		// returns the object at the start position.
		if(! indexForward)
	    	if(iterator.hasNext())
	    		iterator.next();
		// Saved so it can be written back after the loop; setPageSize also recomputes the trim
		// page count.
		int pageSize = getPageSize();
    	// startIndex rises with each add, so the list keeps the order in which objects were read;
    	// a backward read gives descending offsets.
    	int startIndex = 0;
	    while(list.size() < count && (indexForward ? iterator.hasNext() : iterator.hasPrevious()))
	    {
			Object object =  indexForward ? iterator.next() : iterator.previous();
			// Null objects are logged and left out; when excludeCollectionObject is true, the
			// first object read is dropped once.
			if(! excludeCollectionObject)
			{
				if (object == null)
					JfaceLogger.get().severe(Messages.getString("err.swt.jface.collection.content")); //$NON-NLS-1$
				else
					list.add(startIndex++,object);
			}
			else
			    	excludeCollectionObject = false;
	    }
		//make sure paged size is unchanged
		setPageSize(pageSize);
	    CollectionObject[] collectionObjects = (CollectionObject[])list.toArray(new CollectionObject[list.size()]);
	    
        for(int i = 0; i < collectionObjects.length; i++)
        {
            if (collectionObjects[i] == null)
                JfaceLogger.get().severe(Messages.getString("err.swt.jface.collection.content")); //$NON-NLS-1$
        }
		return collectionObjects;
    }
    /**
     * Checks to see if an object is available from a page.
     * If PagedContent has not been retrieved OR the
     * offset is < the page's first item OR 
     * offset >  the page's last item then false is returned
     * indicating that object(offset) does not exist.  
     * @return true if present and false if not present.
     */
    private boolean inPage(PagedContent pagedContent, int offset)
    {
        // A missing page, or a page without objects, holds no offset.
        Object[] pageObjects = null;
        if((pagedContent == null)||
          ((pageObjects = pagedContent.getObjects()) == null))
            return false;
        
        int min = pagedContent.getStartingOffset();
        // Covers offsets from the start through the start plus length minus one: a page starting
        // at 100 with 50 objects holds 100 to 149.
        if(offset >= min &&
           offset < min + pageObjects.length)
        	return true;
        return false;
    }

    /**
     * If offsets is within the range of a page's, objects are retrieved.
     * returns null if offset is out of range of offsets of objects found.
     */
    private Object getFromPage(PagedContent pagedContent, int offset)
    {
        int starting = pagedContent.getStartingOffset();
        Object[] pageObjects = pagedContent.getObjects();
        // Returns null for a missing object array or an offset outside the page, rather than
        // throwing.
        if (pageObjects == null)
        	return null;
        
        if (offset < starting ||
        	offset >= starting + pageObjects.length)
        	return null;

        // Converts the absolute offset to an array index: offset 120 in a page starting at 100 is
        // element 20.
        return pageObjects[offset - starting];
    }
    /**
     * Validates a page. A page is valid if it is not null and has an object array.
     */
    private boolean isValidPage(PagedContent pagedContent)
    {
        // A page with an empty object array is still valid.
        if(pagedContent == null || pagedContent.getObjects() == null)
            return false;
        return true;
    }
    /**
     * Adds a page to the current list of pages, ordered by starting offset.
     * A cached page with the same starting offset is replaced, and the following
     * page is dropped if it overlaps the new one. The cache is then trimmed.
     * @param pagedContent the page to attempt to add
     */
    private void addPage(PagedContent pagedContent, ListIterator ic)
    {
    	
        // getPagedList never returns null. When the input has no entry, the returned list is new
        // and not stored, so the page is not kept.
        LinkedList pageList = getPagedList();
        
        if(!isValidPage(pagedContent))
            return;
        
        if(pageList == null)
        {
        	return;
        }
	    	
        // find the insertion point; a page with the same starting offset is replaced.
        ListIterator pagedIterator = null;
        if(pageList != null)
        {
        	// Pages are kept in ascending order of starting offset; the scan stops at the first
        	// page with the same or a larger start.
        	pagedIterator = pageList.listIterator();
	        while(pagedIterator.hasNext())
	        {
	            PagedContent currentPagedContent = ((PagedContent)pagedIterator.next());
	            
	            //stop and remove prescribed page to overwrite it
	            if(currentPagedContent.getStartingOffset() == pagedContent.getStartingOffset())
	            {
	                // Removing the page with the same start leaves the iterator at that spot, so
	                // the add below takes its place.
	                pagedIterator.remove();
	                break;
	            }
	            //stop and add before current page
	            else if(pagedContent.getStartingOffset() < currentPagedContent.getStartingOffset())
	            {
	                // Stepping back places the add before the first page that starts later. If the
	                // scan ends without a match, the page is appended.
	                pagedIterator.previous();
	                break;
	            }
	        }
        }

        if(pagedContent != null)
        {
            PagedContent currentPage = null;
            if(pagedContent.getObjects() == null)
                return;
            
            // ListIterator.add inserts before the element next() would return and leaves the
            // iterator just after the new page.
            pagedIterator.add(pagedContent);
            // getTotalCount reads the total from the page recorded here.
            _ObjectPagedList.setCurrentPage(_inputElement, pagedContent);

            // remove the following page if it overlaps the added one
            if (pagedIterator.hasNext())
            {
                // Only the page directly after the new one is checked for overlap.
                currentPage = ((PagedContent)pagedIterator.next());
                // The following page is dropped when the new page runs past its start. A new page
                // at 0 with 50 objects drops a following page that starts at 40, but keeps one
                // that starts at 50.
                if (pagedContent.getStartingOffset() + pagedContent.getObjects().length > currentPage.getStartingOffset())
                    pagedIterator.remove();
            }
             
            // At most one page is added per call, so one removal in trimPage keeps the cache
            // within the trim page count.
            trimPage(pagedContent);
        }
    }
    /**
     * Remove all cached PagedContent for current expanded nodes.
     */
    public void removeAllPages() {
        // Clears only the page lists. The recorded current page for the input stays, so
        // getTotalCount still answers from it.
        removeAllPages(_inputElement);
    }

    /**
     * Removes all cached pages for a node of an object.
     */
    private void removeAllPages(Object object)
    {
        LinkedList pageList = getPagedList(object);
        if(pageList == null)
            return;
        
        for(ListIterator pagedList = pageList.listIterator(); pagedList.hasNext(); )
        {
        	// Each cached object is itself used as a key, so page lists cached under child objects
        	// are cleared first.
        	PagedContent pagedContent = (PagedContent)pagedList.next();
            // recurse down to delete paged lists for all children
            Object[] children = pagedContent.getObjects();
            if (children != null)
            {
                for(int i = 0; i < children.length; i++)
                    removeAllPages(children[i]);
            }

            // Removal through the iterator keeps the loop valid while the list shrinks.
            pagedList.remove();
        }
    }
    
    /**
     * Fetch a subset of the full collection of ICollectionObjects preceding the 
     * specified object with a specified count.
     * Each item of the sublist is in the
     * same order relative to the other items as they were in the collection.
     * <p>This method works in conjunction with ICollectionObject.
     * 
     * @param colObj The starting object.
     * @param count The count of contiguous objects.
     * @param readFlags The readFlags defined in ICollectionContentProvider.
     * @return An array of ICollectionObjects. If no objects are found, an empty array is returned.
     * @see ICollectionContentProvider#getElements(Object, int, int)
     * @throws CpException
     * @category method
     */
    public ICollectionObject[] getPreviousElements(ICollectionObject colObj, final int count, final int readFlags) throws CpException {

    	boolean isPostCollection = colObj instanceof IPostCollection;
    	IPostCollection postCollection = null;
    	if(colObj instanceof IPostCollection)
    	{
    		postCollection = (IPostCollection)colObj;
    		colObj = (ICollectionObject)postCollection.getInputElement();
    	}
		final ICollectionObject collectionObject = colObj;
		FetchJobThenDeferredUI job = new FetchJobThenDeferredUI(isPostCollection, postCollection)
		{
		    public IStatus fetch(IProgressMonitor monitor)
		    {
		        /*
				 * call CP with first item, check if item is in the PagedContent (page)
				 * if not, return a page based on the previous page of offset-1
				 * always want the previous page
				 */
		
		        verifyContentProviderInput(_postCollection);
		
				CollectionPosition cp = collectionObject.getCollectionPosition();			
				PagedContent pagedContent = null;
				// As in getElements, bit 31 clear skips the object at the start position.
				boolean excludeCollectionObject = (readFlags & 0x80000000) == 0;
				// Asks an ICollectionInput for one more than count, matching the count + 1 read
				// below.
				if(_inputElement instanceof ICollectionInput)
					((ICollectionInput)_inputElement).setReturnCount(count + 1);
				monitor.beginTask("getPage", count); //$NON-NLS-1$
		
				try {
					// The provider chooses the page that precedes the offset; the method works
					// from whatever page comes back.
					pagedContent = getPagedContentProvider().getPreviousPage(cp.getOffset(), getPageSize());
				}
				catch (CpException e) {
					JfaceLogger.get().severe(Messages.getString("err.exception.in.pcp") + e.getLocalizedMessage()); //$NON-NLS-1$
					return Status.CANCEL_STATUS;
				}
		
		        /*
				 * Validate the returned page
				 */
				if(!isValidPage(pagedContent))
					return Status.CANCEL_STATUS;
		
		        /*
				 * Clean out the current page, in case there any changes, and add
				 * the page retrieved above to the page list.
				 */
				removeAllPages();
		        addPage(pagedContent, null);
		
		        /*
				 * Start reading backward from the last object of the retrieved page.
				 */
		        if (pagedContent.getObjects().length > 0)
		        {
		            // The last object of the page: a page starting at 100 with 50 objects gives
		            // 149.
		            int offset = pagedContent.getStartingOffset() + pagedContent.getObjects().length - 1;
		            CollectionPosition newcp = new CollectionPosition(cp.getLevel(), cp.getOffset());
		            if (offset != cp.getOffset())
		                newcp.setOffset(offset);
		            // Flag value 2 has bit 0 clear, so the read runs backward from that last
		            // object.
		            setElements(createCollectionObjects(newcp,count + 1,2, excludeCollectionObject));
		        }
		        else
		            setElements(new CollectionObject[0]);
		
		        monitor.done();
				return Status.OK_STATUS;
		    }
		};
		return (ICollectionObject[])job.doIt();
    }

    /**
     * Fetch a subset of the full collection of ICollectionObjects based on the
     * specified object.
     * Each item of the sublist is in the
     * same order relative to the other items as they were in the collection.
     * <p>This method works in conjunction with ICollectionObject.
     * @param colObj ICollectionObject position referencing a actual object
     * @param count the number of objects to return as part of the sub-list
     * @param readFlags The readFlags defined in ICollectionContentProvider
     * @see ICollectionContentProvider#getElements(Object, int, int)
     * @return An array of ICollectionObjects. If no objects are found, an empty array is returned.
     * @throws CpException
     * @category method
     */
    public ICollectionObject[] getNextElements(ICollectionObject colObj, final int count, final int readFlags) throws CpException {

    	boolean isPostCollection = colObj instanceof IPostCollection;
    	IPostCollection postCollection = null;
    	if(colObj instanceof IPostCollection)
    	{
    		postCollection = (IPostCollection)colObj;
    		colObj = (ICollectionObject)postCollection.getInputElement();
    	}
		final ICollectionObject collectionObject = colObj;
		FetchJobThenDeferredUI job = new FetchJobThenDeferredUI(isPostCollection, postCollection)
		{
		    public IStatus fetch(IProgressMonitor monitor)
		    {
		        /*
				 * call CP with last item, check if item is in the PagedContent (page)
				 * if not, return a page based on the new page of offset, in which the item should be the first on the page
				 * always want the next page
				 */
		        verifyContentProviderInput(_postCollection);
		
				PagedContent pagedContent = null;
				CollectionPosition cp = collectionObject.getCollectionPosition();
				monitor.beginTask("getPage", count); //$NON-NLS-1$
		
				try {
					pagedContent = getPagedContentProvider().getNextPage(cp.getOffset(), getPageSize());
				}
				catch (CpException e) {
					JfaceLogger.get().severe(Messages.getString("err.exception.in.pcp") + e.getLocalizedMessage()); //$NON-NLS-1$
					return Status.CANCEL_STATUS;
				}
		
		        /*
				 * Validate the returned page
				 */
				if(!isValidPage(pagedContent))
					return Status.CANCEL_STATUS;
		
				/*
				 * Clean out the current page, in case there any changes, and add
				 * the page retrieved above to the page list.
				 */
		        removeAllPages();
		        addPage(pagedContent, null);
		
				/*
				 * If the offset of the first object of 1 page is different than
				 * the request item number, then return the offset position found 
				 * for starting the retrieval. If the offsets are the same, then
				 * return the the starting information for the retrieval requested
				 * originally.
				 */
		        if (pagedContent.getObjects().length > 0)
		        {
		            boolean excludeCollectionObject = (readFlags & 0x80000000) == 0;			
					CollectionPosition newcp = new CollectionPosition(cp.getLevel(), cp.getOffset());
					// The read starts where the returned page starts, which can differ from the
					// requested offset.
					if (pagedContent.getStartingOffset() != cp.getOffset())
					    newcp.setOffset(pagedContent.getStartingOffset());
					// Flag value 1 reads forward.
					setElements(createCollectionObjects(newcp,count,1, excludeCollectionObject));
		        }
		        else
		            setElements(new CollectionObject[0]);
		        monitor.done();
				return Status.OK_STATUS;
		    }
		};
		return (ICollectionObject[])job.doIt();
    }

    /**
     * Return the total count of items.
     * @return total count of items
     * @see ICollectionContentProvider#getTotalCount()
     */
    public int getTotalCount() {
        /*
		 * Get the total number of objects from the most recent page.
		 */
    	PagedContent page;
    	LinkedList pagedList;
    	// The current page is preferred, then the first cached page; with neither, the count is 0.
    	page = _ObjectPagedList.getCurrentPage(_inputElement);
    	if(page == null)
    	{
    		if((pagedList = getPagedList()).size()== 0)
    			return 0;
    		page = (PagedContent)pagedList.getFirst();
    	}
    	
	    return page.getTotalObjectCount();
    }

    /**
     * Sets current expanded category and remembers last viewer inputElement.
     * May be called to change the context value of the terminal object.
     * 
     * 	@param viewer the viewer that initiated the call
     *  @param root the previous input
     *  @param child node to be expanded; when not null it becomes the current input.
     * @ibm-private
     *  @see ICollectionContentProvider#inputChanged(Viewer, Object, Object)
     * @ibm-none
     */
    public void inputChanged(Viewer viewer, Object root, Object child)
    {
    	_viewer = viewer;
    	// With no paged content provider, the viewer is stored but the input and the cache stay as
    	// they were.
    	if(getPagedContentProvider() != null)
    	{   
    		getPagedContentProvider().inputChanged(viewer, root, child);
    		
    		// A null child keeps the previous input, so the cache key does not change.
    		if(child != null)
		    	_inputElement = child;
	
		    //if input not in LinkedList list, then add object,null handled properly by Hashmap classes
		    if(!_ObjectPagedList.containsKey(_inputElement))
		    	_ObjectPagedList.put(_inputElement, new LinkedList());
    	}
    }
    
    /** 
     * 
     * Returns the "Input" for the current object. 
     * Must co-operate with InputChanged method.
     */
    public Object getInput()
    {
    	return _inputElement;
    }
    /**
     * Gets the current linked list of cached pagedcontent for current expanded categories.
     * @return cached paged cached
     * @see CollectionContentProvider#getPagedList(Object)
     * @ibm-none
     */
    public LinkedList getPagedList()
    {
    	return getPagedList(_inputElement);
    }

    /**
     * Gets the current linked list of cached pagedcontent
     * @param key Object to set as key in cache.
     * @return LinkedList retrieved for key.
     * @see ICollectionContentProvider#getPagedList()
     */
    private LinkedList getPagedList(Object key)
    {
    	Object temp = _ObjectPagedList.get(key);
		// For an unmapped key the new list is returned without being stored, so additions to it
		// are lost.
		LinkedList pagedList = new LinkedList();
		if(temp != null)
			pagedList = (LinkedList)temp;
		return pagedList;
    }

    /**
     * Set the currently cached list of objects.
     * @param newcache list to set.
     * @see ICollectionContentProvider#getPagedList()
     */
    public void setPagedList(LinkedList newcache)
    {
    	// Replaces the list for the current input only; the current page record is not touched.
    	_ObjectPagedList.put(_inputElement, newcache);
    }

    /**
     * Returns the current IPagedContentProvider used by the CollectionContentProvider.
     * @see CollectionContentProvider#setPagedContentProvider(IPagedContentProvider pcp)
     * @return The current PagedContentProvider instance.
     */
    public IPagedContentProvider getPagedContentProvider()
    {
        return _pagedCp;
    }
    /**
     * Modifies the IPagedContentProvider used by the CollectionContentProvider.
     * @see CollectionContentProvider#getPagedContentProvider()
     * @param pcp the new paged content provider
     */
    public void setPagedContentProvider(IPagedContentProvider pcp)
    {
        _pagedCp = pcp;
    }

	/**
	 * Fetches objects based on a ICollectionInput or an array of CollectionPositionRange.  
	 * This primarily provides context information to be sent to the IPagedContentProvider.  
	 * @param _input CollectionPositionRange[] or ICollectionInput 
	 * @see ICollectionContentProvider#getElements(Object)
	 * @ibm-no-doc
	 */
	public Object[] getElements(Object _input)
	{
            boolean isPostCollection = _input instanceof IPostCollection;
            IPostCollection postCollection = null;
            if(_input instanceof IPostCollection)
      	    {
                postCollection = (IPostCollection)_input;
                _input = postCollection.getInputElement();
            }
		final ICollectionInput cInput ;
		// A CollectionPositionRange[] that is not also an ICollectionInput takes the range path;
		// all other inputs take the initial page path.
		if((_input instanceof CollectionPositionRange[]) && (!(_input instanceof ICollectionInput)))
		{
			final CollectionPositionRange[] range =
					_input instanceof CollectionPositionRange[] ? (CollectionPositionRange[]) _input
						: null;
					
			FetchJobThenDeferredUI job = new FetchJobThenDeferredUI(isPostCollection, postCollection)
			{
			    public IStatus fetch(IProgressMonitor monitor) {
			        monitor.beginTask("getElements - CollectionPositionRange", range.length); //$NON-NLS-1$
			        
			        setReturnCount(-1); // cache all objects, return values not meaningful
			
			        // Get all the pages since paging not used
			        PagedContent pagedContent = null;
			
			        /*
					 * remove all the retrieved pages so that the next call to get objects
					 * will get the current objects
					 */
			        removeAllPages();
			
			        try {
						if (range.length != 0)
						{
			                int pageNumber = 0;
			                int count = 0;
			                for(int i = 0; i < range.length; i++)
			                {
			                    pageNumber = range[i].getFirst().getOffset();
			                    // The span is inclusive: a range from offset 10 to 79 gives a
			                    // count of 70 and asks for max(page size, 70) items.
			                    count = range[i].getLast().getOffset() - pageNumber + 1;
			                    // Invalid pages are skipped, and the next range is still fetched.
			                    pagedContent = getPagedContentProvider().getPage(pageNumber, Math.max(getPageSize(), count));
			                    if(isValidPage(pagedContent))
			                        addPage(pagedContent,null);
			                }
						}
						else
						{
			                // An empty range array falls back to the first page, from offset 0.
			                pagedContent = getPagedContentProvider().getPage(0,getPageSize());
						    if(isValidPage(pagedContent))
					            addPage(pagedContent,null);
						}
					}
					catch (CpException e)
					{				    
						JfaceLogger.get().severe(e.getLocalizedMessage());
						return Status.CANCEL_STATUS;
					}
			
			        /*
					 * If all the entries are to be returned just get the entire list for
					 * this node start.
					 * Else, get the 'page' of entries based on the offset passed in.
					 */
			        if (getReturnCount() == -1)
			            setElements(createCollectionObjects());
			        else
			            if (getCollectionPosition() != null)
			                setElements(createCollectionObjects(getCollectionPosition(),getReturnCount(), getTraversalFlags(), false));
			            else
			                setElements(new CollectionObject[0]);
			        monitor.done();
			        return Status.OK_STATUS;
			    }
			};
			return job.doIt();
		}
		else
		{
		    if (_input instanceof ICollectionInput)
		        cInput = (ICollectionInput)_input;
		    else
		    {
		        // Any other input gets a default input that returns one page, starting from
		        // initial position 1, the start of the first page.
		        cInput = new CollectionInput();
		        cInput.setReturnCount(getPageSize());
				cInput.setInitialPosition(1);
		    }
		    FetchJobThenDeferredUI job = new FetchJobThenDeferredUI(isPostCollection, postCollection) {
	            public IStatus fetch(IProgressMonitor monitor) {
	                
					setReturnCount(cInput.getReturnCount());
					// The return count also becomes the page size; a value of zero or less leaves
					// the page size unchanged.
					setPageSize(cInput.getReturnCount());
					monitor.beginTask("getInitialPage", cInput.getReturnCount()); //$NON-NLS-1$
					PagedContent pagedContent = null;
					int position = cInput.getInitialPosition();
					int offset = 0;

					verifyContentProviderInput(_postCollection);
					
					try {
						// Runs after verifyContentProviderInput, so a tree provider is already on
						// the current context.
						pagedContent = getPagedContentProvider().getInitialPage(getPageSize());
					} catch (CpException e) {
						JfaceLogger.get().severe(e.getLocalizedMessage());
						// Unlike the other fetches, a provider failure here yields an error status
						// carrying the exception.
						return new Status(IStatus.ERROR, "com.ibm.rcp.jfaceex", -1, Messages.getString("err.exception.in.pcp"), e); //$NON-NLS-1$ //$NON-NLS-2$
					}
					
					// Only null cancels. A page without objects goes on with offset 0 and an empty
					// result.
					if(pagedContent == null)
						return Status.CANCEL_STATUS;
					
					/*
					 * Flush existing pages and add this first page of returned data.
					 */
					removeAllPages();
					addPage(pagedContent, null);
			
					if(isValidPage(pagedContent) )
					{
						//take last input in page
						if(position == 2) 
						{
							// Position 2 starts at the last object and reads backward: a page
							// starting at 0 with 50 objects gives offset 49.
							offset = pagedContent.getStartingOffset() + pagedContent.getObjects().length-1;
							setTraversalFlags(2);
						}
						else //defaults to using the start of the first page
						{
							offset = pagedContent.getStartingOffset();
							setTraversalFlags(1);
						}
					}
					// Level 0 is always used for the start position.
					setCollectionPosition(new CollectionPosition(0,offset));
					
					if (getReturnCount() == -1)
						setElements(createCollectionObjects());
					else
						if (getCollectionPosition() != null && isValidPage(pagedContent))
					    	setElements(createCollectionObjects(getCollectionPosition(), getReturnCount(), getTraversalFlags(),false));
					    else
					        setElements(new CollectionObject[0]);
	
					/*
					 * Set the cached paged content to the current input only if the
					 * first page request was made.
					 */
					if(pagedContent != null)
						_ObjectPagedList.setCurrentPage(_inputElement, pagedContent);
					
					monitor.done();
					return Status.OK_STATUS;
	            }};
			return job.doIt();
		}
	}
	/**
	 * Gets max total tree levels allowed.
	 * @return int for tree levels
	 * @ibm-no-doc
	 */
	public int getCategoryLevels()
	{
		return _categoryLevels;
	}
	/**
	 * Default CollectionIterator implementation to be overridden as needed.
	 * This ListIterator implementation wraps around the CollectionContentProvider iteration using PagedContent, real position, and the index within the pagedcontent
	 *  to produce a collection of iCollectionObjects.
	 */
	protected CollectionIterator getIterator(boolean clearOnFill, CollectionPosition cp)
	{
		// Subclasses may return their own iterator; clearOnFill is passed through as the paging
		// switch.
		return new CollectionIterator(clearOnFill, cp);
	}

	/**
	 * This ListIterator implementation wraps around the CollectionContentProvider iteration using PagedContent, real position, and the index within the pagedcontent
	 *  to produce a collection of iCollectionObjects.
	 */
	protected class CollectionIterator implements ListIterator
	{

		/**
		 * True lets the iterator call the provider when it runs past the cached pages.
		 */
		private boolean _pageOnDemand;
		private int _level;
		/**
		 * _offset is the next offset that next() will return; previous() returns _offset - 1.
		 */
		private int _offset;

		//currently used page
		private PagedContent _currentPage;
		/**
		 * Index of _currentPage within the paged list, used to keep the page iterator in step with
		 * it.
		 */
		private int _currentIndex;
		private CollectionPosition _cp;
		
		/**
		 * Shared by next and previous; hasNext and hasPrevious may move it by one page.
		 */
		private ListIterator _pagedListIterator;
		/**
		 * Default Constructor
		 */
		CollectionIterator()
        {
			_pageOnDemand = false;
			_level = 0;
			_offset = 0;
			// _cp stays null, so hasNext and hasPrevious return false for iterators built this
			// way.
			_pagedListIterator = getPagedList().listIterator();
			_currentPage = null;
			_currentIndex = 0;
			_cp = null;

        }
		/**
		 * CollectionIterator constructor
		 * @param pageOnDemand true enables paging via PCP, false does not 
		 * @param cp starting collection position
		 * @see ListIterator
		 */
		CollectionIterator(boolean pageOnDemand, CollectionPosition cp)
        {
			_pageOnDemand = pageOnDemand;
        	// A null position starts at level 0, offset 0, but leaves _cp null, so the iterator
        	// reports no elements.
        	if(cp != null)
        	{
	            _level = cp.getLevel();
	            _offset = cp.getOffset();
        	}

			//set current PagedContent
			_pagedListIterator = getPagedList().listIterator();

			_currentIndex = 0;
			// Must follow the creation of the page iterator, which findPage advances.
			_currentPage = findPage(_level,_offset);
			_cp = cp;

        }
        
        /**
         * This constructor leaves _cp null, so hasNext and hasPrevious always return false.
         */
        CollectionIterator(boolean pageOnDemand, int level, int offset)
        {
			_pageOnDemand = pageOnDemand;
        	_level = level;
            _offset = offset;

            //set current PagedContent
			_pagedListIterator = getPagedList().listIterator();

			_currentIndex = 0;
			_currentPage = findPage(level,offset);
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
		public boolean hasNext() {
			if(_cp == null)
			{
				return false;
			}

			// Levels deeper than getCategoryLevels() report no elements.
			if(getLevel() > getCategoryLevels())
			{
				//extension point, perform logic here.
				return false;
			}
			
        	//If current page has next, return true.
			PagedContent currPage = getCurrentPage();
			int offset = getCurrentOffset();
			// When the current offset is outside the current page, the steps below move the page
			// iterator past the current page once. Repeated calls leave it there, because
			// nextIndex then differs from the current index.
			if(inPage(currPage,offset))
				return true;
			
			/*Maps next index to PagedContent.
			 *	For the case:
			 * (ITEM NSTATE) { 0 A, 1 B, 2 C, 3 D, 4 E ();}
			 * ListIterator:
			 * [0][1][2][3][4]
			 *         ^   *^
			 * PagedContent:    2     ->      3
			 *        ( 0  [C] , 1 [D] ) ( 0 [D] ) 
			 *             
			 * [01][23][4]
			 *         *^
			 * state:
			 *    ( 0  [C] , 1 [D] )
			 *  Page(ListIterator,  index=2) is in pagedlist//collection.next
			 *  ListIterator iterIndex is associated at state  index=2
			 * 	Check to see if current node is ahead of current page.  
			 *	Bump index in pagedContent to catch up if pageList==ListIterator  
			 *  [Page 2], index=1 item = D // catches up to child item state relationship.
			 *         *^
			 *  [Page 3], index=0 item = D
			 */
			ListIterator pageList = getPagedIterator();
			
			//normalize to list pagedList to list iterator
			if(pageList.hasNext() && pageList.nextIndex() == getCurrentIndex())
				pageList.next();
				
			// With paging, more objects exist while the offset is at most the last position. With
			// a total count of 120 the last offset is 119.
			if(isPaging())
			{
				//Paging is on, but we've hit the end of cached pagedcontent.
				//Check whether the current offset is still within the last position.
				if(getCurrentOffset()
						<=
					( getLastPosition().getOffset()))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				//no paging
				//now look at cache for page on remaining objects
				if(pageList.hasNext())
					return true;
				else
					return false;
			}
		}

        /* (non-Javadoc)
         * @see java.util.Iterator#next()
         */
		public Object next() {
			
			if(getLevel() > getCategoryLevels())
			{
				//extension point, perform logic here.
				return null;
			}

			/*
			 * Maps next index to PagedContent.
			 *	For the case (don't use next more above or not in page):
			 * (ITEM NSTATE) { 0 A, 1 B, 2 C, 3 D, 4 E ();}
			 * ListIterator:
			 * [0][1][2][3][4]
			 *         ^	  *^
			 * PagedContent:    2     ->      3
			 *        ( 0  [C] , 1 [D] ) ( 0 [D] )
			 *     
			 * [01][23][4]
			 *         *^
			 * state:
			 *    ( 0  [C] , 1 [D] )
			 * Page(ListIterator,  index=2) is in pagedlist//collection.next
			 * Check to see if current node is ahead of current page.  
			 * Bump index in pagedContent if pageList==ListIterator to catch up to child item state relationship.
			 *  [Page 2], index=1 item = D
			 *         *^  
			 *  [Page 3], index=0 item = D
			 */
			PagedContent				 currentPage	= getCurrentPage();
			int 						 currentOffset	= getCurrentOffset();
			// The offset is inside the current page, so no page movement is needed.
			if(inPage(currentPage,currentOffset))
			{
				//return current page item.
				CollectionObject colObj  = new
					CollectionObject(getFromPage(currentPage,currentOffset),
							  		 new CollectionPosition(getLevel(),currentOffset));
				// Advances so the next call reads the following offset.
				setCurrentOffset(++currentOffset);
				
				return colObj;
			}
			ListIterator pageList = getPagedIterator();
			
			if(pageList.hasNext() && pageList.nextIndex() == getCurrentIndex())
				pageList.next();

			if(isPaging())
			{
			    boolean getNewNext = false;
				if(pageList.hasNext())
				{
					currentPage = ((PagedContent)pageList.next());
					// Peeks at the next cached page without moving the iterator.
					pageList.previous();
					// A cached page is used only if it starts exactly at the current offset; a gap
					// or an overlap makes the iterator fetch from the provider.
					if(currentPage.getStartingOffset() != getCurrentOffset())
					    getNewNext = true;
				}
				else
					getNewNext = true;
				//the next cached page does not start at the current offset, so fetch one from the PCP
				if(getNewNext)
				{
				    //reached end
					currentOffset = getCurrentOffset();
					// Past the last position given by the total count there is nothing left to
					// fetch.
					if(currentOffset > getLastPosition().getOffset())
						throw new NoSuchElementException();
						
					PagedContent newPagedContent = null;
					//request to fetch next page from the PCP
					try {
					    Object target = null;
					    
						// target is the object last returned, one before the current offset.
						if(getCurrentPage() != null)
						    target = getFromPage(getCurrentPage(),getCurrentOffset() - 1);

						Object input = getInput();
			
						// For an IPersistModelInput the provider is pointed at that object, and
						// the offset steps back to it, so the next page is asked for from that
						// object's own offset.
						if(input instanceof IPersistModelInput &&
						   target != null)
						{
						    ((IPersistModelInput)input).setObject(target);
						    setCurrentOffset(getCurrentOffset()-1);
						}	
						
						newPagedContent = getPagedContentProvider().getNextPage(getCurrentOffset(), getPageSize());

						if(isValidPage(newPagedContent))
						{
				            //add the page to the cache, then position the iterator at it.
				            add(newPagedContent);
							// addPage may replace, drop or trim pages, so the index of the new
							// page is looked up again after the add.
							_pagedListIterator = getPagedList().listIterator(getPagedList().lastIndexOf(newPagedContent));
							pageList = _pagedListIterator;
						}
					} catch (CpException e) {
						// A failed fetch is logged; the code below then works with the cached
						// pages as they are.
						JfaceLogger.get().severe(e.getLocalizedMessage());
					}
				}
			}
			if(pageList.hasNext())
			{	
				setCurrentIndex(pageList.nextIndex());
				PagedContent pagedContent = ((PagedContent)pageList.next());
                if (pagedContent != null)
                {
					setCurrentPage(pagedContent);
                	// currentOffset still holds the offset asked for, so an object is returned
                	// only when the new page covers that offset.
                	setCurrentOffset(pagedContent.getStartingOffset());
                	if(inPage(pagedContent,currentOffset))
					{
						CollectionObject colObj = new CollectionObject(getFromPage(pagedContent,currentOffset),
												   					   new CollectionPosition(getLevel(),currentOffset));
						setCurrentOffset(++currentOffset);
						return colObj;
					}
                } // pagedContent best guess, may be null.
			}
			// Returns null instead of throwing when no page holds the offset.
			return null;
		}

        /**
         * Callers may call hasPrevious any number of times and the return value will be the same.  IPagList
         * updates are allowed. 
         * @return true if there's a previous valid result for previous()
         */
		public boolean hasPrevious() {
			//reached end
			if(_cp == null)
				return false;

        	if(getLevel() > getCategoryLevels())
        	{
        		//extension point, perform logic here.
        		return false;
        	}

			PagedContent nextPage = getCurrentPage();
			// True when the object just before the current offset is in the current page.
			if(inPage(nextPage,getCurrentOffset() - 1))
				return true;
			
			//already traversed to beyond to beginning.  
			//when hitting traversing backward the last offset is usually zero.
			if(getCurrentOffset() == 0)
				return false;
			/*
			 * Maps previous index to PagedContent.
			 *	For the case (don't use next more above or not in page):
			 * (ITEM NSTATE) { 0 A, 1 B, 2 C, 3 D, 4 E ();}
			 * ListIterator:
			 * [0][1][2][3][4]
			 *         ^	   ^*
			 * PagedContent:    2     ->      3
			 *        ( 0  [C] , 1 [D] ) ( 0 [D] ) 
			 *              
			 * [01][23][4]
			 *         ^* 
			 * state:
			 *    ( 0  [C] , 1 [D] )
			 * Page(ListIterator,  index=2) is in pagedlist//collection.next
			 * Check to see if current node is behind current page.  
			 * Bump index in pagedContent to catch up if pageList==ListIterator to child item/state relationship.
			 *  [Page 2], index=0 
			 * ^*         
			 *  [Page 1], index=0 
			 */
			ListIterator pageList = getPagedIterator();

			//get PagedIterator
			if(pageList.hasPrevious() && pageList.previousIndex() == getCurrentIndex())
				pageList.previous();
			
			// Without paging, an earlier cached page means more objects remain.
			if(pageList.hasPrevious())
				return true;

			if(isPaging())
			{
				//This is the case when hitting the first node during paging.
				if(getCurrentOffset() > getFirstPosition().getOffset())
					return true;
				else
					return false;
			}
			return false;
		}

        /* (non-Javadoc)
         * @see java.util.ListIterator#previous()
         */
		public Object previous() {

			if(getLevel() > getCategoryLevels())
			{
				//extension point, perform logic here.
				return null;
			}

			/*
			 * Maps previous index to PagedContent.
			 *	For the case (don't use next more above or not in page):
			 * (ITEM NSTATE) { 0 A, 1 B, 2 C, 3 D, 4 E ();}
			 * ListIterator:
			 * [0][1][2][3][4]
			 *     ^		     *^
			 * PagedContent:    2     ->      3
			 *        ( 0  [C] , 1 [D] ) ( 0 [D] )
			 *             
			 * [01][23][4]
			 *  ^       *^
			 * state:
			 *    ( 0  [C] , 1 [D] )
			 * Page(ListIterator, index=2) is in pagedlist//collection.next
			 * Check to see if current node is behind current page.  
			 * Bump index in pagedContent to catch up if pageList==ListIterator to child item/state relationship.
			 *  [Page 2], index=0 
			 *       ^*         
			 *  [Page 1], index=0 
			 */
			PagedContent currPage = getCurrentPage();
			// previous() returns the object before the current offset and leaves the offset on it.
			int offset = getCurrentOffset() - 1;
			if(inPage(currPage,offset))
			{
				Object item = getFromPage(currPage,offset);
				CollectionObject colObj = new CollectionObject(item,new CollectionPosition(getLevel(),offset));
				setCurrentOffset(offset);
				return colObj;
			}
			ListIterator pageList = getPagedIterator();

			if(pageList.hasPrevious() && pageList.previousIndex() == getCurrentIndex())
				pageList.previous();
			
			if(isPaging())
			{
			    boolean getNewPrev = false;
				if(pageList.hasPrevious())
				{
					currPage = ((PagedContent)pageList.previous());
					// Peeks at the previous cached page without moving the iterator.
					pageList.next();
					// The cached page is used only if its last offset is just before the current
					// offset; otherwise a page is fetched.
					if(currPage.getStartingOffset() +
					   currPage.getObjects().length != getCurrentOffset())
					    getNewPrev = true;
				}
				else
				    getNewPrev = true;
				//the previous cached page does not end at the current offset, so fetch one from the PCP
				if(getNewPrev)
				{
					// offset + 1 is the current offset; at or before the first position nothing
					// can be fetched.
					if (offset+1 <= getFirstPosition().getOffset())
						throw new NoSuchElementException();
					PagedContent newPagedContent = null;
					
					try {
					    Object target = null;
					    
						if(getCurrentPage() != null)
						    target = getFromPage(getCurrentPage(),getCurrentOffset()); 

						Object input = getInput();
			
						if(input instanceof IPersistModelInput &&
						   target != null)
						    ((IPersistModelInput)input).setObject(target);
								
						newPagedContent = getPagedContentProvider().getPreviousPage(getCurrentOffset(), getPageSize());
						if(isValidPage(newPagedContent))
						{
				            //add the page to the cache, then position the iterator just after it.
				            add(newPagedContent);
				            // The page iterator is placed just after the new page so the
				            // previous() below returns it; addPage may have moved pages, so the
				            // index is looked up again.
				            _pagedListIterator = getPagedList().listIterator(getPagedList().lastIndexOf(newPagedContent) + 1);
				            pageList = _pagedListIterator;
						}
					} catch (CpException e) {
						JfaceLogger.get().severe(e.getLocalizedMessage());
					}
				}
			}
			if(pageList.hasPrevious())
			{
				setCurrentIndex(pageList.previousIndex());
                PagedContent pagedContent = ((PagedContent)pageList.previous());
                // The current page is set even when it is null.
                setCurrentPage(pagedContent);
                if (pagedContent != null)
                {
					// Reading backward starts from the end of the page. A page starting at 50 with
					// 50 objects returns the object at 99 and leaves the offset at 99.
					setCurrentOffset(pagedContent.getStartingOffset() + pagedContent.getObjects().length);
                    offset = getCurrentOffset();
                    CollectionObject colObj = new CollectionObject(getFromPage(pagedContent, offset -1),
                                                                   new CollectionPosition(getLevel(),offset -1));
                    setCurrentOffset(offset - 1);
                    return colObj;
                }
			}
			return null;
		}

        /* (non-Javadoc)
         * @see java.util.ListIterator#nextIndex()
         */
		public int nextIndex() {
			// Relative to the page index, not to an object position.
			return _currentIndex + 1;
		}

        /* (non-Javadoc)
         * @see java.util.ListIterator#previousIndex()
         */
		public int previousIndex() {
			return _currentIndex - 1;
		}

        /* (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
		public void remove() {
		}

        /* (non-Javadoc)
         * @see java.util.ListIterator#set(Object)
         */
		public void set(Object arg0) {
		}

		/**
		 * Adds a page to the cache.  
		 * @param page the PagedContent to add.
		 */
        public void add(Object page)
        {
            // Passes this iterator, but addPage works on its own list iterator; the caller
            // repositions its page iterator afterwards.
            addPage((PagedContent)page, this);
            
        }
        /**
         * Gets the level at the current page.
         * @return int value for page level.
         */
		public int getLevel() {
			return _level;
		}
        /**
         * Gets offset for current page.
         * @return int offset
         */
		public int getOffset() {
			return _offset;
		}

        /**
         * Gets current offset at current page.
         * @return int offset
         */
		private int getCurrentOffset() {
			// Same field as getOffset; the current offset moves as objects are read.
			return _offset;
		}

        /**
         * Sets current offset for current page.
         */
		private void setCurrentOffset(int o) {
			this._offset = o;
		}

        /**
         * Sets the current page.
         * @param pagedContent
         */
		private void setCurrentPage(PagedContent pagedContent) {
			_currentPage = pagedContent;
		}

		/**
		 * Gets object to control the traversal of the IPagedList.
		 * @return
		 */
        ListIterator getPagedIterator()
        {
            return _pagedListIterator;
        }

		/**
		 * Gets current page for offset & level 
		 * @return PagedContent
		 */
		PagedContent getCurrentPage() {
			return _currentPage;
		}

        /**
         * Is paging on
         * @return boolean
         */
        boolean isPaging()
        {
        	return _pageOnDemand;
        }

        /**
         * Non-traversal paging
         * Finds page currently for offset, returns null if not found.
         * @param level
         * @param offset
         * @return
         */
        private PagedContent findPage(int level, int offset)
        {
    		PagedContent pagedContent = null;
    		boolean found = false;
    		// Advances the shared page iterator; the constructors call this right after creating
    		// it.
    		ListIterator pageList = getPagedIterator(); 
    		
    		while(pageList.hasNext() && !found)
    		{
    			pagedContent = ((PagedContent)pageList.next());
    			found = inPage(pagedContent,offset);

    			if(found)
    				break;
    		}
    		// After the loop, previousIndex is the index of the found page, or of the last page
    		// when none matched, or -1 for an empty list.
    		setCurrentIndex(pageList.previousIndex());
    		
    		if(!found)
    			return null;

	        return pagedContent;
        }

	    /**
	     * Current index reset to sync-up iterator with the pagedcache.
	     * @return int index current index
	     */
	    public int getCurrentIndex() {
	        return _currentIndex;
	    }
	    
	    /**
	     * Current index to store to sync-up iterator with cache.
	     * @param currentIndex
	     */
	    public void setCurrentIndex(int currentIndex) {
	        this._currentIndex = currentIndex;
	    }
	}
	/**
	 * Gets the left most item.
	 * @return CollectionPosition at offset 0 of level 0
	 * @see ICollectionContentProvider#getFirstPosition
	 */
	public CollectionPosition getFirstPosition()
	{
		//simply default to 0 at level 0 by default
		return new CollectionPosition(0,0);
	}
	
	/**
	 * Gets the right most item in collection.
	 * @return CollectionPosition 
	 * @see ICollectionContentProvider#getLastPosition
	 */
	public CollectionPosition getLastPosition()
	{
		//return the last offset.
		return new CollectionPosition(0,getTotalCount() - 1);
	}
	
	/**
	 * Searches for a column matching some fetched content.
	 * @return resultant collection object 
	 */
	public ICollectionObject findInColumn(String columnID, String toMatch)
	{
		FindPagedContent fpc = null;
		
		IPagedContentProvider _cp = getPagedContentProvider();
		
		try {
			fpc = _cp.findInColumn(columnID, toMatch, getPageSize());
		} catch (CpException e1) {
			JfaceLogger.get().severe(e1.getLocalizedMessage());
			return null;
		}
		
		/*
		 * found something?
		 */
		if(fpc == null || !isValidPage(fpc.getPagedContent()))
		    return null;
		addPage(fpc.getPagedContent(), null);
		// The found object gets level 0 and its offset; its page is now cached, so reads near it
		// can be served from the cache.
		return new CollectionObject(fpc.getFoundObject(),new CollectionPosition(getItemLevel(),fpc.getFoundOffset()));
	}

	private int getItemLevel()
	{
		// Items are always at level 0.
		return 0;
	}

	
	/**
	 * Performs a logical find operation given a find start point and options set.
	 * @ibm-private
	 * @category method
	 */
	public ICollectionObject find(String text, Object startObject, FindOptions options) throws CpException
	{
		return findCommon(text, startObject, options, true);
	}

	/**
	 * Performs a find again operation given a find start point and options set.
	 * @ibm-private
	 * @category method
	 */
	public ICollectionObject findAgain(String text, Object startObject, FindOptions options) throws CpException
	{
		return findCommon(text, startObject, options, false);
	}

	private ICollectionObject findCommon(String text, Object startObject, FindOptions options, boolean isFind) throws CpException
	{
		FindPagedContent fpc = null;
		
		IPagedContentProvider _cp = getPagedContentProvider();
		
		try {
			// isFind chooses between a new search and a repeat search; both use the page size and
			// cache the page holding the match.
			if(isFind)
				fpc = _cp.find(text, startObject, options, getPageSize());
			else
				fpc = _cp.findAgain(text, startObject, options, getPageSize());
		} catch (CpException e1) {
			JfaceLogger.get().severe(e1.getLocalizedMessage());
			// Provider failures are logged and reported as no match; the declared CpException is
			// not thrown from here.
			return null;
		}
		
		/*
		 * Cache the page holding the found object.
		 */
		if(fpc == null || !isValidPage(fpc.getPagedContent()))
		    return null;
		addPage(fpc.getPagedContent(), null);
		return new CollectionObject(fpc.getFoundObject(),new CollectionPosition(getItemLevel(),fpc.getFoundOffset()));
	}
	
    /* 
     * The number of objects that should be retrieved when paging-in
     * objects.
     * @see com.ibm.rcp.jface.viewers.ICollectionContentProvider#getPageSize()
     */
    public int getPageSize() {
        return _pageSize;
    }

    /* 
     * The number of objects that should be retrieved when paging-in
     * objects.  
     * A pageSize &lt;= 0 is ignored.
     * The trimPageCount becomes the maximum of (TOTAL_PAGE_ITEM_COUNT / pageSize, 5).
     * @see com.ibm.rcp.jface.viewers.ICollectionContentProvider#setPageSize(int) 
     */
    public void setPageSize(int pageSize) {
    	// A size of zero or less is ignored, which also guards the division below.
    	if(pageSize <= 0)
    		return;
    	
        this._pageSize = pageSize;

        // Integer division: 250 / 10 gives a trim count of 25. Sizes of 50 or more give 5 or less,
        // so the count stays at 5.
        int minTrimPageCount = TOTAL_PAGE_ITEM_COUNT / _pageSize; 
        _trimPageCount = (minTrimPageCount> DEFAULT_TRIM_PAGE_COUNT)?
        					minTrimPageCount:
        					DEFAULT_TRIM_PAGE_COUNT;
    }
    
    /**
     * Trim the cache of pages when it holds more than the trim page count.
     * <br>Remove the first page when it is farther from the new page than the
     * last page is, otherwise remove the last page.
     * @param pagedContent the page just added
     */
    private void trimPage(PagedContent pagedContent) {
        LinkedList pageList = getPagedList();
    	// Nothing is removed while the cache holds at most the trim page count.
    	if(pageList.size() <= getTrimPageCount())
    		return;
    	
    	PagedContent prev = (PagedContent)pageList.getFirst();
    	PagedContent next = (PagedContent)pageList.getLast();

    	// Removes whichever end page starts farther from the new page; on a tie the last page
    	// goes. With pages at 0, 50, 100, 150, 200 and 250 and a new page at 250, the page at 0 is
    	// removed.
    	if(pagedContent.getStartingOffset() - prev.getStartingOffset()
    			>
    		next.getStartingOffset() - pagedContent.getStartingOffset())
    		{
                pageList.remove(prev);
    		} 
    		else
    		{
                pageList.remove(next);
    		}
    }
    /**
     * 
     * @return
     * @ibm-no-doc
     */
    public int getTrimPageCount() {
		return _trimPageCount;
	}
    /**
     * 
     * @param trimPageCount specifies how many pages to store for a model/cache
     * @ibm-no-doc
     */
	public void setTrimPageCount(int trimPageCount) {
		// Not checked. Any later setPageSize call, including the one in createCollectionObjects,
		// recomputes and overwrites this value.
		_trimPageCount = trimPageCount;
	}
    
    /**
	 * Preserves page order, but lays out objects across each node
	 */
	private CollectionObject[] createCollectionObjects()
	{
	    ArrayList list = new ArrayList(0);
		// Reads every cached page from offset 0 without paging; a gap between pages can yield null
		// entries.
		CollectionIterator iterator = getIterator(false,new CollectionPosition(0,0));

	    while(iterator.hasNext())
	    {
	    	list.add(iterator.next());
	    }
	    return (CollectionObject[])list.toArray(new CollectionObject[list.size()]);
	}
	
	/**
	 * This job family for an IPagedContollProvider.  To be used along with progress monitor to 
	 * accomplish job cancellation.
	 */
	protected Object getJobFamily()
	{
		// Jobs of this provider share the provider as their family, so they can be found or
		// cancelled together.
		return this;
	}
	
	/**
	 * Retrieves the external progress monitor for tracking the progress of an operation.
	 */
	protected IProgressMonitor getExternalProgressMonitor()
	{
		return externalProgressMonitor;
	}

	
    /**
     * @return the maximum total page size
     */
    int getPageTotalSize() {
        return _pageTotalSize;
    }
    
    /**
     * @param pageTotalSize is the maximum total page size.
     */
    void setPageTotalSize(int pageTotalSize) {
        this._pageTotalSize = pageTotalSize;
    }


}
