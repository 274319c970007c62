package com.ibm.rcp.jface.launcher;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This job runs the pluggable folder implementation
 * to retrieve the contents of the folder of id folderId
 * into a list of bookmarks.  
 */
class GetFolderContentsJob extends Job {
	// The id of the folder, which will get the
	// contents retrieved
	private int folderId;
	
	// The contents of the folder that was
	// retrieved
	private List bookmarks;
	
	// The provider that knows how to return
	// folder contents
	private IBookmarkProvider bookmarkProvider;
	
	private static final String CLAZZ_NAME = GetFolderContentsJob.class.getName();
	private static final String PKG = GetFolderContentsJob.class.getPackage().getName();

	private static Logger logger = Logger.getLogger(PKG);

	

	/**
	 * Constructor
	 * @param folderId the id of the folder to be populated
	 * @param bookmarkProvider the pluggable implementation that knows
	 * how to get the folder contents corresponding to a particular implementation
	 */
	public GetFolderContentsJob (int folderId, IBookmarkProvider bookmarkProvider) {
	    super(Messages.getString("com.ibm.rcp.jfaceex.launcher.getFolderContentsJobLabel"));
	    this.folderId = folderId;
		this.bookmarkProvider = bookmarkProvider;
		// A system job, which is not shown in the progress UI by default.
		this.setSystem(true);
	}
	
	/**
	 * @return the pluggable implementation that knows
	 * how to get the folder contents corresponding to a particular implementation
	 */
	IBookmarkProvider getBookmarkProvider() {
		return bookmarkProvider;
	}

	/**
	 * @param mBookmarkProvider the pluggable implementation that knows
	 * how to get the folder contents corresponding to a particular implementation
	 */
	void setBookmarkProvider(IBookmarkProvider mBookmarkProvider) {
		this.bookmarkProvider = mBookmarkProvider;
	}

	/**
	 * @return the folder contents retrieved
	 */
	public List getBookmarks() {
		// Null until a run completes with a provider set. It keeps the previous value if a later
		// run fails.
		return bookmarks;
	}

	/**
	 * Retrieves the folder contents from the bookmark provider.
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected synchronized IStatus run(IProgressMonitor monitor) {

	    logger.entering(CLAZZ_NAME, "run");
    	IStatus status = Status.OK_STATUS;
	    
		try {
		    if (monitor != null) {
			    // The provider reports no steps, so the amount of work is unknown.
			    monitor.beginTask(getName(), IProgressMonitor.UNKNOWN);
		    }
		    if (bookmarkProvider != null) {
		        bookmarks = bookmarkProvider.populate(folderId);
		    }		    
		} catch (Throwable t) {
		    logger.log(Level.INFO, "Exception while running GetFolderContentsJob.", t);
		    status = Status.CANCEL_STATUS;
		} finally {
		    if (monitor != null) {
	        	monitor.done();
		    }
		}

		logger.exiting(CLAZZ_NAME, "run");
		return status;
	}
}
