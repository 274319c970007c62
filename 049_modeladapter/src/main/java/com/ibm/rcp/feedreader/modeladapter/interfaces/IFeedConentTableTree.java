package com.ibm.rcp.feedreader.modeladapter.interfaces;

/**
 * This interface extends the IFeedContentTable interface and
 * adds a method to allow a TreeViewer based implementation to
 * return the expanded elements of the viewer.
 */
public interface IFeedConentTableTree extends IFeedContentTable {

	/**
	 * Return any expanded elements.
	 * @return an Object array
	 */
	public Object[] getExpandedElements();
}
