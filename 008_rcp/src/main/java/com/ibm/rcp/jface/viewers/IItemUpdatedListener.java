package com.ibm.rcp.jface.viewers;

/**
 * A viewer will notify the listener when a item has been updated
 * or refreshed.
 * 
 * 
 */
public interface IItemUpdatedListener {
	/**
	 * The Viewer will notify the listener when a item has been updated
	 * or refreshed.
	 */
	public void itemUpdated(ItemUpdatedEvent event);
}
