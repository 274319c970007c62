package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Representation of an atom item for display
 * to a user of the API.
 */
public interface IAtomFeedItem
{
}
