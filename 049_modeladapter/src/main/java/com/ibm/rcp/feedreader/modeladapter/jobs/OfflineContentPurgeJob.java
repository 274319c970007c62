package com.ibm.rcp.feedreader.modeladapter.jobs;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPurgeOperationResponse;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.ui.jobs.RefreshTablesUIJob;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This job will handle purging of offline feed content if needed. This job needs to be scheduled to run periodically when the application
 * is running or it can be called to just run once like at applciation startup. A Job can be rescheduled from within the job itself.
 */
public class OfflineContentPurgeJob extends AbstractFeedsJob
{
	/**
	 * Reading this field runs the JobMessages initializer, so the localized name is loaded before
	 * the first job is built.
	 */
	private static final String BACKGROUND_CONTENT_PURGE_JOB_NAME = JobMessages.job_name_offline_content_purge; 
	private static final String CLASS_NAME             = OfflineContentPurgeJob.class.getName();

	private static LoggingHelper                        _loggingHelper             = null;

	private boolean                                     _runOnce                   = false;

	private LoggingHelper getLogger()
	{
		if (_loggingHelper == null)
		{
			_loggingHelper = new LoggingHelper(OfflineContentPurgeJob.class.getPackage().getName());
		}

		return _loggingHelper;
	}

	/**
	 * 
	 * @param ma
	 * @param listener the JobChangeListener who will receive callbacks when the job state changes. 
	 * @param runOnce true if this job should only run once, or false if it should every 24 hours.
	 */
	public OfflineContentPurgeJob(IModelAdapter ma, IJobChangeListener listener, boolean runOnce)
	{
		super(BACKGROUND_CONTENT_PURGE_JOB_NAME, ma, listener);
		this._runOnce = runOnce;
		// Long priority lets shorter jobs run ahead of the purge.
		this.setPriority(Job.LONG);
	}

	private IStatus purgeOfflineContent(IProgressMonitor monitor)
	{
		IFeedSubscription[] subscriptions = null;
		IPurgeOperationResponse response = null;
		int maxFeedItems = 0;
		final String method = "purgeOfflineContent"; //$NON-NLS-1$

		try
		{
			getLogger().logTraceEnter(CLASS_NAME, method);

			IModelAdapter ma = getModelAdapter();

			subscriptions = ma.getAllSubscriptions();
			maxFeedItems = ma.getMaxFeedItems();

			// With no subscriptions the purge is skipped, but the finally block still reschedules
			// a recurring job.
			if (subscriptions != null)
			{
				response = ma.purgeOfflineContent(subscriptions, maxFeedItems, monitor);
				// The in-memory content is purged only when the stored purge succeeded and
				// reported the purged items. This keeps the model from dropping items still held
				// in storage.
				if (response.getOperationResult() && response.getPurgedItems() != null)
				{
					ma.getFeedContentModel().purgeContent(response.getPurgedItems());
					// Call RefreshTablesUIJob in order to re-instantiate other Java model objects associated with the views
					// based on the updated DB
					new RefreshTablesUIJob(ma, null).schedule();
				}
			}
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, method, e);
		}
		finally
		{
			// Rescheduling in finally keeps the 24-hour cycle going even after an exception. A
			// run-once job ends after this pass.
			if(!_runOnce)
				this.schedule(24L * 60L * 60L * 1000L);
			getLogger().logTraceExit(CLASS_NAME, method);
		}

		// Always OK, so purge failures appear only in the log and never in the job result.
		return Status.OK_STATUS;
	}

	public IStatus run(IProgressMonitor monitor)
	{
		return purgeOfflineContent(monitor);
	}
}
