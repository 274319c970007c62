package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Representation of a RSS feed item for display to the user
 * of the API.
 */
public interface IRSSFeedItem extends IFeedItem
{
}
