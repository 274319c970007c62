package com.ibm.rcp.feedreader.modeladapter.interfaces;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;

import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * IFeedJobManager specifies methods implemented by the FeedJobManager class.
 * The JobManager handles all background and UI job operations.
 */
public interface IFeedJobManager {
	
	/**
	 * Cancel all running jobs
	 */
	public void cancelAllJobs();
	
	/**
	 * Creates and triggers the background content polling job
	 * returns true if successful
	 */
	public boolean createAndScheduleBackgroundContentPollingJob();
	
	/**
	 * Creates and triggers the startup content purge job
	 * returns true if successful
	 */
	public boolean createAndScheduleStartupContentPurgeJob(IJobChangeListener listener);
	
	/**
	 * Creates and triggers the offline content purge job
	 * returns true if successful
	 */
	public boolean createAndScheduleOfflineContentPurgeJob();
	
	/**
	 * Creates and triggers the refresh all subscription content job
	 */
	public void refreshAllSubscriptionContent(boolean cacheOnly);
	
	/**
	 * Creates and triggers the refresh the passed subscriptions content job
	 * @param subscriptionKeys
	 */
	public void refreshSubscriptionContent(IFeedSubscriptionKey[] subscriptionKeys, boolean cacheOnly);
	
	/**
	 * Cancel and re-trigger the background polling job and set to schedule
	 * for the new setting.
	 */
	public void rescheduleBackgroundJob();

	/**
	 * Cancel the background content polling job scheduling.
	 */
	public void cancelBackgroundPollingJob();

	/**
	 * Create and schedule the unsubscribe a feed subscription job
	 * @param keysToUnsub
	 * @param jobListener
	 */
	public void createAndScehduleUnsubscribeFeedJob(
			IFeedSubscriptionKey[] keysToUnsub,
			IJobChangeListener jobListener);
}
