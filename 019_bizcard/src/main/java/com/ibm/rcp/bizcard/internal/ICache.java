package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.api.ContentListener;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;

/**
 * This is an interface for cache objects holding business card content.
 */
public interface ICache {
	
	/**
	 * This method puts a business card content in the cache.
	 * 
	 * @param key: the identifier of the content
	 * @param contents: the content to be put in the cache
	 * @param updateCache: whether the cached entry should be updated
	 */	
	public void addToCache(String key, IBusinessCardContent contents, boolean updateCache);
	
	/**
	 * This method returns the content identified by key.
	 * 
	 * @param key: the identifier of the content
	 * @return the content indexed by this key, or null if it is not cached.
	 */
	public IBusinessCardContent getFromCache(String key);
	
	/**
	 * This method returns the content identified by key, using the given
	 * provider and listener to retrieve and populate the cache.
	 * 
	 * @param key: the identifier of the content
	 * @param listener: the ContentListener to which events will be fired when data
	 *                  arrives.
	 * @param provider: the content provider which will provide the content
	 * 					to the caller of this method
	 * @return the content indexed by this key, or null if it is not cached.
	 */
	public IBusinessCardContent getFromCache(String key, ContentListener listener,IBusinessCardContentProvider provider);
	
	/**
	 * This method checks if the supplied content is still valid.
	 * 
	 * @param content: the content to check
	 * @return true if the content is valid, false if not.
	 */
	public boolean isValidCache(IBusinessCardContent content);
	
	/**
	 * This method flushes the cache.
	 */
	public void clearCache();
	
	/**
	 * This methods returns a boolean to indicate if the cache has any objects in it or not.
	 */
	public boolean cacheHasContents();
	
	/**
	 * This method removes the time stamp entry for a given Email id.
	 */
	public void removeTimeStamp(String key);

	/**
	 * This method clears a specific entry indexed by key.
	 */
	public void clearCache(String key);
}
