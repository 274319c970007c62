/*
 * Carries the feed items from a save-content operation alongside the status fields inherited from
 * ProviderOperationResponse. setItems stores the array reference, and getNewItems returns that
 * same reference, which is null until it is set.
 */
package com.ibm.rcp.feedreader.internal.persistence;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceOperationSaveContentResponse;
import com.ibm.rcp.feedreader.core.internal.types.ProviderOperationResponse;

public class PersistenceOperationSaveContentResponse extends ProviderOperationResponse implements IPersistenceOperationSaveContentResponse {
	
	protected IFeedItem[] _items = null;

	public IFeedItem[] getNewItems() {
		return _items;
	}
	
	public void setItems(IFeedItem[] items){
		_items = items;
	}

}
