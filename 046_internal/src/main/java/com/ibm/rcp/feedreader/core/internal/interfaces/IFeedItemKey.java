package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Interface for a particular item. This interface should
 * be implemented to store enough information about the item
 * uniquly in the application and should have a proper equals
 * implementation.
 *
 * This implementation can be determined by a GUID, or link and title
 * or just link.
 */
public interface IFeedItemKey extends IKey
{
	/**
	 * Used to determine the equality of the item, this
	 * method should fully implement an equals check to 
	 * see if two feed item keys are associated with the same
	 * feed item object.
	 * 
	 * @param item item to determine if this item is the same
	 * @return if two items are the same.
	 */
	public boolean equals(IFeedItemKey item);
	
	/**
	 * Determines if some IFeedItemKey object exists within this
	 * key.
	 * 
	 * @param keys list of item keys to check
	 * @return is the key represented by at least one of the keys
	 */
	public boolean contains(IFeedItemKey[] keys);
}
