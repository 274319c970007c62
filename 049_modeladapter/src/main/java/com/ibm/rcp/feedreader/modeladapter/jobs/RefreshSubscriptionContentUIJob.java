package com.ibm.rcp.feedreader.modeladapter.jobs;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedChannel;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkOperationResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.IParsingOperationResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceOperationSaveContentResponse;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.modeladapter.FeedContentViewItem;
import com.ibm.rcp.feedreader.modeladapter.ModelMessages;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentModel;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentTable;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

/**
 * This class implements a background job to refresh feed subscription content.
 *
 */
public class RefreshSubscriptionContentUIJob extends Job {
	/* Indicate if we are to use the offline content */
	private boolean _useOffineContent = false;
	/* Array of feed subscription keys */
	private IFeedSubscriptionKey[] _feedSubKeys = null;

	/**
	 * Read only by UIRefreshJob, on the UI thread, after content has been gathered.
	 */
	private IFeedContentTable _contentTable = null;

	private static final String JOB_NAME = JobMessages.job_name_background_content_refresh;
	private static final String CLASS_NAME = RefreshSubscriptionContentUIJob.class.getName();
	private static LoggingHelper _loggingHelper = null;

	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(RefreshSubscriptionContentUIJob.class.getPackage()
					.getName());
		}
		return _loggingHelper;
	}

	/**
	 * Used without a null check; a null adapter ends the run through the catch with an ERROR
	 * status.
	 */
	private IModelAdapter _ma = null;

	// Prevent use of the default constructor
	@SuppressWarnings("unused")
	private RefreshSubscriptionContentUIJob() {
		// The job needs an adapter and a table, so the no-argument form stays private.
		super(JOB_NAME);
	}

	/**
	 * Constructor for <code>RefreshSubscriptionContentUIJob</code>. 
	 * The job name, and rule, listener and priority were also set.
	 * 
	 * @param listener The job change listener, <code>IJobChangeListener</code>,
	 *  for this job.
	 * @param ma The <code>IModelAdapter</code> used for feed content processing.
	 * @param table The <code>IFeedContentTable</code> which will be updated in the UIJob.
	 * @param feedsubKeys A subscription, <code>IFeedSubscriptionKey</code> array. 
	 * If the array is null, we'll get all feeds.
	 * @param offlineContent If TRUE, we use the offline feed content to refresh the feed item model/items.
	 *  If FALSE, get the fresh feed content. 
	 */
	public RefreshSubscriptionContentUIJob(IJobChangeListener listener, IModelAdapter ma,
			IFeedContentTable table, IFeedSubscriptionKey[] feedsubKeys, boolean offlineContent) {
		super(JOB_NAME);
		_ma = ma;
		_contentTable = table;
		_feedSubKeys = feedsubKeys;
		_useOffineContent = offlineContent;
		// Refresh rules conflict by type, so a second refresh job waits until the running one
		// finishes, even across instances.
		setRule(new RefreshSubscriptionsSchedulingRule());
		// Job.SHORT places this job ahead of long-running background jobs.
		setPriority(Job.SHORT);
		addJobChangeListener(listener);
	}

	/**
	 * The job to refresh feed items in the background.  The java doc for the
	 * superclass provides additional information.
	 * 
	 * @param monitor The <code>IProgressMonitor</code>.
	 * @return IStatus The status object describes the result of the logic.
	 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected IStatus run(IProgressMonitor monitor) {
		// Never throws; exceptions are turned into an ERROR status by refreshSubscriptionContent.
		return refreshSubscriptionContent(monitor);
	}

	private IFeedSubscriptionKey[] getFeedSubscriptionKeys() {
		return _feedSubKeys;
	}

	private IModelAdapter getModelAdapter() {
		return _ma;
	}

	/**
	 * Selects all subscriptions when no keys were given, otherwise those for the keys. It loads
	 * offline or fresh content into the content model, then schedules the table refresh. The
	 * refresh is skipped when the subscription array is null or an exception escapes.
	 */
	private IStatus refreshSubscriptionContent(IProgressMonitor monitor) {
		IFeedSubscriptionKey[] keys = null;
		IFeedSubscription[] feedSubscriptions = null;
		// track job for the screen update
		UIRefreshJob r = new UIRefreshJob();

		try {
			getLogger().logTraceEnter(CLASS_NAME, "refreshSubscriptionContent");//$NON-NLS-1$

			IModelAdapter ma = getModelAdapter();
			keys = getFeedSubscriptionKeys();

			// if keys are specified, test them, if not get all subscriptions
			if (keys == null) {
				feedSubscriptions = ma.getAllSubscriptions();
			} else {
				feedSubscriptions = ma.getFeedSubscriptionsbyKey(keys);
			}

			// Null means there is nothing to refresh, so it returns OK without touching the table.
			// An empty array instead still goes on to schedule the table refresh.
			if (feedSubscriptions == null) {
				if (getLogger().isLoggable(Level.FINEST)) {
					getLogger().logFinest(CLASS_NAME, "refreshSubscriptionContent",
							"No subscriptions found to update content for", null);//$NON-NLS-1$
				}
				return Status.OK_STATUS;
			}

			//Get the offline content
			if (_useOffineContent) {
				getOfflineFeedContent(feedSubscriptions, monitor);
			} else {
				getNewFeedContent(feedSubscriptions, monitor);
			}
			// Scheduled only after the content model is filled, so the table sees the new items.
			// It is also scheduled after a cancel, because the content methods return normally
			// when they stop early.
			r.schedule();
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "refreshSubscriptionContent", e);//$NON-NLS-1$
			return new Status(IStatus.ERROR, "com.ibm.rcp.feedreader.modeladapter", //$NON-NLS-1$ 
					0, "error", e); //$NON-NLS-1$
		}
		finally {
			getLogger().logTraceExit(CLASS_NAME, "refreshSubscriptionContent");//$NON-NLS-1$
		}

		return Status.OK_STATUS;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
	 */
	@Override
	public boolean belongsTo(Object family) {
		if (family instanceof RefreshSubscriptionContentUIJob) {
			return true;
		} else {
			return super.belongsTo(family);
		}
	}

	// Method to get offline content
	private void getOfflineFeedContent(IFeedSubscription[] feedSubscriptions, IProgressMonitor monitor) {

		// Adds every stored item of each subscription to the content model. A cancel stops at the
		// next item, and any exception ends the remaining subscriptions and is only logged.
		IFeedItem[] offlineFeedItems = null;
		IModelAdapter ma = null;
		IFeedContentModel fcm = null;

		try {
			getLogger().logTraceEnter(CLASS_NAME, "getOfflineFeedContent");//$NON-NLS-1$
			ma = getModelAdapter();

			fcm = ma.getFeedContentModel();

			// for each of the feed subscriptions
			for (int i = 0; i < feedSubscriptions.length; i++) {
				if (monitor.isCanceled())
					break;

				// A null result means the subscription has no stored items; it is skipped.
				offlineFeedItems = ma.getOfflineFeedContentBySubscriptionKey(feedSubscriptions[i]
						.getSubscriptionKey(), monitor);

				if (offlineFeedItems != null) {
					for (int j = 0; j < offlineFeedItems.length; j++) {
						if (monitor.isCanceled())
							break;
						fcm.addFeedViewItem(new FeedContentViewItem(offlineFeedItems[j],
								feedSubscriptions[i].getSubscriptionKey(), getModelAdapter()
										.getModelAdapterInstanceID()));
					} // end for
				}
			} // for each feed
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "getOfflineFeedContent", e);//$NON-NLS-1$
		}
		finally {
			getLogger().logTraceExit(CLASS_NAME, "getOfflineFeedContent");//$NON-NLS-1$
		}
	}

	/**
	 * For each subscription it fetches the feed if modified since the stored date, prompting for
	 * login once on a 401. It then parses, saves the content, updates the dates, adds new items
	 * and saves the subscription. A failure in one subscription is logged and the loop moves on.
	 */
	private void getNewFeedContent(IFeedSubscription[] feedSubscriptions, IProgressMonitor monitor) {

		IModelAdapter ma = null;
		IFeedContentModel fcm = null;
		URL url = null;
		File tmpFile = null;
		IFeedChannel feedChannel = null;
		IFeedItem[] newItems = null;
		INetworkOperationResponse no = null;
		IPersistenceOperationSaveContentResponse saveResponse = null;
		IParsingOperationResponse pr = null;
		FeedAuthenticationUIJob loginJob = null;

		try {
			getLogger().logTraceEnter(CLASS_NAME, "getNewFeedContent");//$NON-NLS-1$
			ma = getModelAdapter();

			fcm = ma.getFeedContentModel();

			// for each of the feed subscriptions
			for (int i = 0; i < feedSubscriptions.length; i++) {
				if (monitor.isCanceled())
					break;
				// This inner try keeps a failure confined to the current subscription.
				try {
					if (getLogger().isLoggable(Level.FINEST)) {
						Object[] msgParms = { feedSubscriptions[i].getFeedURL().toString(),
								feedSubscriptions[i].getTitle() };
						getLogger()
								.logFinest(CLASS_NAME, "getNewFeedContent",
										"Getting new content from {0} for subscription {1}", msgParms);//$NON-NLS-1$
					}
					// get the feed URL of the subscription
					url = feedSubscriptions[i].getFeedURL();

					// Get a temporary file to save the feed xml we retrieve from the web
					tmpFile = ma.createTempFile();
					// Get the new content and save it in our temporary file.  The feed may
					// not have changed in which case, we will not update.
					no = ma.getNetworkFileModifiedAfter(url, tmpFile, feedSubscriptions[i]
							.getFeedLastModfiedDate(), monitor);

					// if we needed authentication for the url, return code should be 401
					// this is the case for non-public URLs
					if (no.getReturnCode() == 401) {
						// prompt the user for the login and wait for the prompt to finish
						loginJob = new FeedAuthenticationUIJob(Display.getDefault(), ma,
								ModelMessages.GetAndParseFeed_get_login_job, url, feedSubscriptions[i]
										.getTitle());

						// Mark job as system as it's a background operation
						loginJob.setSystem(true);
						// The authentication rule serializes this prompt with any other pending
						// login prompt.
						loginJob.schedule();
						// Blocks this background thread until the dialog closes. The dialog result
						// is not checked, so the fetch is retried even after a cancel. A second
						// 401 gets no further prompt, and an interrupt here lands in the
						// per-subscription catch.
						loginJob.join();
						// try the get again after the login prompt
						no = getModelAdapter().getNetworkFileModifiedAfter(url, tmpFile,
								feedSubscriptions[i].getFeedLastModfiedDate(), monitor);
					}
					// Checked after the download, so a cancel during the network call stops before
					// parsing.
					if (monitor.isCanceled())
						break;
					// Stays null when the fetch failed; that path continues before the date is
					// read.
					Date newVersionDate = null;

					// get any updated content into the feed from the server
					if (no.getOperationResult()) {
						// if the content wasn't refreshed aka it wasn't modified, just do the next feed subscription
						if (!no.getIsModified()) {
							// For an unmodified feed nothing is saved, and the last polled date is
							// left unchanged.
							continue;
						} else {
							// this response will tell us the last-modifed server date if it's provided, otherwise
							// us the current time
							if (no.getLastModifed() == 0) {
								// Zero means the response carried no last-modified time, so the
								// current time is used. Otherwise the value is epoch milliseconds;
								// for example 1000 gives one second past the epoch.
								newVersionDate = new Date();
							} else {
								newVersionDate = new Date(no.getLastModifed());
							}
						}
					}

					// The failure is only written when FINEST logging is enabled, although it is
					// logged as an error.
					if (!no.getOperationResult()) {
						if (getLogger().isLoggable(Level.FINEST)) {
							Object[] msgParms = { url.toString(),
									feedSubscriptions[i].getSubscriptionKey().toString() };
							getLogger()
									.logError(CLASS_NAME, "getNewFeedContent",//$NON-NLS-1$ 
											JobMessages.error_job_unable_to_get_feed, msgParms);
						}
						continue;
					} else {
						// Get the core feed object and parse it
						pr = ma.parseLocalFeedFile(tmpFile, monitor);
						if (monitor.isCanceled())
							break;
						// On a parse failure the subscription dates stay unchanged, so the next
						// refresh fetches this feed again.
						if (!pr.getOperationResult()) {
							if (getLogger().isLoggable(Level.FINEST)) {
								Object[] msgParms = { url.toString(),
										feedSubscriptions[i].getSubscriptionKey().toString() };
								getLogger()
										.logError(CLASS_NAME, "getNewFeedContent",//$NON-NLS-1$ 
												JobMessages.error_job_unable_to_parse_feed, msgParms);
							}
							continue;
						} else {
							// get the feed from the parsed operation feed channel
							feedChannel = pr.getFeedChannel();
						}

						// Save the  feed content result to disk 
						saveResponse = ma.saveFeedContent(feedSubscriptions[i].getSubscriptionKey(),
								feedChannel, tmpFile, monitor);

						// Update the subscription with the new date from the feed/channel as feed item
						// modified date might not always be current. Also update the last polled
						// time so we know when it was last checked
						feedSubscriptions[i].setFeedLastModfiedDate(newVersionDate.getTime());
						// These dates change only in memory until saveFeedSubscription below.
						// newVersionDate cannot be null here, because the unmodified case has
						// already continued.
						feedSubscriptions[i].setFeedLastPolledDate(new Date().getTime());

						// if the saved edit model changes to feed items contained new items add them to feed the view
						// get a list of the new items if any
						newItems = saveResponse.getNewItems();
						// With no new items, the status message is left as it was and nothing is
						// added to the view.
						if (newItems != null) {
							if (getLogger().isLoggable(Level.FINEST)) {
								Object[] msgParms = { feedSubscriptions[i].getTitle(),
										Integer.toString(newItems.length),
										feedSubscriptions[i].getSubscriptionKey().toString() };
								getLogger()
										.logFinest(
												CLASS_NAME,
												"getNewFeedContent",//$NON-NLS-1$
												"Feed for subscription \"{0}\" has {1} new items, sub key: {2} ",//$NON-NLS-1$
												msgParms);//$NON-NLS-1$
							}
							// set the last status string for the subscription
							Object[] parms = { Integer.toString(newItems.length) };
							// With 3 new items, for example, {0} becomes "3".
							String msg = NLS.bind(JobMessages.status_job_new_items_downloaded, parms);
							feedSubscriptions[i].setLastStatusMessage(msg);
							// add all the new items to the view
							for (int j = 0; j < newItems.length; j++) {
								// A cancel ends only this item loop; the subscription is still
								// saved below with its new dates.
								if (monitor.isCanceled())
									break;
								fcm.addFeedViewItem(new FeedContentViewItem(newItems[j],
										feedSubscriptions[i].getSubscriptionKey(), getModelAdapter()
												.getModelAdapterInstanceID()));
							} // end for
						} else {
							if (getLogger().isLoggable(Level.FINEST)) {
								Object[] msgParms = { url.toString(), feedSubscriptions[i].getTitle() };
								getLogger()
										.logFinest(
												CLASS_NAME,
												"getNewFeedContent",//$NON-NLS-1$
												"Feed Channel for feed {0} for subscription {1} contains no items",//$NON-NLS-1$
												msgParms);
							}
						}
						// Save the changes to the  object to disk.  This call will save
						// updates to the last modification/last polled date.
						ma.saveFeedSubscription(feedSubscriptions[i]);
					}
				} catch (Exception e) {
					// Covers any failure for this one subscription, including an interrupted join;
					// the loop continues with the next subscription.
					getLogger().printStackTrace(CLASS_NAME, "refreshSubscriptionContent", e);//$NON-NLS-1$
					if (getLogger().isLoggable(Level.FINEST)) {
						Object[] msgParms = { url.toString(), feedSubscriptions[i].getTitle() };
						getLogger()
								.logFinest(CLASS_NAME, "getNewFeedContent",//$NON-NLS-1$
										"Getting new content from {0} for subscription {1} failed", msgParms);//$NON-NLS-1$
					}
				}
			} // for each feed
		} catch (Exception e) {
			// Reached only by failures outside the per-subscription try. Nothing is rethrown, so
			// the caller still schedules the table refresh.
			getLogger().printStackTrace(CLASS_NAME, "getNewFeedContent", e);//$NON-NLS-1$
		}
		finally {
			getLogger().logTraceExit(CLASS_NAME, "getNewFeedContent");//$NON-NLS-1$
		}
	}

	/**
	 * This inner class reads the enclosing job's table and logger.
	 */
	private class UIRefreshJob extends UIJob {

		/**
		 * Constuctor for the <code>UIRefreshJob</code> class.
		 */
		public UIRefreshJob() {
			super(JobMessages.job_name_refresh_feeds_views);
		}

		/**
		 * When we run in the UI thread, update the tables.
		 * @param monitor The progress monitor
		 * @return IStatus
		 * 
		 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			try {
				// Cancelled before reaching the UI thread: the refresh is skipped and OK is still
				// returned.
				if (monitor.isCanceled())
					return Status.OK_STATUS;
				// don't refresh if the table is disposed
				if (!_contentTable.getControl().isDisposed()) {
					// The view may have closed while the background work ran. Exceptions here are
					// logged, and the job still reports OK.
					_contentTable.refresh(true);
				}

			} catch (Exception e) {
				getLogger().printStackTrace(CLASS_NAME, "runInUIThread", e);//$NON-NLS-1$
			}
			return Status.OK_STATUS;

		}
	}
}
