package com.ibm.rcp.jface.viewers;

import java.util.Date;

/**
 * PagedContent is the class to contain the model objects and related information
 * returned by IPagedContentProvider.
 * 
 * 
 */
public class PagedContent {
	
	// The model objects
    private Object[] _objects;
    
    // Position in overall set of objects where this page is located
    private int _startingOffset;
    
    // Total count of all objects in the entire set.
    private int _totalObjectCount;
    
    // Date which the source of the model was modified.
    private Date _sourceLastModified;
	

    /**
     * Creates an empty PagedContent object
     */
	public PagedContent() {
		// An empty page holds null, not a zero-length array, so callers must check getObjects for
		// null.
		_objects = null;
		_startingOffset = 0;
		_totalObjectCount = 0;
		_sourceLastModified = null;
	}
	
	/**
	 * Creates a shallow-copy of the PagedContent object
	 * the Object[] in the copy references the same underlying
	 * objects are the input parameter.  Changing the objects
	 * in the copy's Object[] will affect the original
	 * 
	 * @param content
	 */
	public PagedContent(PagedContent content){
		// The array and the Date are shared, not copied. Mutating either one, for example with
		// Date.setTime, changes both pages.
		_objects = content._objects;
		_startingOffset = content._startingOffset;
		_totalObjectCount = content._totalObjectCount;
		_sourceLastModified = content._sourceLastModified;
	}

	/**
	 * @return the objects
	 */
	public Object[] getObjects() {
		// Returns the internal array itself, so writes into it change this page.
		return _objects;
	}

	/**
	 * @return the sourceLastModified
	 */
	public Date getSourceLastModified() {
		return _sourceLastModified;
	}
	
	/**
	 * @return the startingOffset
	 */
	public int getStartingOffset() {
		return _startingOffset;
	}

	/**
	 * @return the totalObjectCount
	 */
	public int getTotalObjectCount() {
		return _totalObjectCount;
	}

	/**
	 * @param objects the objects to set
	 */
	public void setObjects(Object[] objects) {
		// Stores the caller's array reference, so later changes the caller makes to it show up
		// here.
		this._objects = objects;
	}

	/**
	 * @param sourceLastModified the sourceLastModified to set
	 */
	public void setSourceLastModified(Date sourceLastModified) {
		this._sourceLastModified = sourceLastModified;
	}

	/**
	 * @param startingOffset the startingOffset to set
	 */
	public void setStartingOffset(int startingOffset) {
		this._startingOffset = startingOffset;
	}	
	
	/**
	 * @param totalObjectCount the totalObjectCount to set
	 */
	public void setTotalObjectCount(int totalObjectCount) {
		this._totalObjectCount = totalObjectCount;
	}
}
