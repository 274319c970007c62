package com.ibm.rcp.feedreader.modeladapter.interfaces;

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
import com.ibm.rcp.feedreader.main.FeedReaderMain;
import com.ibm.rcp.feedreader.modeladapter.ContentViewState;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * IModelAdapter specifies methods to be implemented by the model adapter.
 * Implementations of this interface associate with the model adapter factory.
 */
public interface IModelAdapter {
	
	/**
	 * This call has the model adapter release any resources and settings it
	 * created or initialized.
	 */
	public void dispose();
	
	/**
	 * This call will return a string describing this model adapter instance.
	 */
	public String getModelAdapterInstanceID();
	
	/**
	 * This call initializes the model adapter.
	 */
	public void initialize();
	
	/**
	 * Return the job manager associated with this model adapter.
	 * @return IFeedJobManager
	 */
	public IFeedJobManager getJobManager();

    /**
     * Return the feed content model associated with this model adapter.
     * @return IFeedContentModel
     */
    public IFeedContentModel getFeedContentModel();

    /**
     * Return the feed reader main associated with this model adapter.
     * @return FeedReaderMain
     */
    public FeedReaderMain getFeedReaderMain();
    
    /**
     * This call initializes the IUIResources instance used to
     * manage resource lifecycle for the UI.
     */
    public void initUIResources(IUIResources uiResources);
    
    /**
     * Return the UIResources associated with this model adapter.
     * @return IUIResources
     */
    public IUIResources getUIResources();
    
    /**
     * Set the IUIRefreshListener instance used for UI notification.
     * @param uiRefreshListener
     */
    public void setUIRefreshListener(IUIRefreshListener uiRefreshListener);
    
    /**
     * Return the UI refresh listener associated with this model adapter.
     * @return IUIRefreshListener
     */
    public IUIRefreshListener getUIRefreshListener();
    
    /**
     * Clear the subscription cache.
     */
    public void clearSubscriptionCache();
    
    /**
     * Save a feed subscription
     * @param feedSubscription
     * @return true if successful
     */
    public boolean saveFeedSubscription(IFeedSubscription feedSubscription);
    
    /**
     * Save a feed subscription
     * @param feedSubscriptionKey, title, description, feedURL, 
     * contentUpdateSchedule, contentAge, alertsEnabled, offlineContentEnabled, 
     * linkURL, iconURL, chronicleTime, lastPurged, cachedContent, cachedIconFile
     * returns IFeedSubscription represents the subscription created, null if not.
     */
    public IFeedSubscription saveFeedSubscription(
					IFeedSubscriptionKey feedSubscriptionKey,
					String title,
					String description,
					URL feedURL, 
					IContentUpdateSchedule contentUpdateSchedule,
					IContentAge contentAge,
					boolean alertsEnabled,
					boolean offlineContentEnabled, 
					String linkURL,
					String iconURL,
					long chronicleTime,
					long lastPurged,
					String cachedContent,
					File cachedIconFile);
    
    /**
     * Create a feed subscription
     * @param title, description, feedURL, 
     * contentUpdateSchedule, contentAge, alertsEnabled, offlineContentEnabled, 
     * linkURL, iconURL, selectedIconFile, currentFeedFile
     * returns IFeedSubscription represents the subscription 
     * created, null if not.
     */
    public IFeedSubscription createFeedSubscription(
					String title,
					String description,
					URL feedURL, 
					IContentUpdateSchedule contentUpdateSchedule,
					IContentAge contentAge,
					boolean alertsEnabled,
					boolean offlineContentEnabled, 
					String linkURL,
					String iconURL,
					File selectedIconFile,
					File currentFeedFile);
    
    /**
     * Return all saved subscriptions.
     * @return IFeedSubscription[]
     */
    public IFeedSubscription[] getAllSubscriptions();
    
    /**
     * Return associated subscriptions with passed keys.
     * @param keys
     * @return IFeedSubscription[]
     */
    public IFeedSubscription[] getFeedSubscriptionsbyKey(IFeedSubscriptionKey[] keys);
    
    /**
     * Return associated subscription with passed key.
     * @param key
     * @return IFeedSubscription
     */
    public IFeedSubscription getFeedSubscriptionbyKey(IFeedSubscriptionKey key);
    
    /**
     * Return all managed subscription keys.
     * @return IFeedSubscriptionKey[]
     */
    public IFeedSubscriptionKey[] getAllSubscriptionKeys();
    
    
    /**
     * Return the feed favorite icon based on the passed key.
     * @param key
     * @return File representing the location for this icon, null if not.
     */
    public File getFeedFavoriteIcon(IFeedSubscriptionKey key);

    /**
     * Unsubscribing feed subscriptions indicated by the input subscriptions. The Job that
     * performs this operation will send notification of completion with the passed
     * IJobChangeListener
     * @param keysToUnsubscribe
     * @param listener
     */
    public boolean unsubscribeFeedSubscriptions(IFeedSubscriptionKey[] keysToUnsubscribe, IJobChangeListener listener);
    
    /**
     * Delete the passed feed subscription.
     * @param subscriptionKey
     * @return true if successful
     */
    public boolean deleteFeedSubscription(IFeedSubscriptionKey subscriptionKey);
    
    /**
     * Save the passed feed favorite icon file to be associated with the
     * passed subscription key.
     * @param key
     * @param favoriteIconFile
     * @return true if the operation was successful
     */
    public boolean saveFeedFavoriteIcon(IFeedSubscriptionKey key, File favoriteIconFile);
    
    /**
     * Get the offline feed content for a feed defined by the given subscription key.
     * @param key
     * @return IFeedItem[]
     */
    public IFeedItem[] getOfflineFeedContentBySubscriptionKey(IFeedSubscriptionKey key, IProgressMonitor monitor);
    
    /**
     * Update the offline read status with the given state
     * @param feedContentViewItems
     */
    public boolean updateUnreadMarks(IFeedContentViewItem[] feedContentViewItems);
    
    /**
     * Purge offline content
     * @param updatedSubscriptions, maxLimit, progressMonitor
     * @return IPurgeOperationResponse
     */
    public IPurgeOperationResponse purgeOfflineContent(IFeedSubscription[] updatedSubscriptions, int maxLimit, IProgressMonitor progressMonitor);
    
    /**
     * Delete the offline feed content for a feed defined by the given subscription key.
     * @param subscriptionKey
     * @return boolean
     */
    public boolean deleteOfflineContent(IFeedSubscriptionKey subscriptionKey);
    
    /**
     * Saves the parsed feed content to the filesystem
     * @param methodKey, feedChannel, iconFile, progressMonitor
     * @return IPersistenceOperationSaveContentResponse
     */
    public IPersistenceOperationSaveContentResponse saveFeedContent(IFeedSubscriptionKey methodKey, IFeedChannel feedChannel, File iconFile, IProgressMonitor progressMonitor);
    
    /**
     * Checks for an duplicate subscription. Returns true if a subscription exists
     * with the given URL.
     * @param channelURL
     */
    public boolean checkforDuplicateFeedSubscription(URL channelURL);
    
    /**
     * If the URL is set for the welcome page override, this is used, if not
     * the default content will be used.
     */
    public String getWelcomePageOverrideURL();
    
    /**
     * Return flag indicating if the welcome page should be displayed.
     */
    public boolean getDisplayWelcomePage();
    /**
     * Set the display welcome page flag
     * @param display
     */
    public void setDisplayWelcomePage(boolean display);
    
    /**
     * Parse the given XML file and create a channel object representing what was parsed
     * @param xmlFile
     * @return IParsingOperationResponse
     */
    public IParsingOperationResponse parseLocalFeedFile(File xmlFile, IProgressMonitor monitor);
    
    /**
     * Parse the given HTML file and return an array of Feed subscription links found
     * within that file.
     * @param xmlFile
     * @return IFeedLink[]
     */
    public IFeedLink[] parseHTMLFileForFeedLinks(File xmlFile, URL xmlFileURL);

    /**
     * Treat the given URL like a normal Web site, in that download the content at the URL
     * then save it to the file system
     * @param url
     * @param outputFile
     * @return INetworkOperationResponse describing the result of getting the URL
     */
    public INetworkOperationResponse getNetworkFile(URL url, File outputFile, IProgressMonitor monitor );
    
    /**
     * Treat the given URL like a normal Web site, in that download the content at the URL
     * if the remote content is modified after then local content the local content will be updated
     * then save it to the file system
     * @param url
     * @param outputFile
     * @return INetworkOperationResponse describing the result of getting the URL
     */
    public INetworkOperationResponse getNetworkFileModifiedAfter(URL url, File outputFile, long modifiedAfter, IProgressMonitor monitor );
    
    /**
     * Return a File instance created in the default temp directory. File is guaranteed
     * to be created.
     * @return File
     */
    public File createTempFile();
    
    /**
     * Save the passed selected subscription keys to the preference.
     * @param keys
     */
    public void saveSelectedSubscriptions(IFeedSubscriptionKey[] keys);
    
    /**
     * Return selected subscription keys
     */
    public IFeedSubscriptionKey[] getSelectedSubscriptions();
    
    /**
     * return is all subscriptions selected
     */
    public boolean getIsAllSubscriptionsSelected();
    
    /**
     * Set is all subscriptions selected
     */
    public void setIsAllSubscriptionsSelected(boolean isAllSubscriptionsSelected);
    
    /**
     * Set the state of the content view
     * @param state
     */
    public void setContentViewState(ContentViewState state);
    
    /**
     * Get the state of the content view
     */
    public ContentViewState getContentViewState();
    
    /**
     * Save the IContentAge setting
     * @param contentAge
     */
    public void saveContentAgePref(IContentAge contentAge);
    
    /**
     * Return the IContentAge setting
     * @return IContentAge
     */
    public IContentAge getContentAgePref();
    
    /**
     * Save the IContentUpdateSchedule setting
     * @param updateSchedule
     */
    public void saveContentUpdateSchedulePref(IContentUpdateSchedule updateSchedule);
    
    /**
     * Return the IContentUpdateSchedule setting
     * @return IContentUpdateSchedule
     */
    public IContentUpdateSchedule getContentUpdateSchedulePref();
    
    /**
     * Return the initial background job delay.
     * @return long
     */
    public long getInitialJobDelay();
    
    /**
     * Return flag indicating to display presets action
     */
    public boolean getDisplayPresetsAction();
    
    /**
     * Set flag indicating to display presets action
     * @param displayAction
     */    
    public void setDisplayPresetsAction(boolean displayAction);
    
    /**
     * Set flag indicating to display preview window
     * @param displayPreviewWindow
     */
    public void setDisplayPreviewWindow(boolean displayPreviewWindow);
    
    /**
     * Return the display preview window flag value
     */
    public boolean getDisplayPreviewWindow();

    /**
     * Return the mark item as read flag
     */
    public boolean getMarkPreviewItemAsRead();

    /**
     * Save the mark item as read flag value
     * @param markAsRead
     */
    public void setMarkPreviewItemAsRead(boolean markAsRead);

    /**
     * Set max feed items
     * @param maxItems
     */
    public void setMaxFeedItems(int maxItems);
    
    /**
     * Get max feed items
     */
    public int getMaxFeedItems();
    
    /**
     * Return the IFeedItemLimits implementation associated
     * with the implementation of this interface.
     */
    public IFeedItemLimits getFeedItemLimit();
    
    /**
     * Return the preset subscriptions managed by the model.
     * @return IPresetSubscription[]
     */
    public IPresetSubscription[] getPresetSubscriptions();
    
    /**
     * Return the preview window URL for the style sheet.
     */
    public URL getPreviewWindowStyleSheetURL();

    /**
     * Return the IPreviewWindowSize instance being used.
     */
    public IPreviewWindowSize getPreviewWindowSize();

    /**
     * Set the IPreviewWindowSize instance to use.
     * @param previewWindowSize
     */
    public void setPreviewWindowSize(IPreviewWindowSize previewWindowSize);
    
    /**
     * Return the flag indicating if preview window links can be hyper navigated.
     * @return boolean
     */
    public boolean getAllowPreviewLinkNavigation();
    
    /**
     * Return flag indicating if the feed reader support aged content.
     */
    public boolean getAgedContentSupported();
    
    /**
     * Returns a flag to indicate if alerts are supported.
     */
    public boolean getAlertsSupported();
    
    /**
     * Save a feed Credential item
     * @param credential
     * @return true if successful
     */
    public boolean saveCredentials(ICredential credential);
    
    /**
     * Return all saved credentials.
     * @return ICredential[]
     */
    public ICredential[] getAllCredentials();
    
    /**
     * Create a feed Credential instance
     * @return ICredential
     */    
    public ICredential createCredential(String name, String username,
		    char[] password, URL baseUrl);
}
