/*
 * Declares Atom parsing unavailable: supportsParsing returns false, and parseFeed returns null
 * without reading the URL or touching the progress monitor, so callers should check
 * supportsParsing before parsing.
 */
package com.ibm.rcp.feedreader.internal.feedparsers;

import com.ibm.rcp.feedreader.core.internal.interfaces.IAtomFeedChannel;
import com.ibm.rcp.feedreader.core.internal.interfaces.IAtomFeedParsingProvider;

import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;

public class AtomFeedParsingProvider implements IAtomFeedParsingProvider {

	public IAtomFeedChannel parseFeed(URL feedUrl, IProgressMonitor pm) throws Exception {
		return null;
	}

	public boolean supportsParsing() {
		return false;
	}

}
