package com.ibm.rcp.feedreader.modeladapter.jobs;

import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedChannel;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkOperationResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.IParsingOperationResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceOperationSaveContentResponse;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.core.internal.types.ContentUpdateSchedule;
import com.ibm.rcp.feedreader.modeladapter.FeedContentViewItem;
import com.ibm.rcp.feedreader.modeladapter.ModelMessages;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.ui.jobs.FeedAuthenticationUIJob;
import com.ibm.rcp.feedreader.modeladapter.ui.jobs.RefreshTablesUIJob;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

/**
 * BackgroundSubscriptionPollingJob 
 * 
 * Runs in the background, checks all subscriptions whose update schedule is due,
 * downloads and stores new feed content, and reschedules itself for the next
 * subscription that needs updating.
 */
public class BackgroundSubscriptionPollingJob extends AbstractFeedsJob{

	/**
	 * Fully-qualified class name for logging
	 */
	private static final String CLASS_NAME = BackgroundSubscriptionPollingJob.class.getName();
	
	/**
	 * Reference to the shared logging helper
	 */
	private static LoggingHelper _loggingHelper = null;

	/**
	 * Get reference to shared logging helper
	 */
	private LoggingHelper getLogger(){
		if ( _loggingHelper == null )
			_loggingHelper = new LoggingHelper(BackgroundSubscriptionPollingJob.class.getPackage().getName());
		return _loggingHelper;
	}

	/**
	 * BackgroundSubscriptionPollingJob object constructor
	 */
	public BackgroundSubscriptionPollingJob(IJobChangeListener l,IModelAdapter ma){
		super("Feed Reader Background Polling Job",ma,l);	// call parent constructor
		// Must follow super(), which set INTERACTIVE. LONG lets this poll yield to the other feed
		// jobs.
		this.setPriority(Job.LONG);	// set job priority lower than the default used by the other feed jobs
	}
			
	/**
	 * Main work of the job (ie, that which is run asynchronously)
	 * @param pm a monitor for showing progress in the UI 
	 */
	private void pollSubscriptions(IProgressMonitor pm){
		IFeedSubscription[] 						allSubscriptions = null;
		File 										f = null;
		INetworkOperationResponse 					networkOperationResponse = null;
		IFeedChannel 								feedChannel = null;
		IParsingOperationResponse 					fcpr = null;
		IPersistenceOperationSaveContentResponse 	savePersistenceResponse = null;
		IFeedItem[] 								newFeedItems = null;
		// Holds new items for one subscription at a time. It is cleared after each subscription's
		// items reach the content model, so the status count below is per subscription.
		Vector 										uiFeedTableItemVector = new Vector(10);		
		FeedContentViewItem[] 						ftvi = null;
		URL 										feedURL = null;
		long 										currentSystemTime = 0;
		long 										nextScheduledUpdateTime = 0;
		long 										feedLastPolledTime = 0;
		boolean 									isRefreshTableNeeded = false;
		String 										rslt = null;
		Date 										lastModified;
		
		// regardless of outcome leave method via "finally" so 
		// we see where this method starts and ends in the trace
		try{
			getLogger().logTraceEnter(CLASS_NAME,"pollSubscriptions");
			// Get a list of all subscriptions, this may be 0 
			allSubscriptions = this.getModelAdapter().getAllSubscriptions();
			// if the are no subscriptions, exit job
			if ( allSubscriptions == null ){
				if(getLogger().isLoggable(Level.FINEST))
					getLogger().logFinest(CLASS_NAME,
							"pollSubscriptions",
							"No subscriptions, exiting background polling job",
							null);
				
				return;
			}
			if(getLogger().isLoggable(Level.FINEST)){
				String[] insertVals = new String[1];
				insertVals[0] = Integer.toString(allSubscriptions.length);
				getLogger().logFinest(CLASS_NAME,
									"pollSubscriptions",
									"Checking {0} subscriptions",
									insertVals);
			}
			// Each subscription has its own try block, so one failure is logged and the remaining
			// subscriptions are still polled.
			for ( int j = 0 ; j < allSubscriptions.length ; j++ ){
				try{

					// Leaving the loop here still runs the table refresh and the outer finally, so a
					// cancelled run reschedules itself from the subscriptions' current dates.
					if(pm.isCanceled()){
						break;
					}

					// Subscriptions set to manual update are not polled in the background
					if (allSubscriptions[j].getUpdateSchedule() == ContentUpdateSchedule.MANUAL){
						if(getLogger().isLoggable(Level.FINEST)){
							String[] insertVals = new String[2];
							insertVals[0] = allSubscriptions[j].getTitle();
							insertVals[1] = allSubscriptions[j].getSubscriptionKey().toString();
							this.getLogger().logFinest(CLASS_NAME,
									"pollSubscriptions",
									"Skipping subscription \"{0}\" is set to manual update, sub key: {1} ",
									insertVals);							
						}
						continue;
					}
					// Sampled per subscription because earlier downloads may take a while. This
					// same value is stored as the last polled date.
					currentSystemTime = System.currentTimeMillis();
					feedLastPolledTime = allSubscriptions[j].getFeedLastPolledDate();
					// For example, last polled at 1,000,000 plus a schedule of 3,600,000 ticks
					// gives 4,600,000, which is compared directly with currentTimeMillis().
					nextScheduledUpdateTime = feedLastPolledTime + allSubscriptions[j].getUpdateSchedule().toTimerTicks();
					if (getLogger().isLoggable(Level.FINEST)){
						Object[] insertVals = new Object[2];
						insertVals[0] = new Date(currentSystemTime);
						insertVals[1] = new Date(nextScheduledUpdateTime);
						getLogger().logFinest(CLASS_NAME, 
											"pollSubscriptions",
											"system time {0}, next time {1}", 
											insertVals);						
					}
					// if this subscription has been polled before and it is not yet time to poll it again, skip it 
					if ( (feedLastPolledTime != 0 ) && ( currentSystemTime < nextScheduledUpdateTime )){						
						// If the clock now reads earlier than the last poll, the interval is not
						// trusted and the feed is polled anyway.
						if((currentSystemTime >= feedLastPolledTime)){
							if(getLogger().isLoggable(Level.FINEST)){
								Object[] insertVals = new Object[4];
								insertVals[0] = allSubscriptions[j].getTitle();
								insertVals[1] = new Date(feedLastPolledTime);
								insertVals[2] = new Date(feedLastPolledTime + allSubscriptions[j].getUpdateSchedule().toTimerTicks());
								insertVals[3] = allSubscriptions[j].getSubscriptionKey().toString();								 
								getLogger().logFinest(CLASS_NAME,
										"pollSubscriptions",
										"Skipping subscription \"{0}\" it was last polled on {1}, next scheduled update is {2}, sub key: {3} ",
										insertVals);
							}
							continue;
						}
					}
					if(getLogger().isLoggable(Level.FINEST)){
						Object[] insertVals = new Object[4];
						insertVals[0] = allSubscriptions[j].getTitle();
						insertVals[1] = new Date(feedLastPolledTime);
						insertVals[2] = new Date(feedLastPolledTime + allSubscriptions[j].getUpdateSchedule().toTimerTicks());
						insertVals[3] = allSubscriptions[j].getSubscriptionKey().toString();
						this.getLogger().logFinest(CLASS_NAME,
								"pollSubscriptions",
								"Polling subscription \"{0}\", it was last polled on {1} and is scheduled to run on {2} sub key: {3} ",
								insertVals);
					}
					// Set all criteria we need to request the XML feed over HTTP to a local file					
					feedURL = allSubscriptions[j].getFeedURL();					
					// get a temp file
					f = this.getModelAdapter().createTempFile();
					// get the network file, the networkOperationResponse will hold the HTTP return code and last-modified response header
					networkOperationResponse = getNetworkFileModifiedAfter(allSubscriptions[j],f,pm);
										
					if ( networkOperationResponse.getOperationResult() ){
						if ( networkOperationResponse.getIsModified() == false ){
							if(getLogger().isLoggable(Level.FINEST)){
								String[] insertVals = new String[2];
								insertVals[0] = allSubscriptions[j].getTitle();
								insertVals[1] = allSubscriptions[j].getSubscriptionKey().toString();
								this.getLogger().logFinest(CLASS_NAME,
										"pollSubscriptions",
										"Feed for subscription \"{0}\" has not been modified, sub key: {1} ",
										insertVals);
							}
							// even if the feed has not been modified we consider it "polled", for the purpose of auto-polling we set 
							// this to now
							allSubscriptions[j].setFeedLastPolledDate(currentSystemTime);							
							this.getModelAdapter().saveFeedSubscription(allSubscriptions[j]);
							if ( f != null)
								if(f.exists())
									f.delete();
							continue;
						}
						// With no Last-Modified header the response reports 0. The download time
						// is used instead, so later requests send a non-zero date.
						if (networkOperationResponse.getLastModifed() == 0){
							lastModified = new Date();
						}else{
							lastModified = new Date(networkOperationResponse.getLastModifed());
						}
						fcpr = this.getModelAdapter().parseLocalFeedFile(f,pm);
						// if we couldn't parse this file, abort
						if ( fcpr.getOperationResult() == false ){
							Object[] insertVals = new Object[3];					
							insertVals[0] = f.toURL().toString();
							insertVals[1] = feedURL.toString();
							insertVals[2] = allSubscriptions[j].getSubscriptionKey().toString(); 
							rslt = NLS.bind(JobMessages.error_job_unable_to_parse_feed, insertVals);							
							// A parse failure is recorded as a poll, so the feed is retried only
							// after its normal interval.
							allSubscriptions[j].setFeedLastPolledDate(currentSystemTime);
							allSubscriptions[j].setLastStatusMessage(rslt);
							this.getModelAdapter().saveFeedSubscription(allSubscriptions[j]);
							if ( f != null)
								if(f.exists())
									f.delete();
							continue;
						}
						feedChannel = fcpr.getFeedChannel();
						// Save the channel to persistent storage
						savePersistenceResponse = this.getModelAdapter().saveFeedContent(allSubscriptions[j].getSubscriptionKey(), feedChannel,f,pm);
						// Both dates are updated even when no new items came back. They are
						// persisted by the save after this block.
						allSubscriptions[j].setFeedLastPolledDate(currentSystemTime);
						allSubscriptions[j].setFeedLastModfiedDate(lastModified.getTime());
						// Get the items that were newly added by this save
						newFeedItems = savePersistenceResponse.getNewItems(); 
						// A null array skips the model update and leaves the previous status
						// message in place.
						if ( newFeedItems != null ){						
							if(getLogger().isLoggable(Level.FINEST)){
								String[] insertVals = new String[3];
								insertVals[0] = allSubscriptions[j].getTitle();
								insertVals[1] = Integer.toString(newFeedItems.length);
								insertVals[2] = allSubscriptions[j].getSubscriptionKey().toString();
								this.getLogger().logFinest(CLASS_NAME,
										"pollSubscriptions",
										"Feed for subscription \"{0}\" has {1} new items, sub key: {2} ",
										insertVals);							
							}
							// add all new items to the vector
							for ( int x = 0 ; x < newFeedItems.length ; x++){
								uiFeedTableItemVector.add(new FeedContentViewItem(newFeedItems[x],allSubscriptions[j].getSubscriptionKey(),this.getModelAdapter().getModelAdapterInstanceID()));
							}
							if(uiFeedTableItemVector.size() > 0 ){
								ftvi = new FeedContentViewItem[uiFeedTableItemVector.size()];
								uiFeedTableItemVector.copyInto(ftvi);								
								// Items go into the model now. The table refresh waits for one UI
								// job after the loop.
								this.getModelAdapter().getFeedContentModel().updateItems(ftvi);
								isRefreshTableNeeded = true;
							}
							Object[] insertVals = new Object[1];						
							insertVals[0] = Integer.toString(uiFeedTableItemVector.size());
							rslt = NLS.bind(JobMessages.status_job_new_items_downloaded, insertVals);
							allSubscriptions[j].setLastStatusMessage(rslt);
							// clear the feed content table vector
							uiFeedTableItemVector.clear();
						}
						// Saved whether or not new items arrived, so the updated dates are
						// persisted.
						this.getModelAdapter().saveFeedSubscription(allSubscriptions[j]);
						if ( f != null){
							if(f.exists()==true){
								f.delete();
							}
						}						
					}else{	
							Object[] insertVals = new Object[2];
							insertVals[0] = feedURL.toString();
							insertVals[1] = allSubscriptions[j].getSubscriptionKey().toString();
							rslt = NLS.bind(JobMessages.error_job_unable_to_get_feed, insertVals);
							if ( getLogger().isLoggable(Level.FINEST)){
								getLogger().logFinest(CLASS_NAME
									, "pollSubscriptions", rslt, null);
							}			
							// A network failure also counts as a poll, so the feed is not retried
							// until its interval passes.
							allSubscriptions[j].setFeedLastPolledDate(currentSystemTime);
							allSubscriptions[j].setLastStatusMessage(rslt);
							this.getModelAdapter().saveFeedSubscription(allSubscriptions[j]);
							if ( f != null){
								if(f.exists()== true)
									f.delete();						
							}
					}
				}catch ( Exception ee ){					
					getLogger().printStackTrace(CLASS_NAME,"pollSubscriptions",ee);
					if ( f != null && f.exists())
						f.delete();
					// A failed poll still counts as a poll, so the feed waits for its normal interval.
					try{
						allSubscriptions[j].setFeedLastPolledDate(System.currentTimeMillis());
						this.getModelAdapter().saveFeedSubscription(allSubscriptions[j]);
					}catch ( Exception se ){
						getLogger().printStackTrace(CLASS_NAME,"pollSubscriptions",se);
					}
				}
			}//end of for loop
			// One refresh covers every subscription that produced items in this run.
			if(isRefreshTableNeeded == true){
				RefreshTablesUIJob rtuj = new RefreshTablesUIJob(this.getModelAdapter(),null);
				rtuj.schedule();
			}
		}catch ( Exception e ){
			getLogger().printStackTrace(CLASS_NAME,"pollSubscriptions",e);
		}finally{
			// once we've finished all work, calculate next schedule for the 
			// background job 
			if ( allSubscriptions != null ){
				// A negative value means at least one feed is overdue, so the job runs again at
				// once. A value of exactly 0 leaves the job unscheduled.
				long timeTillNextJobExecution = calculateNextPollTime(allSubscriptions);
				if(timeTillNextJobExecution < 0)
					this.schedule(0);
				else if(timeTillNextJobExecution > 0)
					this.schedule(timeTillNextJobExecution);
			}
			getLogger().logTraceExit(CLASS_NAME,"pollSubscriptions");
		}
	}

	/**
	 * Blocks until the credential prompt has finished, then repeats the request once against the
	 * subscription's own URL.
	 */
	private INetworkOperationResponse handleUnauthorized(IFeedSubscription fs, File f, IProgressMonitor pm){
		INetworkOperationResponse opResponse = null;
		if(getLogger().isLoggable(Level.FINEST))
			getLogger().logFinest(CLASS_NAME, "handleUnauthorized", "First http request was unauthorized.", new Object[0]);
		promptForCredentials(fs);
		opResponse = this.getModelAdapter().getNetworkFileModifiedAfter(fs.getFeedURL(), f, fs.getFeedLastModfiedDate(), pm);
		return opResponse;
	}
	
	/**
	 * Requests the redirect target with the subscription's last-modified date. The subscription's
	 * URL is not changed here, so later polls start from the original URL again.
	 */
	private INetworkOperationResponse handleRedirect(URL redirectURL, IFeedSubscription fs, File f, IProgressMonitor pm){
		INetworkOperationResponse opResponse = null;
		if(getLogger().isLoggable(Level.FINEST)){
			Object[] insertVals = new Object[2];
			insertVals[0] = fs.getFeedURL();
			insertVals[1] = redirectURL;
			getLogger().logFinest(CLASS_NAME, "handleRedirect", "The URL {0} has been redirected to {1}", insertVals);
		}
		opResponse = this.getModelAdapter().getNetworkFileModifiedAfter(redirectURL, f, fs.getFeedLastModfiedDate(), pm);
		return opResponse;
	}
	
	/**
	 * Follows up to 20 redirect or credential rounds. Any other code, a redirect without a target,
	 * or a 401 repeated after prompting ends the loop with that response.
	 */
	private INetworkOperationResponse getNetworkFileModifiedAfter(IFeedSubscription fs, File f, IProgressMonitor pm){
		INetworkOperationResponse opResponse = null;
		// Passing the stored last-modified date lets the server answer not-modified.
		opResponse = this.getModelAdapter().getNetworkFileModifiedAfter(fs.getFeedURL(), f, fs.getFeedLastModfiedDate(), pm);
		int iterations = 0;
		int response_code;
		// loop logic is as follows, we try to get the feed using the http response code to govern
		// the logic of the loop,
		// we exit if:
		// 		we encounter a http response code which we don't have a way to handle 
		//		we encounter too many consecutive attempts to retry
		//		the credentials are still rejected after prompting the user
		//		we exit generally if the logic succeeded
		while(iterations < 20){
			response_code = opResponse.getReturnCode();
			if(getLogger().isLoggable(Level.FINEST))
				getLogger().logFinest(CLASS_NAME, "getAndParseFeed", "HTTP RETURN CODE: "+response_code,null);
			switch(response_code){
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					opResponse = handleUnauthorized(fs,f,pm);
					// Stops after one prompt per poll rather than asking the user again in the
					// same run.
					if(opResponse.getReturnCode() == HttpURLConnection.HTTP_UNAUTHORIZED){
						return opResponse;	// give up if the credentials were still rejected
					}
					break;
				case HttpURLConnection.HTTP_MOVED_PERM:
				case HttpURLConnection.HTTP_MOVED_TEMP:
				case HttpURLConnection.HTTP_SEE_OTHER:
				// HttpURLConnection defines no constant for 307, hence the literal.
				case 307:	// temporary redirect
					if(opResponse.getRedirectURL() != null){
						opResponse = handleRedirect(opResponse.getRedirectURL(),fs,f,pm);
					}else
						return opResponse;	
					break;
				default:
					return opResponse;
			}
			iterations++;	// increment the iterations count
		} 
		// Reached only after 20 rounds. The response may still be a redirect or a 401.
		return opResponse; // if the ordinary return logic failed, just return last seen response 
	}
	
	private void promptForCredentials(IFeedSubscription fs){
		FeedAuthenticationUIJob fauj = null;
		try{
			fauj = new FeedAuthenticationUIJob(new FeedsJobListener(),this.getModelAdapter(),ModelMessages.GetAndParseFeed_get_login_job, fs.getFeedURL(), fs.getTitle());
			fauj.schedule();
			// join() holds this background job until the UI job ends. Errors are only logged, and
			// the retry in handleUnauthorized still proceeds.
			fauj.join();	// must wait for user to enter credentials
		}catch(Exception e){			
			getLogger().printStackTrace(CLASS_NAME,"promptForCredentials",e);
		}
	}
	/**
	 * calculateNextPollTime
	 * 
	 * The next schedule job will run once this job retrieves the next feed requiring content update
	 * In order to calculate when that next update may occur, we scan all subscriptions and find 
	 * the one that will be updated next. We then return the duration in time between now
	 * and that update. If this duration is less than 0, we've missed this scheduled update so we schedule 
	 * this job immediately.
	 * 		System Time is given by System.currentTimeMillis.
	 * 		Next scheduled poll time is given by the following:
	 * 			lastFeedPollTime + feed_subscription.update_frequency		
	 * 	 
	 */ 
	private long calculateNextPollTime(IFeedSubscription[] subscriptions){

		long 				currentSystemTime = 0;
		long 				earliestNextUpdateTime = 0;
		long 				nextJobSchedTime = 0;
		long 				changeJobScheduleTime = 0;
		Date 				new_date = null;
		long				timeTillNextJobExecution = 0;
		
		try {

			getLogger().logTraceEnter(CLASS_NAME, "calculateNextPollTime");
			currentSystemTime = System.currentTimeMillis();
			for ( int j = 0 ; j < subscriptions.length ; j++ ){
				// Skip this subscription if it's set to MANUAL for polling
				if ( subscriptions[j].getUpdateSchedule().equals(ContentUpdateSchedule.MANUAL)){ 
					continue;
				}
				changeJobScheduleTime = subscriptions[j].getFeedLastPolledDate() + subscriptions[j].getUpdateSchedule().toTimerTicks();
				// A value of 0 marks that no candidate has been seen yet.
				if ( earliestNextUpdateTime == 0 ){
					earliestNextUpdateTime = changeJobScheduleTime;
				} else{
					if ( changeJobScheduleTime < earliestNextUpdateTime ){
						earliestNextUpdateTime = changeJobScheduleTime;
					}
				}
			}
			if ( earliestNextUpdateTime != 0){ 
				nextJobSchedTime = earliestNextUpdateTime;
				timeTillNextJobExecution = nextJobSchedTime - currentSystemTime;	// we may expect this to be negative (if it is, job is scheduled immediately)				
				
				if(getLogger().isLoggable(Level.FINEST)){
					
					long	res = 0;
					// Overdue times are logged as now, since the job is then scheduled
					// immediately.
					if((timeTillNextJobExecution == 0) || (timeTillNextJobExecution <= 0)){
						res = currentSystemTime;
					}else{
						res = currentSystemTime + timeTillNextJobExecution;
					}
					
					new_date = new Date(res);					
					Object[] insertVals = new Object[1];
					insertVals[0] = new_date.toString();
					getLogger().logFinest(CLASS_NAME, "calculateNextPollTime", "Next polling time {0}", insertVals);
				}
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME,"calculateNextPollTime",e);
		}finally{
			getLogger().logTraceExit(CLASS_NAME, "calculateNextPollTime");
		}
		return timeTillNextJobExecution;
	}
		
	/**
	 * Run the background polling job
	 */
	public IStatus run(final IProgressMonitor pm ){		
		// Failures are logged inside pollSubscriptions, which also handles rescheduling, so this
		// always reports OK.
		this.pollSubscriptions(pm);
		return Status.OK_STATUS;
	}
}
