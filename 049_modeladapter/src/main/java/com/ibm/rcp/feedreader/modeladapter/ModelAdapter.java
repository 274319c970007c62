package com.ibm.rcp.feedreader.modeladapter;

import com.ibm.rcp.feedreader.core.internal.interfaces.IContentAge;
import com.ibm.rcp.feedreader.core.internal.interfaces.IContentUpdateSchedule;
import com.ibm.rcp.feedreader.core.internal.interfaces.ICredential;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedChannel;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItemLimits;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedLink;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkOperationResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.IParsingOperationResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceOperationSaveContentResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPresetSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPreviewWindowSize;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPurgeOperationResponse;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.main.FeedReaderMain;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedContentModel;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IFeedJobManager;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IModelAdapter;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIRefreshListener;
import com.ibm.rcp.feedreader.modeladapter.interfaces.IUIResources;
import com.ibm.rcp.feedreader.modeladapter.jobs.FeedJobManager;
import com.ibm.rcp.feedreader.modeladapter.model.FeedContentModel;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * Implements the IModelAdapter interface.<br>
 * <br>
 */
public class ModelAdapter implements IModelAdapter {

	/**
	 * Passed with each method name to the trace and stack-trace calls, so log entries name this
	 * class.
	 */
	private static final String CLASS_NAME = ModelAdapter.class.getName();
	/**
	 * Shared by all adapter instances; created on first use by getLogger and never reset.
	 */
	private static LoggingHelper _loggingHelper = null;

	public static final String PLUGIN_ID = "com.ibm.rcp.feedreader.modeladapter"; //$NON-NLS-1$

	/**
	 * Stored exactly as given, null included; ModelAdapterFactory caches the adapter under this
	 * same string.
	 */
	protected String _adapterInstanceID = null;
	/**
	 * Null until initUIResources is called, and set back to null by dispose.
	 */
	protected IUIResources _uiResources = null;

	/**
	 * Member variables section
	 */
	protected FeedReaderMain _frm = null;
	/**
	 * Null until getJobManager first runs; read it through that getter, not directly.
	 */
	protected FeedJobManager _jobManager = null;
	/**
	 * Null until getFeedContentModel first runs; read it through that getter, not directly.
	 */
	protected FeedContentModel _feedContentModel = null;
	/**
	 * Null until setUIRefreshListener is called; this class only stores and returns it.
	 */
	protected IUIRefreshListener _uiRefreshListener = null;

	/**
	 * Get the logger
	 * @return LoggingHelper
	 */
	private static LoggingHelper getLogger()
	{
			// The logger is named after the package, not the class, so it is the same name
			// ModelAdapterFactory uses.
			if (_loggingHelper == null)
			{
				_loggingHelper = new LoggingHelper(ModelAdapter.class.getPackage().getName());
			}
		
		return _loggingHelper;
	}
	
	/**
	 * Protected, so code outside this package can only construct an adapter through a subclass;
	 * within the package the factory creates them.
	 */
	protected ModelAdapter(String adapterInstanceID)
	{
		_adapterInstanceID = adapterInstanceID;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rcp.feedreader.uiadapter.interfaces.IModelAdapter#dispose()
	 */
	public void dispose()
	{
		// FeedReaderMain is disposed before the UI resources. If none was created yet,
		// getFeedReaderMain creates one here only to dispose it. initUIResources must have been
		// called first, or the next line throws NullPointerException.
		getFeedReaderMain().dispose();
		this.getUIResources().dispose();
		// Cleared so a later getUIResources returns null instead of the disposed resources. The
		// job manager and content model are left as they are.
		_uiResources = null;

	}
	
	public void setUIRefreshListener (IUIRefreshListener listener)
	{
		_uiRefreshListener = listener;
	}
	
	public IUIRefreshListener getUIRefreshListener( )
	{
		return _uiRefreshListener;
	}
	
	/**
	 * Returns an instance of FeedReaderMain
	 * @return FeedReaderMain
	 */
	public FeedReaderMain getFeedReaderMain()
	{
		// Created on the first call. Every delegating method below goes through this getter, so
		// they all share one FeedReaderMain for the adapter's lifetime.
		if (_frm == null)
		{
			_frm = new FeedReaderMain();
		}
		return _frm;
	}

	/**
	 * Returns the feed job manager
	 *<br>
	 * @return IFeedJobManager the job manager
	 */
	public IFeedJobManager getJobManager()
	{
		if (_jobManager == null)
		{
			// Built with this adapter as its argument on the first call; later calls return the
			// same instance.
			_jobManager = new FeedJobManager(this);
		}
		return _jobManager;
	}

	
	public String getModelAdapterInstanceID()
	{
		return _adapterInstanceID;
	}
	
	/**
	 * Returns an instance of FeedContentModel
	 * @return FeedContentModel
	 */
	public IFeedContentModel getFeedContentModel()
	{
		if (_feedContentModel == null)
		{
			// Built with this adapter as its argument on the first call; later calls return the
			// same instance.
			_feedContentModel = new FeedContentModel(this);
		}
		return _feedContentModel;
	}

	/**
	 * Return an array of all the IFeedSubscription objects 
	 * @return IFeedSubscription[] an array of all the IFeedSubscription objects contained in the adapter.  May be null.
	 */
	public IFeedSubscription[] getAllSubscriptions( ) {

		final String METHOD_NAME = "refreshAllSubscriptions";
		// Stays null if the call below throws. The exception is logged and not rethrown, so
		// callers see only a null array. The finally block logs the trace exit on every path,
		// including the early return.
		IFeedSubscription[] allFeedSubscriptions = null;
		try
		{
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);

			allFeedSubscriptions = getFeedReaderMain().getAllFeedSubscriptions();
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
			return allFeedSubscriptions;
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
		}

		return allFeedSubscriptions;

	}


	/**
	 * 
	 * @param feedSubscription an IFeedSubscription object
	 * @return true if saved successfully, false if not
	 */
	public boolean saveFeedSubscription(IFeedSubscription feedSubscription) {
		
		return getFeedReaderMain().saveFeedSubscription(feedSubscription);
	}
	
	/** 
	 * Saves an IFeedSubscription object with properties that are specified by parameter values
	 * 
	 * @param feedKey existing IFeedSubscriptionKey, pass in null if this is a new subscription 
	 * @param feedName property - name of subscription
	 * @param feedDescription property - description of the feed.  This value may be null.
	 * @param feedURL property - url
	 * @param contentUpdateSchedule property - schedule for the next content update for this subscription
	 * @param contentAge property - determines the cached content age
	 * @param active property - active to be updated during the next scheduler update interval
	 * @param alerts property - alerts active
	 * @param userName property - user name required for basic authentication.  This value may be null.
	 * @param password property - password required for basic authentication.  This value may be null.
	 * @param lastChecked property - last check system time for this feed
	 * @param lastUpdated property - last updated system time for this feed
	 * @param category property - category associated with this feed.  This value may be null.
	 * @param faviconFile property - The favicon associated with this feed
	 * @return IFeedSubscription object with updated properties or null if not saved successfully
	 */
	public IFeedSubscription saveFeedSubscription(IFeedSubscriptionKey feedKey, String feedName, String feedDescription, URL feedURL, 
			IContentUpdateSchedule contentUpdateSchedule, IContentAge contentAge, boolean active, boolean alerts, 
			String userName, String password, long lastChecked, long lastUpdated, String category, File faviconFile) {
		
		final String METHOD_NAME = "saveFeedSubscription";
		IFeedSubscription updatedFeedSubscription = null;
		try
		{
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);

			// If this save throws, the background job is not rescheduled and null is returned.
			updatedFeedSubscription = 	getFeedReaderMain().saveFeedSubscription(feedKey, feedName, feedDescription, feedURL, 
					contentUpdateSchedule, contentAge, active, alerts, userName, password, lastChecked, lastUpdated, 
					category, faviconFile); 
			// Runs only after the save has returned. If rescheduling throws, the subscription that
			// was already saved is still returned.
			getJobManager().rescheduleBackgroundJob();

		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
			return updatedFeedSubscription;
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
		}

		return updatedFeedSubscription;

	}
	
	/** 
	 * A method that creates an IFeedSubscription object with properties that are specified by parameter values
	 * 
	 * @param feedName property - name of subscription
	 * @param feedDescription property - description of the feed.  This value may be null.
	 * @param feedURL property - url
	 * @param contentUpdateSchedule property - schedule for the next content update for this subscription
	 * @param contentAge property - determines the cached content age
	 * @param active property - active to be updated during the next scheduler update interval
	 * @param alerts property - alerts active
	 * @param userName property - user name required for basic authentication.  This value may be null.
	 * @param password property - password required for basic authentication.  This value may be null.
	 * @param saveFile a temporary file containing the preview content (not used by this implementation)
	 * @param faviconFile property - The favicon associated with this feed
	 * @return IFeedSubscription object with updated properties or null if not saved successfully
	 */
	public IFeedSubscription createFeedSubscription(String feedName,
			String feedDescription, URL feedURL,
			IContentUpdateSchedule contentUpdateSchedule,
			IContentAge contentAge, boolean active, boolean alerts,
			String userName, String password, File saveFile, File faviconFile) {

		final String METHOD_NAME = "createFeedSubscription";
		// Unlike saveFeedSubscription, creation does not reschedule the background job. Null is
		// returned if FeedReaderMain throws.
		IFeedSubscription feedSubscription = null;
		try
		{
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);

			feedSubscription = getFeedReaderMain().createFeedSubscription(feedName, feedDescription, feedURL,
					contentUpdateSchedule, contentAge, active, alerts, userName, password, faviconFile);
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
			return feedSubscription;
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
		}

		return feedSubscription;
	}


	/**
	 * Overrides which welcome page URL to display.
	 * @return URL to welcome page to display as a String or null.
	 */
	public String getWelcomePageOverrideURL() {

		final String METHOD_NAME = "getWelcomePageOverrideURL";
		// Null if the call below throws; the exception is logged, not rethrown.
		String URLstring = null;
		try
		{
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);
			URLstring = getFeedReaderMain().getWelcomePageURL();
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
			return URLstring;
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
		}

		return URLstring;
	}


	/**
	 * Handles whether to display the welcome page when the application initially starts up
	 * @return indicates whether the welcome page should be displayed on startup.
	 */
	public boolean getDisplayWelcomePage() {
		return getFeedReaderMain().getDisplayWelcomePage();
	}
	
	/**
	 * Sets the indicator of whether to display the welcome page at startup 
	 * @param displayWelcomePage indicates whether the welcome page should be displayed on startup.
	 */
	public void setDisplayWelcomePage(boolean displayWelcomePage) {
		getFeedReaderMain().setDisplayWelcomePage(displayWelcomePage);
	}


	/**
	 * Performs any necessary initialization before UI construction for the adapter.
	 */
	public void initialize()
	{
		getFeedReaderMain().initialize();
	}

	/**
	 * @param feedFile File to be parsed for feed data.
	 * @param monitor The IProgressMonitor that is used to show the progress for the operation.
	 * @return IParsingOperationResponse containing the results of the parsing operation.  May be null if operation fails.
	 */
	public IParsingOperationResponse parseLocalFeedFile(File feedFile, IProgressMonitor monitor )
	{

		// Null on any failure, including a null feedFile, because the NullPointerException from
		// toURL is raised inside the try and swallowed. No trace enter or exit is logged here.
		IParsingOperationResponse parsingOperationResponse = null;
		try
		{
			parsingOperationResponse = getFeedReaderMain().parseFeed(feedFile.toURL(),monitor );
		}
		catch(Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, "parseLocalFeedFile", e);
		}	
		return parsingOperationResponse;
	}


	/**  
	 * Saves a feed favicon file for future retrieval through the getFeedFavoriteIcon API 
	 * @param subscriptionKey existing IFeedSubsriptionKey for which to save favicon file
	 * @param faviconFile file containing the favicon
	 * @return boolean indicating whether the save was successful
	 */
	public boolean saveFeedFavoriteIcon(IFeedSubscriptionKey subscriptionKey, File faviconFile) {
		return getFeedReaderMain().saveFeedFavoriteIcon(subscriptionKey, faviconFile);
	}


	/**
	 * Creates and returns an empty temp file to be used for temporarily storing feed content.  
	 * @return File
	 */
	public File createTempFile() {
		return getFeedReaderMain().createTempFile();
	}

	/**
	 * Fetches a network resource.  Retrieves a resource identified by the given URL and stores it in
	 * a temp file.  Caller is responsible for disposing temp file when no longer needed.
	 * @param wsdlURL URL to get the resource from
	 * @param currentFeedFile file containing the current feed content (if any).
	 * @return INetworkOperationResponse
	 * @param monitor used to show progress 
	 */
	public INetworkOperationResponse getNetworkFile(URL wsdlURL, File currentFeedFile, IProgressMonitor monitor)
	{
		return getFeedReaderMain().getNetworkFile(wsdlURL, currentFeedFile, monitor);
	}

	/**
	 * Fetches a network resource if it has been modified since the given date.<br>
	 * Retrieves a resource identified by the given URL and stores it in
	 * a temp file if the given date is older than the last update date of the resource.</br> 
	 * Caller is responsible for disposing temp file when no longer needed.
	 * @param wsdlURL URL to get the resource from
	 * @param currentFeedFile file containing the current feed content (if any).
	 * @param date the date for which the resource last updated date will be compared.
	 * @param monitor used to show progress 
	 * @return INetworkOperationResponse
	 */
	public INetworkOperationResponse getNetworkFileModifiedAfter(URL wsdlURL,
			File currentFeedFile, long date, IProgressMonitor monitor)  {
		return getFeedReaderMain().getNetworkFileModifiedAfter(wsdlURL, currentFeedFile, date, monitor);
	}

	/**
	 * @return an array of all of the IFeedSubscriptionKey objects associated with the model adapter
	 */
	public IFeedSubscriptionKey[] getAllSubscriptionKeys() {

		return getFeedReaderMain().getAllSubscriptionKeys();
	}

	/** 
	 * returns an array of IFeedSubscription objects given an array of IFeedSubscriptionKey objects
	 * 
	 * @param subscriptionKeys an array of IFeedSubscriptionKey objects
	 * @return an array of IFeedSubscription objects that correspond to the keys passed into the API.  The returned array may contain null
	 * elements for any keys that do not correspond to an existing IFeedSubscription object
	 */
	public IFeedSubscription[] getFeedSubscriptionsbyKey(
			IFeedSubscriptionKey[] subscriptionKeys) {
		return getFeedReaderMain().getFeedSubscriptionsbyKey( subscriptionKeys );
	}

	/**
	 * returns an IFeedSubscription object matching the passed in key
	 * 
	 * @param subscriptionKey the IFeedSubscriptionKey object to find
	 * @return IFeedSubscription object that corresponds to the key or null if none found
	 */
	public IFeedSubscription getFeedSubscriptionbyKey(
			IFeedSubscriptionKey subscriptionKey) {
		return getFeedReaderMain().getFeedSubscriptionbyKey( subscriptionKey );
	}
	
	/**
	 * Sets the UI resources for the model adapter to render itself.
	 */
	public synchronized void initUIResources(IUIResources uiResources)
	{
		// Replaces any earlier resources without disposing them. dispose() disposes only whichever
		// resources are set at that time.
		_uiResources = uiResources;
	}
	
	/**
	 * @return IUIResources Controls that are rendered by the model adapter.
	 */
	public IUIResources getUIResources()
	{
		return _uiResources;
	}


	/**
	 * Un-subscribes the IFeedSubscription objects matching the passed in list of IFeedSubscriptionKey objects
	 * @param feedKeys array of IFeedSubscriptionKeys to match against 
	 * @param jobListener listener notified of the unsubscribe job's changes
	 * @return boolean indicating whether the delete was requested successfully 
	 */
	public boolean unsubscribeFeedSubscriptions(IFeedSubscriptionKey[] feedKeys, IJobChangeListener jobListener) {

		final String METHOD_NAME = "unsubscribeFeedSubscription";
		boolean result = true;
		try
		{
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);

			//	 Kick off a job to unsubscribe feeds 
			getJobManager().createAndScehduleUnsubscribeFeedJob(feedKeys, jobListener);
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
			return false;
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
		}

		return result;
	}

	/** 
	 * Deletes the IFeedSubscription object matching the passed in key from the model
	 * @param feedKey the key to match against
	 * @return boolean indicating whether the delete was successful
	 */
	public boolean deleteFeedSubscription(IFeedSubscriptionKey feedKey) {
		return getFeedReaderMain().deleteFeedSubscription(feedKey);
	}

	/**
	 * Parses an HTML file for feed links 
	 * @param htmlFile an HTML file containing the feed links
	 * @param baseUrl the base url for resolving relative references in the file.  May be null.
	 * @return an array of IFeedLink objects with the corresponding href values that were found.  May be null if
	 * no feed links were found
	 */
	public IFeedLink[] parseHTMLFileForFeedLinks(File htmlFile, java.net.URL baseUrl) {
		return getFeedReaderMain().parseHTMLFileForFeedLinks(htmlFile, baseUrl);
	}


	/**
	 * Returns an array of IFeedSubscriptionKey objects that should be selected in the UI, to be used to support preserving the UI 
	 * state across restarts
	 * @return an array of IFeedSubscriptionKey objects that should be selected in the UI
	 */
	public IFeedSubscriptionKey[] getSelectedSubscriptions() {
		return getFeedReaderMain().getSelectedSubscriptions();
	}

	/** 
	 * Saves off of an array of IFeedSubscriptionKey objects that should be selected in the UI.  This API 
	 * should be used to support saving the previous selections across sessions
	 * 
	 * @param keys an array of IFeedSubscriptionKey objects that should be selected in the UI
	 */
	public void saveSelectedSubscriptions(IFeedSubscriptionKey[] keys) {
		getFeedReaderMain().saveSelectedSubscriptions(keys);
	}

	/**
	 * Returns a boolean indicating whether the root node  for all of the items should be selected in the UI, to be used to support 
	 * preserving the UI state across restarts
	 * @return true if the root node  for all of the items should be selected in the UI
	 */
	public boolean getIsAllSubscriptionsSelected() {
		return getFeedReaderMain().getIsAllSubscriptionsSelected();
	}


	/** 
	 * Saves a boolean indicating whether the root node  for all of the items should be selected in the UI.  This API 
	 * should be used to support saving the previous selections across sessions
	 * @param allSubscriptionsSelected boolean indicating whether the root feed node should be selected in the UI
	 */
	public void setIsAllSubscriptionsSelected( boolean allSubscriptionsSelected) {
		getFeedReaderMain().setIsAllSubscriptionsSelected( allSubscriptionsSelected);
	}

	/**  
	 * Returns the file that contains the favicon associated with the feed whose IFeedSubscriptionKey was passed in

	 * @param subscriptionKey identifies the feed with the favicon to return
	 * @return File contains the favicon for the feed.  May be null if one was not set
	 */
	public File getFeedFavoriteIcon(IFeedSubscriptionKey subscriptionKey) {
		return getFeedReaderMain().getFeedFavoriteIcon(subscriptionKey);

	}


	/** 
	 * Sets the state of the content view  
	 * @param state the state of the content view  
	 */
	public void setContentViewState(ContentViewState state) {
		
		// A null state throws inside the try and is logged, and nothing is saved.
		final String METHOD_NAME = "setContentViewState";
		try {
			// The boolean is stored as one of two strings. getContentViewState compares against
			// the same two strings, so change both methods together.
			String stateStr = "LIST_VIEWER";
			if ( state.getContentTreeViewActive() )
			{
				stateStr = "TREE_VIEWER";
			}
			getFeedReaderMain().saveActiveContentViewer(stateStr);

		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
		}

	}


	/**
	 * Returns the state of the content view presentation
	 * @return the state of the content view presentation
	 */
	public ContentViewState getContentViewState() {
        final String METHOD_NAME = "getContentViewState";
		String stateStr = null;
		// Created before the try, so a failed read still returns an object rather than null.
		ContentViewState state = new ContentViewState();
		try {
			stateStr = getFeedReaderMain().getActiveContentViewer();
			// A missing stored value defaults to the tree view. The match ignores case. A string
			// matching neither name leaves the state as the ContentViewState constructor set it.
			if ( stateStr == null )
			{
				state.setContentTreeViewActive();
			}
			else if ( stateStr.equalsIgnoreCase("TREE_VIEWER") )
			{
				state.setContentTreeViewActive();

			}
			else if ( stateStr.equalsIgnoreCase("LIST_VIEWER") )
			{
				state.setContentListViewActive();
			}
			
			return state;

		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
		}

		return state;
	}


	/** 
	 * Returns the stored list of IFeedItem objects for the IFeedSubscriptionKey that was passed in, as limited by 
	 * this feeds corresponding IContentAge value.
	 * 
	 * @param subscriptionKey input key corresponding to the list of items to load 
	 * @param monitor the IProgressMonitor to use to show the progress of this operation
	 * @return the list of IFeedItem objects for the feed that is associated with the key.  Will return null if the feed is empty or 
	 * not found. */
	public IFeedItem[] getOfflineFeedContentBySubscriptionKey( IFeedSubscriptionKey subscriptionKey, IProgressMonitor monitor ) {

		final String METHOD_NAME = "getOfflineFeedContentBySubscriptionKey";
		// Null if FeedReaderMain throws; the exception is logged and swallowed.
		IFeedItem[] allFeedItems = null;
		try
		{
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);

			allFeedItems = getFeedReaderMain().getOfflineFeedContentBySubscriptionKey( subscriptionKey,  monitor );
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
			return allFeedItems;
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
		}

		return allFeedItems;

	}


	/** returns the feed item unread mark values
	 * @param feedViewItems array of previously loaded IFeedContentViewItems for which to update read marks for
	 * @return boolean indicating whether the operation was successful
	 */
	public boolean updateUnreadMarks(IFeedContentViewItem[] feedViewItems) {
		final String METHOD_NAME = "updateUnreadMarks";
		// False if FeedReaderMain throws; the exception is logged and swallowed.
		boolean result = false;
		try
		{
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);

			result = getFeedReaderMain().updateUnreadMarks(feedViewItems);

		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
			return result;
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
		}
		
		return result;

	
	}

	/** Purges feed item caches for feed subscriptions that have more entries than the max feed item limit   
	 * 
	 * @param selectedFeeds an array of IFeedSubscription objects to perform the purge on
	 * @param maxFeedItemLimit max number of feed items that can be in the cache before being purged
	 * @param monitor the IProgressMonitor to use to show the progress of this operation
	 * @return IPurgeOperationResponse object containing the IFeedSubscription entries that were purged and the space saved (if any).
	 * May be null if the operation failed
	 */
	public IPurgeOperationResponse purgeOfflineContent(IFeedSubscription[] selectedFeeds, int maxFeedItemLimit, IProgressMonitor monitor) {

		final String METHOD_NAME = "purgeOfflineContent";
		// Null if FeedReaderMain throws, which callers cannot tell apart from a null response.
		IPurgeOperationResponse response = null;
		try
		{
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);

			response = getFeedReaderMain().purgeOfflineContent(selectedFeeds,  maxFeedItemLimit, monitor);
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
			return response;
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
		}

		return response;
	}

	/** Deletes cache content for a given IFeedSubscriptionKey object
	 * 
	 * @param subscriptionKey the IFeedSubscriptionKey object corresponding to the cache to delete
	 * @return boolean indicating whether the delete was successful
	 */
	public boolean deleteOfflineContent(IFeedSubscriptionKey subscriptionKey) {
		
		final String METHOD_NAME = "deleteOfflineContent";
		// False if FeedReaderMain throws; the exception is logged and swallowed.
		boolean result = false;
		try
		{
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);

			result = getFeedReaderMain().deleteOfflineFeedContent(subscriptionKey);
		}
		catch (Exception e)
		{
			getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
			return result;
		}
		finally
		{
			getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
		}

		return result;
	}
	
	/**
	 * Stores the user specified age of content that is cached.  
	 */
	public void saveContentAgePref(IContentAge contentAge)
	{
		getFeedReaderMain().saveContentAgePref(contentAge);

	}

	/**
	 * Gets the user specified age of content that is cached to be used as the defualt for new subscriptions 
	 * @return IContentAge current user specified content age default
	 */
	public IContentAge getContentAgePref()
	{
		return getFeedReaderMain().getContentAgePref();

	}

	/**
	 * Stores the user specified schedule in which cached content should be updated.  
	 */
	public void saveContentUpdateSchedulePref(IContentUpdateSchedule updateSchedule)
	{
		getFeedReaderMain().saveContentUpdateSchedulePref(updateSchedule);

	}

	/** 
	 * Gets the user specified schedule in which cached content should be updated.  
	 * @return IContentUpdateSchedule the update schedule to use to fetch new content
	 */
	public IContentUpdateSchedule getContentUpdateSchedulePref()
	{
		return getFeedReaderMain().getContentUpdateSchedulePref();

	}
	
	/**
	 * @return boolean indicating whether the product supports the ability to limit aged content in a feed subscription
	 */
	public boolean getAgedContentSupported()
	{
		return getFeedReaderMain().getAgedContentSupported();
	}
	
	/**
	 * @return boolean indicating whether the product supports showing alerts for feed subscription updates
	 */
	public boolean getAlertsSupported()
	{
		return getFeedReaderMain().getAlertsSupported();
	}

	/** provides the product with the ability to provide a delay before starting to launch the feed background job.
	 * @return the delay
	 */
	public long getInitialJobDelay()
	{
		return getFeedReaderMain().getInitialJobDelay();
	}

	/** Products may decide to expose or hide the 'Presets' button in the UI
	 * @return boolean indicating whether the product should display an 'Presets' action shortcut in the UI
	 */
	public boolean getDisplayPresetsAction()
	{
		return getFeedReaderMain().getDisplayPresetsAction();
	}

	/** Sets the state of the 'Presets' button in the UI
	 * @param displayPresetButton indicates whether the User has toggled the 'presets' action
	 */
	public void setDisplayPresetsAction(boolean displayPresetButton)
	{
		getFeedReaderMain().setDisplayPresetsAction(displayPresetButton);
	}

	/**
	 * Checks for duplicate feed subscriptions  
	 * @param url The url to check for 
	 * @return boolean indicating whether a duplicate feed exists
	 */
	public boolean checkforDuplicateFeedSubscription(java.net.URL url)
	{
		return getFeedReaderMain().checkforDuplicateFeedSubscription(url);
	}

	/** Sets whether a feed item preview should be displayed in the UI when selected in list of feed items
	 * @param display whether feed item preview should be displayed the UI 
	 */
	public void setDisplayPreviewWindow(boolean display)
	{
		getFeedReaderMain().setDisplayPreviewWindow(display);
	}
	
	/** Gets whether a feed item preview should be displayed in the UI when selected in list of feed items
	 * @return whether feed item preview should be displayed the UI 
	 */
	public boolean getDisplayPreviewWindow()
	{
		return getFeedReaderMain().getDisplayPreviewWindow();
	}
	
	/** Sets whether a feed item should be marked as read when selected in the list and when the entry is opened
	 * in the feed item preview window
	 * @param markAsRead whether the preview item should be marked as read in the UI 
	 */
	public void setMarkPreviewItemAsRead(boolean markAsRead)
	{
		getFeedReaderMain().setMarkPreviewItemAsRead(markAsRead);
	}
	
	/** Gets whether a feed item should be marked as read when selected in the list and when the entry is opened
	 * in the feed item preview
	 * @return Boolean indicating whether the preview item should be marked as read 
	 */
	public boolean getMarkPreviewItemAsRead()
	{
		return getFeedReaderMain().getMarkPreviewItemAsRead();
	}

	/**
	 * @return an array of IPresetSubscription objects
	 */
	public IPresetSubscription[] getPresetSubscriptions() {
		return getFeedReaderMain().getPresetSubscriptions();
	}

	/**
	 * The adapter is responsible for providing the style sheet location.
	 * @return a URL to the style sheet file used for showing the preview content
	 */
	public URL getPreviewWindowStyleSheetURL() {
		return getFeedReaderMain().getPreviewWindowStyleSheetURL();
	}

	/**
	 * This method holds both the width and the height of the preview window.
	 * @return IPreviewWindowSize object containing the width and height of the size of preview window
	 */
	public IPreviewWindowSize getPreviewWindowSize() {
		
		// Height is read before width, but PreviewWindowSize takes width first. For example,
		// height 300 and width 500 give new PreviewWindowSize(500, 300).
		FeedReaderMain feedReaderMain = getFeedReaderMain();
		int theHeight = feedReaderMain.getPreviewWindowHeight();
		int theWidth = feedReaderMain.getPreviewWindowWidth();
		return new PreviewWindowSize(theWidth, theHeight );
	}

	/**
	 * This method holds both limits - maximum limit and the minimum limit for the number of feed items for each channel that would be shown on the UI. 
	 * @return IFeedItemLimits object containing the minimum limit and maximum limit for the each channels.
	 */
	public IFeedItemLimits getFeedItemLimit() {
		
		// FeedItemLimits takes the minimum first and then the maximum, the reverse of the order in
		// which they are read here.
		FeedReaderMain feedReaderMain = getFeedReaderMain();
		int maxFeedItemLimit = feedReaderMain.getMaxFeedItemLimit();
		int minFeedItemLimit = feedReaderMain.getMinFeedItemLimit();
		return new FeedItemLimits( minFeedItemLimit, maxFeedItemLimit );
	}
	

	public void setMaxFeedItems(int maxFeedItems) {
		
			// The setter forwards to setMaxFeedEntries, while getMaxFeedItems reads through
			// getMaxFeedItems on FeedReaderMain.
			getFeedReaderMain().setMaxFeedEntries( 
				maxFeedItems);
		
	}
	
	public int getMaxFeedItems() {
		
		return   getFeedReaderMain().getMaxFeedItems();
		
	}
	
	/**
	 * Persists the size information of the preview window. 
	 * @param previewWindowSize object containing the width and height of the size of preview window
	 */
	public void setPreviewWindowSize(IPreviewWindowSize previewWindowSize) {
		
		// A null previewWindowSize throws here, before either dimension is stored. Height is
		// stored before width.
		FeedReaderMain feedReaderMain = getFeedReaderMain();
		int height = previewWindowSize.getHeight();
		int width = previewWindowSize.getWidth();
		
		feedReaderMain.setPreviewWindowHeight(height );
		feedReaderMain.setPreviewWindowWidth(width );
		
	}

	/**  
	 * Saves the content of the temp file as offline feed content stored against the passed in IFeedSubscriptionKey
	 * @param subscriptionKey existing IFeedSubscriptionKey for which to save content
	 * @param currentFeedChannel current feed channel corresponding to the subscription key
	 * @param saveFile temp file containing the content
	 * @param monitor the IProgressMonitor that is used to show the progress for the operation.
	 * @return IPersistenceOperationSaveContentResponse containing the result of the save 
	 */
	public IPersistenceOperationSaveContentResponse saveFeedContent(IFeedSubscriptionKey subscriptionKey, IFeedChannel currentFeedChannel, File saveFile, IProgressMonitor monitor)
	{

		return getFeedReaderMain().saveFeedContent(subscriptionKey, currentFeedChannel, saveFile, monitor);
	}


	/** Creates a user id / password credential
	 * 
	 * @param userName user name for the credential
	 * @param realm a string for identifying the realm
	 * @param password password for the user id
	 * @param url the URL associated with this credential
	 * @return a ICredential object populated with all of the input values.  This credential will not be persisted until the saveCredentials
	 * API is called
	 */
	public ICredential createCredential( String userName, String realm,
			char[] password, URL url) {

		return getFeedReaderMain( ).createCredential( userName, realm, password, url);
	}


	/** Gets all of the credentials associated with the adapter instance
	 * 
	 * @return an array of ICredentials containing all of the credentials
	 */
	public ICredential[] getAllCredentials() {
		
		return getFeedReaderMain( ).getAllCredentials( );
	}


	/** Saves the credentials to persistent storage
	 * 
	 * @param credential saves this credential
	 * @return boolean indicates whether save was successful
	 */
	public boolean saveCredentials(ICredential credential) {

		return getFeedReaderMain( ).saveCredentials( credential);
	}
	
	
	/** 
	 * Clears all of the cached subscription data, keeping any subscription entries, but clearing all of their cached data.
	 */
	public void clearSubscriptionCache()
	{
		// FeedReaderMain's cache is cleared first, then the content model's. The content model is
		// created here if it did not exist yet.
		getFeedReaderMain().clearSubscriptionCache( );
		getFeedContentModel().clearContentCache();
	}

	/** 
	 * @return A boolean to return whether navigation of links in feed preview view
	 * is allowed.
	 */
	public boolean getAllowPreviewLinkNavigation() {
		
		return getFeedReaderMain( ).getAllowPreviewLinkNavigation( );
	}
	
}
