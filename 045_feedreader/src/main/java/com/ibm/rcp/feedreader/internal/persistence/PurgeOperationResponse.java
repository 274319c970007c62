/*
 * Response for a purge operation, holding the purged feed items next to the inherited provider
 * response fields.
 */
package com.ibm.rcp.feedreader.internal.persistence;

import com.ibm.rcp.feedreader.core.internal.interfaces.IPurgeOperationResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPurgedFeedItem;
import com.ibm.rcp.feedreader.core.internal.types.ProviderOperationResponse;

/**
 * Purge operation response.
 *
 */
public class PurgeOperationResponse extends ProviderOperationResponse implements IPurgeOperationResponse{
	
	protected IPurgedFeedItem[] _purgedItems = null;

	@Override
	public IPurgedFeedItem[] getPurgedItems() {
		return _purgedItems;
	}
	
	/**
	 * Stores the caller's array by reference, so later changes to its elements show through
	 * getPurgedItems. Passing null leaves the result null.
	 */
	public void setPurgedFeedItems(IPurgedFeedItem[] items){
		_purgedItems = items;
	}

}
