/*
 * Implements the Atom channel interface with no data behind it: the item count is 0, and every
 * other getter returns null, including both item arrays and the feed and link URLs. Callers must
 * treat a null title, date or item array from this channel as an empty channel rather than
 * dereference it.
 */
package com.ibm.rcp.feedreader.internal.feedparsers;

import com.ibm.rcp.feedreader.core.internal.interfaces.IAtomFeedChannel;
import com.ibm.rcp.feedreader.core.internal.interfaces.IAtomFeedItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItem;

import java.net.URL;
import java.util.Date;

/**
 * The AtomFeedChannel is an implementation of a IAtomFeedChannel interface
 */

public class AtomFeedChannel implements IAtomFeedChannel {

	public long getItemCount() {
		return 0;
	}

	public Date getPublishedDate() {
		return null;
	}

	public String getTitle() {
		return null;
	}

	public URL getLinkUrl() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public String getLanguage() {
		return null;
	}

	public IAtomFeedItem[] getAtomItems() {
		return null;
	}

	public IFeedItem[] getItems() {
		return null;
	}
	
	public URL getFeedUrl(){
		return null;
	}

}
