package com.ibm.rcp.feedreader.modeladapter.jobs;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedJobManager;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;

import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * This class is responsible for managing the Feeds Background Jobs
 */
public class FeedJobManager implements IFeedJobManager
{
	/**
	 * Name passed to every trace and error log call so entries can be traced to this class.
	 */
	private static final String                  CLASS_NAME                 = FeedJobManager.class.getName();

	private LoggingHelper                        _loggingHelper             = null;

	/**
	 * Static, so one slot is shared by every FeedJobManager. Each create call replaces it, and
	 * cancelAllJobs can reach only the purge job created last.
	 */
	private static OfflineContentPurgeJob        _contentPurgeJob           = null;
	private IModelAdapter                        _ma                        = null;
	/**
	 * Sixty thousand milliseconds, one minute. A subscription polled within the last minute is
	 * skipped unless the refresh is forced.
	 */
	private long                                 _treshold                  = 1000 * 60;
	private BackgroundSubscriptionPollingJob     _backgroundPollingJob      = null;

	private LoggingHelper getLogger()
	{
		if (_loggingHelper == null)
		{
			_loggingHelper = new LoggingHelper(FeedJobManager.class.getPackage().getName());
		}

		return _loggingHelper;
	}


	/**
	 * Constructor needs a Model Adapter instance.
	 * 
	 * @param ma The ModelAdapter
	 */
	public FeedJobManager(IModelAdapter ma)
	{
		_ma = ma;
	}

	private IModelAdapter getModelAdapter()
	{
		return _ma;
	}


	/**
	 * Cancels only the latest purge job and the polling job. Refresh and unsubscribe jobs are not
	 * kept, so they run on.
	 */
	public void cancelAllJobs()
	{
		final String method = "cancelAllJobs";//$NON-NLS-1$

		try
		{
			getLogger().logTraceEnter(CLASS_NAME, method);
			if (_contentPurgeJob != null)
				_contentPurgeJob.cancel();
			if(_backgroundPollingJob != null)
				_backgroundPollingJob.cancel();
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, method, e);
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, method);
		}
	}

	/**
	 * Creates and schedules the OfflineContentPurgeJob. That job will only run once at application startup to ensure the amount of content downloaded at application startup is within
	 * the bounds of the amount the model is being told to store.
	 */
	public boolean createAndScheduleStartupContentPurgeJob(IJobChangeListener listener)
	{
		final String method = "createAndScheduleStartupContentPurgeJob"; //$NON-NLS-1$

		try
		{
			getLogger().logTraceEnter(CLASS_NAME, method);

			// Overwrites any 24-hour purge job held in the shared field, which then can no longer
			// be cancelled from here.
			_contentPurgeJob = new OfflineContentPurgeJob(getModelAdapter(), listener, true);

			_contentPurgeJob.schedule();

			return true;
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, method, e);
			return false;
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, method);
		}
	}

	/**
	 * Creates and schedules the OfflineContentPurgeJob. That job will only run once every 24 hours. It will check the amount of content downloaded and purge if needed. This will
	 * ensure if the application is left running for a long period of time and content is being downloaded, the amount stored stays within the bounds specified by the model.
	 */
	public boolean createAndScheduleOfflineContentPurgeJob()
	{
		final String method = "createAndScheduleOfflineContentPurgeJob"; //$NON-NLS-1$

		try
		{
			getLogger().logTraceEnter(CLASS_NAME, method);
			_contentPurgeJob = new OfflineContentPurgeJob(getModelAdapter(), new FeedsJobListener(), false);
			//schedule initially so it will check 24 hours from now.
			_contentPurgeJob.schedule(24L * 60L * 60L * 1000L); // 24 hrs
			return true;
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, method, e);
			return false;
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, method);
		}
	}


	/**
	 * Schedules a RefreshSubscriptionContentJob for the given keys.  This checks against the threshold before scheduling the job.
	 */
	public synchronized void refreshSubscriptionContent(IFeedSubscriptionKey[] keys, boolean force)
	{
		IFeedSubscriptionKey[] subscriptionsToRefresh = null;
		IJobChangeListener listener = null;
		final String method = "refreshSubscriptionContent"; //$NON-NLS-1$

		try
		{
			getLogger().logTraceEnter(CLASS_NAME, method);
			
			// A null array schedules nothing. The finally block still logs the trace exit.
			if(keys == null){
				return;
			}

			if (force)
			{
				subscriptionsToRefresh = keys;
			}
			else
			{
				subscriptionsToRefresh = checkThreshold(keys);
			}

			// Null here means either nothing passed the threshold or the check failed.
			if (subscriptionsToRefresh != null)
			{
				
				listener = new JobChangeAdapter() ;
					//TODO: use more specific listener
				
				
				RefreshSubscriptionContentJob job = new RefreshSubscriptionContentJob(listener, _ma, subscriptionsToRefresh, force);
				job.schedule();
			}
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, method, e);
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, method);
		}
	}

	/**
	 * Schedules a RefreshSubscriptionContentJob for all subscriptions.
	 *
	 */
	public void refreshAllSubscriptionContent(boolean force)
	{
		IJobChangeListener listener = null;
		IFeedSubscriptionKey[] subscriptionKeys = null;
		IFeedSubscriptionKey[] subscriptionsToRefresh = null;
		final String method = "refreshAllSubscriptionContent"; //$NON-NLS-1$

		try
		{
			getLogger().logTraceEnter(CLASS_NAME, method);

			// If the model returns null keys, nothing is scheduled, whether or not the call is
			// forced.
			subscriptionKeys = getModelAdapter().getAllSubscriptionKeys();

			if (force)
			{
				subscriptionsToRefresh = subscriptionKeys;
			}
			else
			{
				subscriptionsToRefresh = checkThreshold(subscriptionKeys);
			}

			if (subscriptionsToRefresh != null)
			{
				listener = new JobChangeAdapter();	//TDODO: this needs to be a more specific listener....
				RefreshSubscriptionContentJob job = new RefreshSubscriptionContentJob(listener, _ma, subscriptionsToRefresh, force);
				job.schedule();
			}
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, method, e);
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, method);
		}
	}

	/**
	 * Returns keys last polled more than the threshold ago, plus keys the model cannot resolve to
	 * a subscription. Returns null, never an empty array, when nothing qualifies, when the input
	 * is null, or on any exception.
	 */
	private IFeedSubscriptionKey[] checkThreshold(IFeedSubscriptionKey[] subscriptionKeys)
	{
		IFeedSubscription feedSubscription = null;
		long lastDownloaded = 0L;
		long currentDownload = 0L;
		long threshold = this._treshold;
		Vector<IFeedSubscriptionKey> tmpKeys = new Vector<IFeedSubscriptionKey>(10);
		IFeedSubscriptionKey[] returnKeys = null;
		final String method = "checkThreshold"; //$NON-NLS-1$

		try
		{
			getLogger().logTraceEnter(CLASS_NAME, method);
			
			if(subscriptionKeys == null){
				return returnKeys;
			}
			
			for (int feedCount = 0; feedCount < subscriptionKeys.length; feedCount++)
			{
				feedSubscription = getModelAdapter().getFeedSubscriptionbyKey(subscriptionKeys[feedCount]);
				if ( feedSubscription != null)
				{
					lastDownloaded =  feedSubscription.getFeedLastPolledDate();
					// The time is read again for each subscription. For example, last polled at
					// 100,000 ms and now 150,000 ms gives 50,000, which is at most 60,000, so the
					// key is skipped. At 170,000 ms the gap is 70,000 and the key is refreshed.
					currentDownload = new Date().getTime();

					if ((currentDownload - lastDownloaded) > threshold)
					{
						// Adds the subscription's own key, not the key that was passed in.
						tmpKeys.add(feedSubscription.getSubscriptionKey());
						if (getLogger().isLoggable(Level.FINEST))
						{
							Object[] args =
							{ feedSubscription.getSubscriptionKey(), feedSubscription.getTitle() };
							getLogger().logFinest(CLASS_NAME, method, "Subscription key:{0} Title: {1} is beyond the update threshold", args);
						}
					}
					else
					{
						if (getLogger().isLoggable(Level.FINEST))
						{
							Object[] args =
							{ feedSubscription.getSubscriptionKey(), feedSubscription.getTitle(), new Date((feedSubscription.getFeedLastPolledDate())).toString() };
							getLogger().logFinest(CLASS_NAME, method,
									"Subscription key:{0} Title: {1} is within the threshold, it was last refreshed {2}. It will not be updated.", args);
						}
					}
				}
				else
				{
					// Unresolved keys are kept so the refresh job still receives them.
					tmpKeys.add(subscriptionKeys[feedCount]);
				}
			}
			// If an exception is thrown partway through the loop, this copy is never reached and
			// null is returned, dropping keys already collected.
			if (tmpKeys.size() > 0)
			{
				returnKeys = new IFeedSubscriptionKey[tmpKeys.size()];
				tmpKeys.copyInto(returnKeys);
			}
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, method, e);
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, method);
		}

		return returnKeys;
	}

	/**
	 * Creates and schedules the background polling job to start after the model's initial job delay.
	 */
	public boolean createAndScheduleBackgroundContentPollingJob()
	{
		try
		{
			_backgroundPollingJob = new BackgroundSubscriptionPollingJob(new FeedsJobListener(), getModelAdapter());
			// The first run waits for the model's initial job delay.
			_backgroundPollingJob.schedule(this.getModelAdapter().getInitialJobDelay());
			return true;
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, "createAndScheduleBackgroundContentPollingJobs", e);//$NON-NLS-1$
			return false;
		}
	}
	
	/**
	 * Re-schedules the BackgroundSubscriptionPollingJob by cancelling it and scheduling it again.
	 *
	 */
	public void rescheduleBackgroundJob()
	{
		final String method = "rescheduleBackgroundJob"; //$NON-NLS-1$
		
		try{
			getLogger().logTraceEnter(CLASS_NAME, method);
			
			if(_backgroundPollingJob != null){
				// Rescheduled with no delay, so polling runs at once rather than after the initial
				// delay. Does nothing if the polling job was never created.
				_backgroundPollingJob.cancel();
				_backgroundPollingJob.schedule();
			}
		}catch(Exception e){
			getLogger().printStackTrace(CLASS_NAME, method, e);
		}finally{
			getLogger().logTraceExit(CLASS_NAME, method);
		}
	}


	public void cancelBackgroundPollingJob()
	{
		final String method = "cancelBackgroundPollingJob"; //$NON-NLS-1$
		try
		{
			getLogger().logTraceEnter(CLASS_NAME, method);

			if(_backgroundPollingJob != null)
				_backgroundPollingJob.cancel();
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, method, e);
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, method);
		}
	}
	
	/**
	 * Scheduled at once. Failures are only logged, never reported to the caller.
	 */
	public void createAndScehduleUnsubscribeFeedJob(IFeedSubscriptionKey[] keys, IJobChangeListener listener){
		final String method = "cancelBackgroundPollingJob"; //$NON-NLS-1$
		try
		{
			getLogger().logTraceEnter(CLASS_NAME, method);
			UnsubscribeFeedJob unsubscribeFeedJob = new UnsubscribeFeedJob(keys, getModelAdapter(), listener);
			unsubscribeFeedJob.schedule();
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, method, e);
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, method);
		}
	}

}
