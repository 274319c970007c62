package com.ibm.rcp.feedreader.modeladapter.jobs;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIRefreshListener;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.UIJob;

/**
 * This class implements the Job to refresh the view tables.
 * 
 *
 */
public class RefreshTablesUIJob extends UIJob {

	private static final String CLASS_NAME = RefreshTablesUIJob.class
			.getName();
	/**
	 * Built on first use by getLogger and shared by every instance; it is named after the package.
	 */
	private static LoggingHelper _loggingHelper = null;

	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(RefreshTablesUIJob.class.getPackage().getName());
		}
		return _loggingHelper;
	}

	private IUIRefreshListener _uiRefreshListener = null;

	/**
	 * Construct a new instance of the <code>RefreshTablesUIJob</code>.
	 * Note that the job runs at the short interval priority.
	 * 
	 * @param refreshListener The listener, <code>IUIRefreshListener</code>, to refresh the table content.
	 */
	public RefreshTablesUIJob(IUIRefreshListener refreshListener) {
		// Uses the same job name as the table refresh job inside RefreshSubscriptionContentUIJob.
		super(JobMessages.job_name_refresh_feeds_views);
		setPriority(Job.SHORT);
		_uiRefreshListener = refreshListener;
	}

	/**
	 * Refreshes the content tables unless the job was cancelled.
	 * @param monitor ProgressMonitor monitor
	 * @return Status status
	 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public IStatus runInUIThread(IProgressMonitor monitor) {
		try {
			// Cancelled before reaching the UI thread: nothing is refreshed and OK is returned.
			if (monitor.isCanceled())
				return Status.OK_STATUS;

			if (getLogger().isLoggable(Level.FINEST)) {
				getLogger().logFinest(CLASS_NAME, "RefreshTablesUIJob.runInUIThread",
						"refreshing content tables", null);//$NON-NLS-1$
			}
			// A null listener throws here; the exception is caught and logged like any other
			// failure.
			_uiRefreshListener.refreshContentTables();

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "RefreshTablesUIJob.runInUIThread", e);//$NON-NLS-1$
		}
		// Always OK, so any failure is visible only in the log.
		return Status.OK_STATUS;

	}
}
