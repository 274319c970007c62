package com.ibm.rcp.feedreader.core.internal.interfaces;

import java.net.URL;

/**
 * Representation of an FeedChannelImage
 */
public interface IFeedChannelImage
{
	/**
	 * Gets the linkURL for the
	 * feedChannel Image
	 *
	 * @return The linkURL.
	 */
	public URL getURL();
}
