package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.data.IBCData;

/**
 * Implementation for the IBusinessCardContent object. An instance of
 * this class represents content that can be shown on a business card.
 * This represents the content for one contributer of content.
 * 
 *
 */
public class BusinessCardContentImpl implements IBusinessCardContent
{
	private IBCData _content;
	private IBusinessCardLink[] _links;
	/**
	 * False unless setUpdateCache turns it on; the constructor never sets it.
	 */
	private boolean _updateCache = false;

	/**
	 * Constructor.
	 * 
	 * @param content the content data.
	 * @param links  Array of well-known links.
	 */
	public BusinessCardContentImpl(IBCData content, IBusinessCardLink[] links)
	{
		_content = content;
		// The array is kept as passed, not copied, and may be null, as getBlankContent passes
		// null.
		_links = links;
	}

	/**
	 * Gets the content data.
	 * 
	 * @return BCPerson data.
	 */
	public IBCData getContent()
	{
		return _content;
	}

	/**
	 * Gets an array of well known links.
	 * 
	 * @return IBusinessCardLink array with links.
	 */
	public IBusinessCardLink[] getLinks()
	{
		return _links;
	}

	/**
	 * Indicates whether the cache should be updated with this content.
	 *  
	 * @return boolean true indicates that the cache should be updated. 
	 */
	public boolean updateCache() 
	{
		return _updateCache;
	}

	/**
	 * Allows to reset the indication of updating the cache.
	 * 
	 * @param updateCache State if the cache should be updated.
	 */
	public void setUpdateCache(boolean updateCache) 
	{
		_updateCache = updateCache;
	}

	/**
	 * Generates a debug string out of the available content.
	 * 
	 * @return String debug string.
	 */
	public String toString()
	{
		// 40 is only the starting capacity; the buffer grows as needed.
		StringBuffer sb = new StringBuffer(40);
		if (_content != null)
		{
			sb.append(_content.toString());
		}
		if (_links != null)
		{
			// Java arrays do not override toString, so this appends the array type and identity
			// hash, not the text of each link.
			sb.append(_links.toString());
		}
		return sb.toString();
	}
}
