/*
 * Refreshes the subscriptions named by the keys on a background job. run looks them up and, for
 * each, creates a temp file, calls refresh and deletes the file, stopping between subscriptions
 * once the monitor is canceled. refresh either adds the stored offline items to the content model
 * (cache only) or downloads the feed into the temp file if it changed since its last-modified
 * date, parses and saves it, updates the subscription and adds just the new items. After the loop
 * a UI job refreshes the tables, and run returns OK even when some subscriptions failed.
 */
package com.ibm.rcp.feedreader.modeladapter.jobs;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkOperationResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.IParsingOperationResponse;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.FeedContentViewItem;
import com.ibm.rcp.feedreader.modeladapter.ModelMessages;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.ui.jobs.RefreshTablesUIJob;

import java.io.File;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/**
 * Background job that gets the content of feed subscriptions: each feed is fetched if it changed
 * since it was last modified, parsed and saved, and its new items are added to the content model;
 * with cacheOnly (IFeedJobManager) the items already saved are added instead of fetching. Then the
 * feed views are refreshed.
 */
public class RefreshSubscriptionContentJob extends AbstractFeedsJob
{
	/**
	 * Passed to the logger as the source class of each message.
	 */
	private static final String CLASS_NAME = RefreshSubscriptionContentJob.class.getName();

	/**
	 * Shared by every instance of the job and created on first use by getLogger.
	 */
	private static LoggingHelper _loggingHelper = null;

	private final IFeedSubscriptionKey[] _keys;

	private final boolean _cacheOnly;

	private LoggingHelper getLogger()
	{
		if (_loggingHelper == null)
		{
			_loggingHelper = new LoggingHelper(RefreshSubscriptionContentJob.class.getPackage().getName());
		}
		return _loggingHelper;
	}

	public RefreshSubscriptionContentJob(IJobChangeListener listener, IModelAdapter ma, IFeedSubscriptionKey[] keys, boolean cacheOnly)
	{
		super(JobMessages.job_name_background_content_refresh, ma, listener);
		// Under the Eclipse jobs framework, jobs whose rules conflict are not run at the same
		// time.
		setRule(new RefreshSubscriptionsSchedulingRule());
		_keys = keys;
		_cacheOnly = cacheOnly;
	}

	protected IStatus run(IProgressMonitor monitor)
	{
		IModelAdapter ma = getModelAdapter();
		IFeedSubscription[] subscriptions = ma.getFeedSubscriptionsbyKey(_keys);
		// A null lookup result refreshes nothing; cancel is checked before each subscription, so
		// the current one always finishes.
		for (int i = 0; subscriptions != null && i < subscriptions.length && !monitor.isCanceled(); i++)
		{
			// a failure of one subscription is logged and the next one is refreshed
			File tmpFile = null;
			try
			{
				tmpFile = ma.createTempFile();
				refresh(ma, subscriptions[i], tmpFile, monitor);
			}
			catch (Exception e)
			{
				getLogger().printStackTrace(CLASS_NAME, "run", e); //$NON-NLS-1$
			}
			finally
			{
				// createTempFile may throw and leave tmpFile null; otherwise the file is deleted
				// whether refresh returned or threw.
				if (tmpFile != null)
				{
					tmpFile.delete();
				}
			}
		}
		// Scheduled even after a cancel or failures, so the views show whatever items were added.
		new RefreshTablesUIJob(ma, null).schedule();
		return Status.OK_STATUS;
	}

	private void refresh(IModelAdapter ma, IFeedSubscription subscription, File tmpFile, IProgressMonitor monitor) throws Exception
	{
		if (_cacheOnly)
		{
			// No network access here: the items come from the content saved for this key.
			addToModel(ma, subscription, ma.getOfflineFeedContentBySubscriptionKey(subscription.getSubscriptionKey(), monitor));
			return;
		}
		// The saved date lets the download report the feed as not modified when it has not
		// changed.
		long modifiedAfter = subscription.getFeedLastModfiedDate();
		INetworkOperationResponse no = ma.getNetworkFileModifiedAfter(subscription.getFeedURL(), tmpFile, modifiedAfter, monitor);
		// a feed that needs a login: prompt for it once, then try again
		if (no.getReturnCode() == 401)
		{
			FeedAuthenticationUIJob loginJob = new FeedAuthenticationUIJob(Display.getDefault(), ma,
					ModelMessages.GetAndParseFeed_get_login_job, subscription.getFeedURL(), subscription.getTitle());
			loginJob.setSystem(true);
			loginJob.schedule();
			// join blocks this background thread until the login UI job ends, so the one retry
			// below runs with whatever login it collected; that second response is not retried.
			loginJob.join();
			no = ma.getNetworkFileModifiedAfter(subscription.getFeedURL(), tmpFile, modifiedAfter, monitor);
		}
		// Nothing is parsed or saved when the download failed, the feed is unchanged, or the job
		// was canceled.
		if (!no.getOperationResult() || !no.getIsModified() || monitor.isCanceled())
		{
			return;
		}
		IParsingOperationResponse pr = ma.parseLocalFeedFile(tmpFile, monitor);
		if (!pr.getOperationResult())
		{
			getLogger().logError(CLASS_NAME, "refresh", JobMessages.error_job_unable_to_parse_feed, //$NON-NLS-1$
					new Object[] { subscription.getFeedURL().toString(), subscription.getSubscriptionKey().toString() });
			return;
		}
		IFeedItem[] newItems = ma.saveFeedContent(subscription.getSubscriptionKey(), pr.getFeedChannel(), tmpFile, monitor).getNewItems();
		// A last-modified time of 0 from the server is replaced by the current time, so the next
		// refresh still has a date to compare against.
		subscription.setFeedLastModfiedDate(no.getLastModifed() == 0 ? new Date().getTime() : no.getLastModifed());
		subscription.setFeedLastPolledDate(new Date().getTime());
		if (newItems != null)
		{
			// For example, 3 new items binds "3" into the status message; a null array leaves the
			// old message.
			subscription.setLastStatusMessage(NLS.bind(JobMessages.status_job_new_items_downloaded, Integer.toString(newItems.length)));
		}
		addToModel(ma, subscription, newItems);
		// Saved last, after its dates and status message were set.
		ma.saveFeedSubscription(subscription);
	}

	private void addToModel(IModelAdapter ma, IFeedSubscription subscription, IFeedItem[] items)
	{
		for (int j = 0; items != null && j < items.length; j++)
		{
			ma.getFeedContentModel().addFeedViewItem(new FeedContentViewItem(items[j], subscription.getSubscriptionKey(),
					ma.getModelAdapterInstanceID()));
		}
	}
}
