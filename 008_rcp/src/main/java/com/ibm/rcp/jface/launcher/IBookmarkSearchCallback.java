package com.ibm.rcp.jface.launcher;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Contract between caller and provider. The provider checks isCancelled while working and posts
 * hits through addResults, highest rank first. It then calls done. The caller requests a stop
 * through cancel.
 */
public interface IBookmarkSearchCallback {
	
	/**
	 * Returns the callers progress monitor.
	 * @return  an instance of {@link IProgressMonitor}
	 */
	public IProgressMonitor getProgressMonitor();

	/**
	 * Returns the search string.
	 *  
	 * @return <code>String</code>
	 */
	public String getFindString();
	
	/**
	 * Called by the provider to add bookmarks considered hits; the order in which bookmarks appear
	 * is significant and should be from highest to lowest rank. It is the responsibility of the 
	 * Bookmark provider to implement the definition of rank.
	 * @param bookmarks ordered array of matching {@link IBookmark}s
	 */
	public void addResults(IBookmark[] bookmarks);
	
	/**
	 * Called by the provider to indicate when a search has finished running, so that the caller
	 * can finalize things.
	 * @return {@link IStatus} of the search.
	 */
	public IStatus done();
	
	/**
	 * Called by the caller to force a search to cancel so that the provider can stop processing;
	 */
	public void cancel();
	
	/**
	 * Called by the provider to know if a search has been cancelled so we can abort the processing.
	 * @return <code>true</code> if a cancel was executed
	 */
	public boolean isCancelled();
	
	
}
