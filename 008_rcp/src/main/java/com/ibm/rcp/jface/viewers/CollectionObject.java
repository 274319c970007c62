/*
 * Holds an object together with its CollectionPosition, both set at construction;
 * AsyncStructuredViewer unwraps such entries to the plain object before passing fetched children
 * to asyncFetchCompleted.
 */
package com.ibm.rcp.jface.viewers;

import com.ibm.rcp.swt.swidgets.table.CollectionPosition;

public class CollectionObject implements ICollectionObject {

	Object _object;
	CollectionPosition _cp;
	public CollectionObject(Object object, CollectionPosition position){
		_object = object;
		_cp = position;
	}
	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.ICollectionObject#getObject()
	 */
	public Object getObject() {
		return _object;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.ICollectionObject#getCollectionPosition()
	 */
	public CollectionPosition getCollectionPosition() {
		return _cp;
	}

}
