/*
 * Runs as a background job that asks a bookmark provider for the bookmarks in one folder and keeps
 * the returned list for callers to read. The constructor fixes the folder id and provider, run
 * calls populate under the job's lock, and getBookmarks returns the stored field. That field stays
 * null until a run succeeds with a provider set. Any failure is logged and reported as a cancel
 * status.
 */
package com.ibm.rcp.ui.launcher;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job that retrieves folder contents.
 */
class GetFolderContentsJob extends Job {
	private int folderId;
	private List bookmarks;
	private IBookmarkProvider bookmarkProvider;
	
	private final static String CLAZZ_NAME = GetFolderContentsJob.class.getName();
	private final static String PKG = GetFolderContentsJob.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);
	
	/**
	 * Constructor
	 * @param folderId the folder id
	 * @param bookmarkProvider the bookmark provider
	 */
	public GetFolderContentsJob(int folderId, IBookmarkProvider bookmarkProvider) {
		super(Messages.getFolderContentsJobLabel);
		this.folderId = folderId;
		this.bookmarkProvider = bookmarkProvider;
		// A system job is hidden from the workbench's normal progress views.
		setSystem(true);
	}

	IBookmarkProvider getBookmarkProvider() {
		return bookmarkProvider;
	}

	void setBookmarkProvider(IBookmarkProvider bookmarkProvider) {
		this.bookmarkProvider = bookmarkProvider;
	}

	/**
	 * Get the bookmarks.
	 * @return the list of bookmarks. Bookmarks may be null.
	 */
	public List getBookmarks() {
		return bookmarks;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected synchronized IStatus run(IProgressMonitor monitor) {
		if (logger.isLoggable(Level.FINER))
			logger.entering(CLAZZ_NAME, "run");
		
		IStatus status = Status.OK_STATUS;
		
		try {
			if (monitor != null) {
				monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
			}		
			
			// With no provider, the bookmarks field keeps its earlier value (null on a first run)
			// and the status stays OK.
			if (bookmarkProvider != null) 
			    bookmarks = bookmarkProvider.populate(folderId);
		} catch (Throwable e) {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "Exception while running GetFolderContentsJob.", e);
			}
			// Any Throwable, errors included, is reported as a cancellation rather than an error
			// status. Because populate never returned, the bookmarks field keeps its earlier
			// value.
			status = Status.CANCEL_STATUS;
		} finally {		
			if (monitor != null) 
				monitor.done();
		}
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(CLAZZ_NAME, "run");
		
		return status;
	}

}
