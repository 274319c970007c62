package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.data.IBCData;

/**
 * This interface represents content that can be shown on a business card.  This represents 
 * the content for one contributer of content.
 * 
 *
 */
public interface IBusinessCardContent
{
	/**
	 * Get the content data.
	 * 
	 * @return BCPerson data.
	 */
	public IBCData getContent();
	
	/**
	 * Get an array of well known links.
	 * 
	 * @return IBusinessCardLink array with links.
	 */
	public IBusinessCardLink[] getLinks();
	
	/**
	 * Indicates whether the cache should be updated with this content.
	 *  
	 * @return boolean true indicates that the cache should be updated. 
	 */
	public boolean updateCache();
	
	/**
	 * Allows to reset the indication of updating the cache.
	 * 
	 * @param updateCache True indicates that the cache should be updated. 
	 */
	public void setUpdateCache(boolean updateCache);
}
