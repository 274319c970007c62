package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * The save feed content operation response object is a call back operation response and object that
 * carries all the information from an persistence provider operation response.
 */
public interface IPersistenceOperationSaveContentResponse extends IProviderOperationResponse
{
	/** Get a list of new items from a successful saveFeedContent.
	 *
	 * @return new items from the last update
	 */
	public IFeedItem[] getNewItems();
}
