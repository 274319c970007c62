package com.ibm.rcp.jface.viewers;

/**
 *  CollectionInput is a helper class that implements ICollectionInput, holding 
 *  an initial position along with how many elements to return.
 */
public class CollectionInput implements ICollectionInput {

	/**
	 * Plain fields with no range checks. Both are 0 until set.
	 */
	int _initPosition;
	/**
	 * Count of elements to return, starting at _initPosition.
	 */
	int _retCount;

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.ICollectionInput#getInitialPosition()
	 */
	public int getInitialPosition() {
		return _initPosition;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.ICollectionInput#setInitialPosition(int)
	 */
	public void setInitialPosition(int initialPosition) {
		_initPosition =  initialPosition;
	}


	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.ICollectionInput#getReturnCount()
	 */
	public int getReturnCount() {
		return _retCount;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.jface.viewers.ICollectionInput#setReturnCount(int)
	 */
	public void setReturnCount(int retEntryCount) {
		_retCount = retEntryCount;
	}

}
