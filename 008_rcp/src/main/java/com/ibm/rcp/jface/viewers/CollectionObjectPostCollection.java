/*
 * Abstract base for a post-collection callback that also acts as a collection object: it keeps the
 * input element and an optional FetchEvent and leaves postCollectionRun to subclasses. Without a
 * fetch event, the job failure listeners send no interrupt notice.
 */
package com.ibm.rcp.jface.viewers;

import com.ibm.rcp.swt.swidgets.table.CollectionPosition;
import com.ibm.rcp.swt.swidgets.table.FetchEvent;

public abstract class CollectionObjectPostCollection implements ICollectionObject, IPostCollection {

	private Object inputElement;
	private FetchEvent fetchEvent = null;

	
	public CollectionObjectPostCollection(Object inputElement) {
		this.inputElement = inputElement;
	}
	
	public CollectionObjectPostCollection(Object inputElement, FetchEvent fetchEvent) {
		this(inputElement);
		this.fetchEvent = fetchEvent;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.ICollectionObject#getObject()
	 */
	public Object getObject() {
		// Wraps no object and no position, so both accessors return null.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.ICollectionObject#getCollectionPosition()
	 */
	public CollectionPosition getCollectionPosition() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.IPostCollection#getInputElement()
	 */
	public Object getInputElement() {
		return inputElement;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.IPostCollection#getFetchEvent()
	 */
	public FetchEvent getFetchEvent() {
		return fetchEvent;
	}
}
