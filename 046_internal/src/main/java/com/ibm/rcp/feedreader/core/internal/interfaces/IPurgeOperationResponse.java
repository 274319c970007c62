package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Provider operation response that also lists the items a purge removed.
 */
public interface IPurgeOperationResponse extends IProviderOperationResponse
{
	/**
	 * Gets the list of purged items.
	 *
	 * @return an array of purged items
	 */
	public IPurgedFeedItem[] getPurgedItems();
}
