package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Interface for keys for any IFeedSubscription.
 * 
 * This implementation can be determined by a GUID, or link and title
 * or just link.
 * 
 * Any implementation of a key should implement a correct equals and contains check. 
 */
public interface IFeedSubscriptionKey extends IKey
{
	/**
	 * Used to determine the equality of the subscription, this
	 * method should fully implement an equals check to 
	 * see if two subscription keys are associated with the same
	 * feed subscription object.
	 * 
	 * @param subscriptionKey key to check equality of
	 * @return whether the two keys refer to the same subscription object
	 */
	public boolean equals(IFeedSubscriptionKey subscriptionKey);
	
	/**
	 * Determines if some IFeedSubscriptionKey exists in an array of
	 * IFeedSubscriptionKey.
	 * 
	 * @param keys to check exist
	 * @return if a key exists in the array
	 */
	public boolean contains(IFeedSubscriptionKey[] keys);
}
