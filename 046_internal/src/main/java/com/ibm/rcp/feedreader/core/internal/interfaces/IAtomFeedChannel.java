package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Representation of an atom channel for display
 * to a user of the API.
 */
public interface IAtomFeedChannel extends IFeedChannel
{
	/**
	 * Gets the list of Atom items
	 * which represents all the items
	 * added to the feedChannel.
	 *
	 * @return the atom items in the feed
	 */
	public IAtomFeedItem[] getAtomItems();
}
