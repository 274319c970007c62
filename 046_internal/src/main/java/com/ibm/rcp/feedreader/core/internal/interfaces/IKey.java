package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Base interface for keys such as IFeedSubscriptionKey, IFeedItemKey or IFeedChannelKey.
 * 
 * This implementation can be determined by a GUID, or link and title
 * or just link.
 * 
 * Any implementation of a key should implement a correct equals and contains check. 
 */
public interface IKey
{
    /**
     * Return a string representation of the key.
     * 
     * @return string value of the key
     */
    public String toString();

}
