package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Response of a feed parsing operation.
 */
public interface IParsingOperationResponse extends IProviderOperationResponse
{
	/**
	 * Gets the feedChannel from a feed parsing.
	 *
	 * @return a feed channel
	 */
	public IFeedChannel getFeedChannel();
}
