package com.ibm.rcp.jface.viewers;

/**
 * A viewer will notify the listener when a item is being removed.
 * 
 * 
 */
public interface IItemRemoveListener {
	/**
	 * The Viewer will notify the listener when removing a item.
	 */
	public void itemRemoved(Object[] objects);
}
