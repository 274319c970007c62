package com.ibm.rcp.feedreader.main;

import com.ibm.rcp.feedreader.core.internal.configuration.ConfigurationManager;
import com.ibm.rcp.feedreader.core.internal.interfaces.IActiveContentSettings;
import com.ibm.rcp.feedreader.core.internal.interfaces.ICachedPersistenceProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IConfiguration;
import com.ibm.rcp.feedreader.core.internal.interfaces.IContentAge;
import com.ibm.rcp.feedreader.core.internal.interfaces.IContentUpdateSchedule;
import com.ibm.rcp.feedreader.core.internal.interfaces.ICredential;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedChannel;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedContentViewItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedItem;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedLink;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionKey;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkOperationResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkProxy;
import com.ibm.rcp.feedreader.core.internal.interfaces.IParsingOperationResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceOperationSaveContentResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPreferenceProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPreferredConfiguration;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPresetSubscription;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPurgeOperationResponse;
import com.ibm.rcp.feedreader.core.internal.interfaces.ISupportedFeatures;
import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;
import com.ibm.rcp.feedreader.core.internal.types.ContentAge;
import com.ibm.rcp.feedreader.core.internal.types.ContentUpdateSchedule;
import com.ibm.rcp.feedreader.core.internal.types.FeedSubscriptionKey;
import com.ibm.rcp.feedreader.internal.configuration.SupportedFeatures;
import com.ibm.rcp.feedreader.internal.feedparsers.HTMLParser;
import com.ibm.rcp.feedreader.internal.feedsubscription.FeedSubscription;
import com.ibm.rcp.feedreader.internal.opml.OPMLParser;
import com.ibm.rcp.feedreader.internal.persistence.ActiveContentSettings;
import com.ibm.rcp.feedreader.internal.persistence.FileUtils;

import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 *  Main way external Integrators will communicate with the RCP Reader. 
 */
public class FeedReaderMain {
		
	private static final String CLASS_NAME = FeedReaderMain.class.getName();
	private static LoggingHelper _loggingHelper = null;
	/**
	 * Set once by initConfiguration and kept for the life of this instance.
	 */
	private IConfiguration _config = null;
	/**
	 * Built by getSupportedFeatures and kept once every flag has been set.
	 */
	private SupportedFeatures _features = null;
	/**
	 * Null means the value has not been read yet, or the last read failed.
	 */
	private String _userAgent = null;
	/**
	 * Null means the value has not been read yet; it is filled in by
	 * getIsUserAgentOverrideEnabled.
	 */
	private Boolean _customUserAgent = null;
	
	/**
	 * Dispose method external Integrators are to call to clean
	 * up any resources maintained by the reader integration. 
	 */
	public void dispose(){
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"dispose");			
			// Temp files are removed here just as in initialize. Exceptions are logged and never
			// reach the integrator.
			cleanTempDir();
			
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"dispose",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"dispose");
		}
	}
	
	/**
	 * Initialize method external Integrators are to call to
	 * set the default preferred configuration. The preferred 
	 * configuration is used if a custom configuration is not 
	 * setup for the system. (Used by the plugin content contributors)
	 * Example: setting a preferred configuration of Win 32 for 
	 * default system setup.
	 * 
	 * The method returns true for a successful call and false if the operation failed.
	 * 
	 * @param preferredConfig - preferred configuration type 
	 * @return boolean - "true" if config manager is successfully initialized; 
	 * 		  "false" if initialization failed.
	 *   
	 */
	public boolean initConfiguration(IPreferredConfiguration preferredConfig){
		try{
			getLogger().logTraceEnter(CLASS_NAME,"initConfiguration");
			// Once a configuration is set, later calls return true and ignore the preferredConfig
			// argument.
			if (_config != null){
				return true;
			}
			
			//Else if needs initialization.
			_config = ConfigurationManager.getConfigurationManager().getConfiguation(preferredConfig);
			
			// A null configuration from the manager falls through to false and leaves _config
			// null, so the call can be repeated.
			if (_config != null){
				return true;
			}
				
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"initConfiguration",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"initConfiguration");
		}
		return false;
	}
	
	/**
	 * Big ass fake singleton implementation for LoggingHelper 
	 * 
	 * @return LoggingHelper
	 */
	private static LoggingHelper getLogger(){
		// Created on the first call and then shared by all instances through the static field.
		if (_loggingHelper == null){
			_loggingHelper = new LoggingHelper (FeedReaderMain.class.getPackage().getName());
		}
		return _loggingHelper;
	}
	
	/**
	 * Initialize method external Integrators are to call to 
	 * initialize and/or clean up the system.
	 * 
	 */
	public void initialize(){
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"initialize");			
			// This is the same cleanup as dispose, so temp files left over from an earlier session
			// are removed at startup.
			cleanTempDir();
		
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"initialize",e); 				
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"initialize");  
		}
	}

	/**
	 * Returns the configuration set up by initConfiguration.
	 * 
	 * @return the configuration or null if not initialized
	 */
	private IConfiguration getConfiguration(){
		// This is null until initConfiguration succeeds. Every public method that dereferences it
		// then throws inside its own try, logs the stack trace and returns the value its local was
		// initialised with: null, false or 0.
		return _config;
	} 
	
	/**
	 * Returns an array of all the feed subscriptions.
	 * 
	 * A previous integrator implementation step would have 
	 * been the setup the security/persistence and any network options.
	 *   
	 * @return IFeedSubscription[] - returns an array of subscriptions in array
	 */
	public IFeedSubscription[] getAllFeedSubscriptions(){
		IFeedSubscription[] subscriptions = null;
		IPersistenceProvider persistProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"buildSubscriptionList");
			
			persistProvider = getConfiguration().getPersistenceProvider();
			// The result is null when the configuration is missing or the provider throws.
			subscriptions = persistProvider.getAllFeedSubscriptions();
		
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"buildSubscriptionList",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"buildSubscriptionList");
		}
		
		return subscriptions;
	}
	
	/**
	 * This method returns the supported feature for all the providers. 
	 * Unless an exception occurs instance of SupportedFeatures is constructed and 
	 * its attributes set to reflect the supported features amongst all the providers.
	 * 
	 * @return - instance of a class implementing ISupportedFeatures interface
	 */
	private synchronized ISupportedFeatures getSupportedFeatures(){
		IConfiguration config = null;		
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getSupportedFeatures");
		
			config = getConfiguration(); 
			
			// _features is assigned before any flag is set. If a provider lookup throws partway,
			// the partly set object is returned for this call only and the cache is cleared, so
			// the next call builds it again. Before initConfiguration has succeeded, config is
			// null and this happens at the first provider lookup.
			if(_features == null){
				_features = new SupportedFeatures();
				
				// verify aged content
				_features.setAgedContent(config.getPersistenceProvider().supportsAgedContent());
				
				// verify unread marks
				_features.setUnreadMarks(config.getPersistenceProvider().supportsUnreadMarks());
				
				// verify search
				_features.setSearch(config.getSearchProvider().supportsSearch());
				
				// verify parsers
				_features.setAtom(config.getAtomFeedParsingProvider().supportsParsing());
				_features.setRSS(config.getRSSFeedParsingProvider().supportsParsing());
				
				// verify offline
				_features.setOffline(config.getOfflineProvider().supportsOffline());
				
				// verify alerts
				_features.setAlerts(config.getAlertsProvider().supportsAlerts());
			}
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"getSupportedFeatures",e);
			SupportedFeatures partial = _features;
			_features = null;
			return partial;
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getSupportedFeatures");
		}
		
		return _features;
	}
	
	/**
	 * Method used to access at any time if the system configuration 
	 * supports aged content.
	 * 
	 * @return true if supports aged content or false otherwise
	 */
	public boolean getAgedContentSupported(){
		// The flag comes from the SupportedFeatures object cached by getSupportedFeatures, so it
		// reflects whatever was known at the first call.
		return getSupportedFeatures().agedContentSupported();
	}
	
	/**
	 * Method used to access if the system configuration supports 
	 * alerts content.
	 * 
	 * @return true if supports alerts content or false otherwise
	 */
	public boolean getAlertsSupported(){
		return getSupportedFeatures().alertsSupported();
	}

	/**
	 * This method takes an RSS subscription key as input and utilizes 
	 * the asociated persistence provider to extract an associated favicon, 
	 * which is then returned to the calling integrator.
	 *  
	 * @param subscriptionKey - The RSS subscription key
	 * @return File - favicon
	 */
	public File getFeedFavoriteIcon(IFeedSubscriptionKey subscriptionKey){
		IPersistenceProvider persistProvider = null;
		File favoriteIcon = null;

		try{
			getLogger().logTraceEnter(CLASS_NAME,"getSubscriptionFavoriteIcon");

			persistProvider = getConfiguration().getPersistenceProvider();
			favoriteIcon = persistProvider.getFeedFavoriteIcon(subscriptionKey);
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"getSubscriptionFavoriteIcon",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getSubscriptionFavoriteIcon");
		}
		
		return favoriteIcon;
	}
	
	/**
	 * Method used to extract the keys associated with all the subscriptions.
	 * Quiet useful way to minimize overhead for methods that return only the keys
	 * of subscriptions vs. the entire subscription.
	 * 
	 * @return IFeedSubscriptionKey[] - all subscription keys or null if none exist
	 */
	public IFeedSubscriptionKey[] getAllSubscriptionKeys(){
		IFeedSubscriptionKey[] keys = null;
		IFeedSubscription[] feed = null; 
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getFeedSubscriptionsbyKey");
			
			feed = getAllFeedSubscriptions();
			if (feed != null){ 
				// keys[i] is the key of feed[i]. A null subscription array gives null rather than
				// an empty key array.
				keys = new IFeedSubscriptionKey[feed.length];
				for (int i = 0; i < feed.length; i++){
					keys[i] = feed[i].getSubscriptionKey();
				}
			}
			
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"getFeedSubscriptionsbyKey",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getFeedSubscriptionsbyKey");
		}
		
		return keys;
	}
	
	/**
	 * This method looks up and returns a subscription based on an 
	 * input subscription key. 
	 * 
	 * @param key - The RSS subscription key
	 * @return IFeedSubscription
	 */
	public IFeedSubscription getFeedSubscriptionbyKey(IFeedSubscriptionKey key){
		IFeedSubscription returnValue = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getFeedSubscriptionsbyKey");
					
			IPersistenceProvider persistProvider = getConfiguration().getPersistenceProvider();
			returnValue = persistProvider.getFeedSubscriptionByKey(key);
			
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"getFeedSubscriptionsbyKey",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getFeedSubscriptionsbyKey");
		}
	
		return returnValue;
	}
	
	/**
	 * This method looks up and returns an array of subscriptions 
	 * based on an input subscription key array. 
	 * 
	 * @param key - The RSS subscription key
	 * @return IFeedSubscription[] all subscriptions that match the keys in the 
	 * 		   'key' array, or null if none match.
	 */
	public IFeedSubscription[] getFeedSubscriptionsbyKey(IFeedSubscriptionKey[] key){
		IFeedSubscription[] subscriptions = null;
		IFeedSubscription[] allSubscriptions = null;
		IFeedSubscription subscription = null; 
		// The Vector starts with room for 10 entries and grows in steps of 10.
		Vector returnSubscriptions = new Vector (10,10);
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getFeedSubscriptionsbyKey");
			
			allSubscriptions = getAllFeedSubscriptions();
			if (allSubscriptions != null){
								
				// The result follows the order of the key array. The inner loop stops at the first
				// subscription whose key matches, so a key repeated in the input yields the same
				// subscription twice and an unknown key adds nothing. A null key array throws
				// here, and the method returns null.
				for (int i = 0; i < key.length; i++){
					for (int j = 0; j < allSubscriptions.length; j++){
						subscription = allSubscriptions[j];
						if (subscription.getSubscriptionKey().equals(key[i])){
							returnSubscriptions.add(subscription);
							break;
						}
					}
				}
				
				// When nothing matches, the method returns null rather than an empty array.
				if (returnSubscriptions.size() > 0){
					subscriptions = new IFeedSubscription[returnSubscriptions.size()];
					returnSubscriptions.copyInto(subscriptions);
				}
				
			}
			
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"getFeedSubscriptionsbyKey",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getFeedSubscriptionsbyKey");
		}
		
		return subscriptions;	
	}
	
	/**
	 * This method returns the whether the Integrator/User has set a value 
	 * to override the user-agent used in the http header.
	 * @return true if the user-agent override is enabled, false otherwise
	 */
	public boolean getIsUserAgentOverrideEnabled(){
		IPreferenceProvider prefProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getIsUserAgentOverrideEnabled");
			
			// The preference is read once and cached in _customUserAgent, so later changes to
			// "network.useragent.override" are not seen by this instance. On an exception nothing
			// is cached and false is returned, so the next call tries again.
			if (_customUserAgent == null){
				prefProvider = getConfiguration().getPreferenceProvider();
				_customUserAgent = prefProvider.getBooleanValue("network.useragent.override",false);	
			}
			
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"getIsUserAgentOverrideEnabled",e);
			return false;
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getIsUserAgentOverrideEnabled");
		}
		
		return _customUserAgent.booleanValue();
	} 
	
	/**
	 * This method returns the user-agent override value as defined by the user,
	 * or the setup default.
	 * @return the user-agent override value
	 */
	public String getUserAgentOverride(){
		IPreferenceProvider prefProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getUserAgentOverride");

			// This value is cached the same way as _customUserAgent. The fallback here is the same
			// literal that getUserAgent uses, so enabling the override without setting a value
			// sends the same header. On failure the method returns null and the next call retries.
			if (_userAgent == null){
				prefProvider = getConfiguration().getPreferenceProvider();
				_userAgent = prefProvider.getStringValue("network.useragent","Mozilla/4.0 (compatible; MSIE 7.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			}
			
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"getUserAgentOverride",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getUserAgentOverride");
		}
		return _userAgent;
	} 
	
	/**
	 * Returns the user agent sent in the http header of network requests:
	 * the override value if enabled, the default otherwise.
	 * @return the user agent
	 */
	protected String getUserAgent(){
		String useragent = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getUserAgenr");
			
			// If the override is enabled but its lookup fails, getUserAgentOverride returns null
			// and that null becomes the user agent handed to the network provider.
			if (getIsUserAgentOverrideEnabled()){
				useragent = getUserAgentOverride();
			} else {
				// This is the same string as the fallback in getUserAgentOverride, and the two
				// should be kept in step.
				useragent = "Mozilla/4.0 (compatible; MSIE 7.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)";
			}
			
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"getUserAgenr",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getUserAgenr");
		}
		return useragent;
	} 
	
	/**
	 * This method takes a remote network file as input and puts the file on disk
	 * as a temp file. The method returns an instance of INetworkOperationResponse
	 * for all error handling. The Integrator would pass in a monitor if there was
	 * a status monitor external to this method tracking the progress of firing/
	 * monitoring multiple network file transfers. 
	 * 
	 * @param feedLocationURL - remote feed connection
	 * @param tempFile - file where the remote contents will be stored to. 
	 * @param monitor - status monitor external integrators can utilize to see the progress of file transfer.
	 * @return INetworkOperationResponse - response instance
	 */
	public INetworkOperationResponse getNetworkFile(URL feedLocationURL, 
			File tempFile, IProgressMonitor monitor){
	
		INetworkOperationResponse response = null;
		INetworkProxy networkProxy = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getNetworkFile");
			
			// networkProxy is always null here. The user agent is worked out on every call from
			// the cached preference values.
			response = getConfiguration().getNetworkProvider().
			getNetworkFile(feedLocationURL,tempFile,networkProxy,getUserAgent(),monitor);
			
		
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"getNetworkFile",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getNetworkFile");
		}
		
		return response;
	}
	
	/**
	 * This method takes a remote network file as input and puts the file on disk
	 * as a temp file. The method returns an instance of INetworkOperationResponse
	 * for all error handling. The Integrator would pass in a monitor if there was
	 * a status monitor external to this method tracking the progress of firing/
	 * monitoring multiple network file transfers. 
	 * 
	 * @param feedLocationURL - remote feed connection
	 * @param tempFile - file where the remote contents will be stored to. 
	 * @param lastModifiedDate last modified date on this feed
	 * @param monitor - status monitor external integrators can utilize to see the progress of file transfer.
	 * @return INetworkOperationResponse - response instance
	 */
	public INetworkOperationResponse getNetworkFileModifiedAfter(URL feedLocationURL, 
			File tempFile, long lastModifiedDate, IProgressMonitor monitor){
		
		INetworkOperationResponse response = null;
		INetworkProxy networkProxy = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getNetworkFile");
			
			if (getConfiguration().getPreferenceProvider().
					getBooleanValue("network.no.datecheck",false)){				
				// When "network.no.datecheck" is set, the caller's date is replaced by -1 before
				// it reaches the network provider.
				lastModifiedDate = -1;
			}
				
			// As in getNetworkFile, networkProxy is always null and the user agent is worked out
			// on every call.
			response = getConfiguration().getNetworkProvider().
			getNetworkFileModifiedAfter(feedLocationURL,tempFile,networkProxy,
					lastModifiedDate,getUserAgent(),monitor);
		
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"getNetworkFile",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getNetworkFile");
		}
		
		return response;
	}
	
	/**
	 * Removes all files in the temp directory created by the framework.  This gives external
	 * integrators the ability remove network and temp files associated with the data provider 
	 * instances after their associated subscription keys have been deleted
	 */
	public void cleanTempDir(){
		File basedir = null;
		File[] sourceFiles = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"cleanTempDir");
			basedir = FileUtils.getTempWorkingDirectory();
			// listFiles returns null when the directory does not exist or cannot be read, and the
			// loop is skipped in that case.
			sourceFiles = basedir.listFiles();
			
			if (sourceFiles != null) {
				for (int i = 0; i < sourceFiles.length; i++){
					// Only the direct entries are deleted. File.delete returns false for a
					// non-empty subdirectory, and such failures are ignored.
					sourceFiles[i].delete();
				}
			}

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME,"cleanTempDir",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"cleanTempDir");
		}	
	} 
	
	/**
	 *  This method creates a new temp file within the tempDir and returns
	 *  it's reference.
	 * @return the new temp file or null if it could not be created
	 */
	public File createTempFile(){
		File returnFile = null;
		
		try{
			// If the file cannot be created, the exception is logged and the method returns null.
			returnFile = FileUtils.createTempFile();
		
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"createTempFile",e);
		
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"createTempFile");
		}
		
		return returnFile;
	}
	
	/**
	 * This method takes a feed location and returns a response
	 * object instance which contains a feed channel (collection of feed items) or an error.
	 * 
	 * @param feedURL - location of the feed that should be parsed by the rss parser. 
	 * @param monitor - progress monitor used to check for cancellation	
	 * @return IParsingOperationResponse
	 */
	public IParsingOperationResponse parseFeed(URL feedURL, IProgressMonitor monitor){
		
		IParsingOperationResponse response = null;
	
		try{
			getLogger().logTraceEnter(CLASS_NAME,"parseFeed");
							
			response = getConfiguration().getRSSFeedParsingProvider().parseFeed(feedURL,monitor);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"parseFeed",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"parseFeed");
		}
		
		return response;
	}
	
	/**
	 * This method saves an instance of a favicon into the Reader data directory
	 * and associates it with a subscription key. 
	 *  
	 * @param subscriptionKey - the unique RSS subscription key
	 * @param favicon - a file reference to an instance of the favicon that is to be saved.
	 * 
	 * @return true if successful or false other wise.
	 */
	public  boolean saveFeedFavoriteIcon(IFeedSubscriptionKey subscriptionKey,
			File favicon){
		IPersistenceProvider persistProvider = null;
		boolean returnCode = false;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"saveFeedFavoriteIcon");
			
			persistProvider = getConfiguration().getPersistenceProvider();
			returnCode = persistProvider.saveFeedFavoriteIcon(subscriptionKey,favicon);
		
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"saveFeedFavoriteIcon",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"saveFeedFavoriteIcon");
		}
		
		return returnCode;
	}
	
	/**
	 * This method is used to save an apriori created RSS feed subscription instance
	 * to disk. 
	 * 
	 * @param newSubscription - a new feed subscription instance  
	 * @return true if successful or false otherwise
	 */
	public boolean saveFeedSubscription(IFeedSubscription newSubscription){
		IPersistenceProvider persistProvider =  null;
		boolean returnCode = false;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"saveFeedSubscription");			
			persistProvider = getConfiguration().getPersistenceProvider();
			
			returnCode = persistProvider.saveFeedSubscription(newSubscription);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"saveFeedSubscription",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"saveFeedSubscription");
		}
		
		return returnCode;
	}
	
	/**
	 * Builds a subscription with the given key and values and saves it.
	 * The username, vaultLabel and favicon arguments are not used.
	 * 
	 * @return the built subscription
	 */
	public IFeedSubscription saveFeedSubscription(IFeedSubscriptionKey key,  
			String title, String category, URL feedURL, 
			IContentUpdateSchedule schedule, IContentAge contentAge,
			boolean updateOnStartup, boolean alertOnChange,
			String username, String vaultLabel,
			long feedLastModDate, long feedLastPolledDate,
			String lastStatusMessage, File favicon){
		FeedSubscription subscription = null;
		IPersistenceProvider persistProvider =  null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"saveFeedSubscription");			
			persistProvider = getConfiguration().getPersistenceProvider();
			
			// The subscription is rebuilt from key.toString(), so the key must survive a round
			// trip through its string form. A null key throws here and the method returns null.
			subscription = FeedSubscription.createFeedSubscriptionWithKey(key.toString());
			subscription.setTitle(title);
			subscription.setCategory(category);
			subscription.setFeedURL(feedURL);
			subscription.setSchedule(schedule);
			subscription.setContentAge(contentAge);
			subscription.setUpdateOnStartup(updateOnStartup);
			subscription.setAlertOnChange(alertOnChange);
			subscription.setFeedLastModfiedDate(feedLastModDate);
			subscription.setFeedLastPolledDate(feedLastPolledDate);
			subscription.setLastStatusMessage(lastStatusMessage);
						
			// The provider's result is ignored. The built subscription is returned even when the
			// provider reports that it did not save it.
			persistProvider.saveFeedSubscription(subscription);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"saveFeedSubscription",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"saveFeedSubscription");
		}
		
		return subscription;
	}
	
	/**
	 * This method is used to save create an apriori based feed subscription.
	 * 
	 * @param title
	 * @param category
	 * @param feedURL
	 * @param schedule
	 * @param contentAge
	 * @param favoriteIcon
	 * @return the created subscription, or null if it could not be created
	 */
	public IFeedSubscription createFeedSubscription(String title, String category, URL feedURL,
			IContentUpdateSchedule schedule, IContentAge contentAge,
			boolean updateOnStartup, boolean alertOnChange,
			String username, String vaultLabelName, File favoriteIcon){
		IFeedSubscription subscription = null;
		IFeedSubscriptionProvider subscriptionProvider = null;
		IPersistenceProvider persistProvider =  null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"createFeedSubscription");
			
			subscriptionProvider = getConfiguration().getFeedSubscriptionProvider();
			persistProvider = getConfiguration().getPersistenceProvider();
								
			subscription = subscriptionProvider.createNewFeedSubscription(
					title,category,feedURL,schedule,contentAge,updateOnStartup,alertOnChange,username,vaultLabelName);
			// The subscription is saved first so that its key exists before the favicon is stored
			// against it. If the favicon save throws, the subscription stays saved but this method
			// returns null. If the provider returns a null subscription, the save throws and null
			// is returned as well.
			persistProvider.saveFeedSubscription(subscription);
			persistProvider.saveFeedFavoriteIcon(subscription.getSubscriptionKey(),favoriteIcon);
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"createFeedSubscription",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"createFeedSubscription");
		}
		return subscription;
	}
	
	/**
	 * Deletes the offline content and the subscription for a key.
	 * 
	 * @param key
	 * @return true if successful or false otherwise
	 */
	public boolean deleteFeedSubscription(IFeedSubscriptionKey key){
		IPersistenceProvider persistProvider =  null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"deleteFeedSubscription");
			persistProvider = getConfiguration().getPersistenceProvider();
			//Delete all offline content and subscription
			persistProvider.deleteOfflineFeedContent(key);
			// The content is removed while the subscription still exists. A failure here therefore
			// leaves the subscription in place without its content. The boolean results of both
			// provider calls are ignored, and only an exception makes the method return false.
			persistProvider.deleteFeedSubscription(key);
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"deleteFeedSubscription",e);
			return false;
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"deleteFeedSubscription");
		}
		return true;
	}
	
	/**
	 * This method deletes all offline content based on an RSS feed subscription key
	 * 
	 * @param subscriptionKey - the unique RSS key
	 * @return true if successful delete or false otherwise
	 */
	public boolean deleteOfflineFeedContent(IFeedSubscriptionKey subscriptionKey){
		IPersistenceProvider persistProvider =  null;
		boolean returnCode = false;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"deleteOfflineFeedContent");
			persistProvider = getConfiguration().getPersistenceProvider();
			returnCode = persistProvider.deleteOfflineFeedContent(subscriptionKey);
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"deleteOfflineFeedContent",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"deleteOfflineFeedContent");
		}
		return returnCode;
	}
	
	/**
	 * Deletes the offline content of all subscriptions.
	 * 
	 * @return true if successful or false otherwise
	 */
	public boolean deleteAllOfflineFeedConent(){
		IFeedSubscription[] subscriptions = null;
		IFeedSubscriptionKey key = null;
		IPersistenceProvider persistProvider =  null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"deleteAllSubscriptionConent");
			persistProvider = getConfiguration().getPersistenceProvider();
			//Delete offline content of every subscription			
			subscriptions = getAllFeedSubscriptions();
			// getAllFeedSubscriptions returns null both when there are no subscriptions and when
			// the lookup fails. In either case this loop throws and the method returns false.
			// Content deleted for earlier keys before a failure stays deleted.
			for (int i = 0; i < subscriptions.length; i++){
				key = subscriptions[i].getSubscriptionKey();
				persistProvider.deleteOfflineFeedContent(key);
			}
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"deleteAllSubscriptionConent",e);
			return false;
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"deleteAllSubscriptionConent");
		}
		return true;
	}
	
	/**
	 * Deletes the offline content and the subscription of all subscriptions.
	 * 
	 * @return true if successful or false otherwise
	 */
	public boolean deleteAllSubscriptions(){
		IFeedSubscription[] subscriptions = null;
		IFeedSubscriptionKey key = null;
		IPersistenceProvider persistProvider =  null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"deleteAllSubscriptions");
			persistProvider = getConfiguration().getPersistenceProvider();
			//Delete all offline content and subscription			
			subscriptions = getAllFeedSubscriptions();
			// Null handling is the same as in deleteAllOfflineFeedConent. For each key the content
			// is removed before the subscription. A failure stops the loop, and the earlier keys
			// stay removed.
			for (int i = 0; i < subscriptions.length; i++){
				key = subscriptions[i].getSubscriptionKey();
				persistProvider.deleteOfflineFeedContent(key);
				persistProvider.deleteFeedSubscription(key);
			}
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"deleteAllSubscriptions",e);
			return false;
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"deleteAllSubscriptions");
		}
		return true;
	}
	
	/**
	 * This method is for external integrations with the welcome page.
	 * This method utilize's the preference provider to record or inform
	 * the framework if welcome page should be displayed or not.
	 */
	public void setDisplayWelcomePage(boolean displayWelcomePage){
		IPreferenceProvider prefProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"setDisplayWelcomePage");
			
			prefProvider = getConfiguration().getPreferenceProvider();			
			prefProvider.setBooleanValue("welcomepage.display",displayWelcomePage);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"setDisplayWelcomePage",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"setDisplayWelcomePage");
		}
	}	
	
	/**
	 * This method is for external integrations with the welcome page.
	 * This method utilize's the preference provider to figure out from
	 * the user or system wide base defaults if the welcome page should 
	 * be displayed or not.
	 * 
	 * @return true if welcomePage is to be displayed or false otherwise
	 */
	public boolean getDisplayWelcomePage(){
		IPreferenceProvider prefProvider = null;
		boolean displayWelcomePage = false;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getDisplayWelcomePage");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			// The preference default is true, but the method returns false when the lookup throws,
			// for example before initConfiguration.
			displayWelcomePage = prefProvider.getBooleanValue("welcomepage.display",true);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getDisplayWelcomePage",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getDisplayWelcomePage");
		}
		
		return displayWelcomePage;
	}
		
	/**
	 * This method is for external integrations with the welcome page.
	 * This method utilize's the preference provider to figure out from
	 * the user or system wide base defaults the URL to show on launch 
	 * of application. 
	 * 
	 * @return the welcome page URL or null if none is defined
	 */
	public String getWelcomePageURL(){
		IPreferenceProvider prefProvider = null;
		String welcomePageURL = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getDisplayWelcomePageURL");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			// With no preference set, the URL is null and the caller shows no welcome page URL.
			welcomePageURL = prefProvider.getStringValue("welcomepage.url",null);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getDisplayWelcomePageURL",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getDisplayWelcomePageURL");
		}
		
		return welcomePageURL;
	}
	
	/**
	 * This method takes a File containing an HTML page and the associated URL
	 * as required input and returns an array of rss feed links found in it.
	 * 
	 * @param htmlFile - a local HTML file 
	 * 
	 * @param htmlURL - the associated url to the html page
	 * @return IFeedLink[] - a list of feed links or null if none were found
	 */
	public IFeedLink[] parseHTMLFileForFeedLinks(File htmlFile, URL htmlURL){
		HTMLParser htmlParser = null;
		IFeedLink[] links = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"parseHTMLFileForFeedLinks");
		
			htmlParser = HTMLParser.getHTMLParser();
			
			// Links are read only when parsing reports success; otherwise the method returns null.
			if (htmlParser.parseHTMLPageForFeedLinks(htmlFile,htmlURL)){
				links = htmlParser.getFeedLinks();
			}
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"parseHTMLFileForFeedLinks",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"parseHTMLFileForFeedLinks");
		}
		return links;
	}
	
	/**
	 * This method is stop gap code to support UI selections
	 * between a reload or mainwindow change.
	 * 
	 * @return true if all subscriptions are selected or false otherwise
	 */
	public boolean getIsAllSubscriptionsSelected(){
		IPreferenceProvider prefProvider = null;
		boolean allSubscriptionsSelected = false;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getAllSubscriptionsSelected");
		
			prefProvider = getConfiguration().getPreferenceProvider();
			allSubscriptionsSelected = prefProvider.getBooleanValue("ui.selected.all",false);

		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getAllSubscriptionsSelected",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getAllSubscriptionsSelected");
		}
		
		return allSubscriptionsSelected;
		
	}
	
	/**
	 * This method is stop gap code to support UI selections
	 * between a reload or mainwindow change.
	 * 
	 * @param isAllSubscriptionsSelected
	 */
	public void setIsAllSubscriptionsSelected(boolean isAllSubscriptionsSelected){
		
		IPreferenceProvider prefProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"setAllSubscriptionsSelected");
		
			prefProvider = getConfiguration().getPreferenceProvider();
			prefProvider.setBooleanValue("ui.selected.all",isAllSubscriptionsSelected);

		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"setAllSubscriptionsSelected",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"setAllSubscriptionsSelected");
		}
		
	}
	
	/**
	 * This method is stop gap code to support UI selections
	 * between a reload or mainwindow change.
	 * 
	 * @return selected subscription keys or null if none are selected
	 */
	public IFeedSubscriptionKey[] getSelectedSubscriptions(){
		IPreferenceProvider prefProvider = null;
		String delimitedKeys = null;
		IFeedSubscriptionKey subscriptionKey = null; 
		IFeedSubscriptionKey[] subscriptionKeys = null;
		Vector keyVector = new Vector();
		
		String token = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getSelectedSubscriptions");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			// An empty default means nothing is selected, so the method returns null.
			delimitedKeys = prefProvider.getStringValue("ui.selected.subscriptions","");
			
			if ((delimitedKeys != null) && (delimitedKeys.length() > 0)){
				// StringTokenizer drops empty tokens, so the trailing comma written by
				// saveSelectedSubscriptions adds no key: "k1,k2," gives the two keys k1 and k2. If
				// FeedSubscriptionKey.fromString throws on any token, the whole method returns
				// null, because the array is built only after the loop has finished.
				final StringTokenizer st = new StringTokenizer(delimitedKeys, ",");
				
				while(st.hasMoreTokens()){
					token = st.nextToken();
					subscriptionKey = FeedSubscriptionKey.fromString(token);
					keyVector.add(subscriptionKey);
				}
				
			}
			
			if (keyVector.size() > 0){
				subscriptionKeys = new IFeedSubscriptionKey[keyVector.size()];
				keyVector.toArray(subscriptionKeys);
			}
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getSelectedSubscriptions",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getSelectedSubscriptions");
		}
		
		return subscriptionKeys;
	}
	
	/**
	 * This method is stop gap code to support UI selections
	 * between a reload or mainwindow change.
	 * 
	 * @param subscriptionKeys
	 */
	public void saveSelectedSubscriptions(IFeedSubscriptionKey[] subscriptionKeys){
		IPreferenceProvider prefProvider = null;
		StringBuffer delimitedKeys = new StringBuffer();
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"saveSelectedSubscriptions");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			
			// Every key is followed by a comma, so two keys are stored as "k1,k2,". The format
			// relies on key strings containing no comma, since getSelectedSubscriptions splits on
			// it. An empty array stores "", which reads back as null. A null array throws before
			// anything is stored, so the previous selection stays.
			for (int i = 0; i < subscriptionKeys.length; i++){
				delimitedKeys.append(subscriptionKeys[i].toString());
				delimitedKeys.append(",");
			}
			
			prefProvider.setStringValue("ui.selected.subscriptions",delimitedKeys.toString());
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"saveSelectedSubscriptions",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"saveSelectedSubscriptions");
		}
	}
	
	/**
	 * This method is stop gap code to support UI selections
	 * between a reload or mainwindow change.
	 *  
	 * @param contentAge
	 */
	public void saveContentAgePref(IContentAge contentAge){
		IPreferenceProvider prefProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"saveContentAgePref");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			prefProvider.setStringValue("ui.prefpage.content.age",contentAge.toString());
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"saveContentAgePref",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"saveContentAgePref");
		}
	}
	
	/**
	 * This method is stop gap code to support UI selections
	 * between a reload or mainwindow change.
	 *  
	 * @return the stored content age preference
	 */
	public IContentAge getContentAgePref(){
		IPreferenceProvider prefProvider = null;
		IContentAge contentAge = null;
		String key = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getContentAgePref");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			// The default is given as ONE_WEEK.toString(), so stored and default values go through
			// the same toContentAge parsing. saveContentAgePref stores toString() output for the
			// same reason.
			key = prefProvider.getStringValue("ui.prefpage.content.age",ContentAge.ONE_WEEK.toString());
			contentAge = (IContentAge) ContentAge.toContentAge(key);

		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getContentAgePref",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getContentAgePref");
		}
		
		return contentAge;
	}
	
	/**
	 * This method is stop gap code to support UI selections
	 * between a reload or mainwindow change.
	 *  
	 * @param contentUpdateSchedule
	 */
	public void saveContentUpdateSchedulePref(IContentUpdateSchedule contentUpdateSchedule){
		IPreferenceProvider prefProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"saveContentUpdatePref");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			prefProvider.setStringValue("ui.prefpage.content.update.schedule",contentUpdateSchedule.toString());
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"saveContentUpdatePref",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"saveContentUpdatePref");
		}
	}
	
	/**
	 * This method is stop gap code to support UI selections
	 * between a reload or mainwindow change.
	 *  
	 * @return the stored content update schedule preference
	 */
	public IContentUpdateSchedule getContentUpdateSchedulePref(){
		IPreferenceProvider prefProvider = null;
		IContentUpdateSchedule contentSchedule = null;
		String key = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getContentUpdatePref");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			// The default is given as ONE_HOUR.toString(), so stored and default values go through
			// the same toContentUpdateSchedule parsing that matches saveContentUpdateSchedulePref.
			key = prefProvider.getStringValue("ui.prefpage.content.update.schedule",ContentUpdateSchedule.ONE_HOUR.toString());
			contentSchedule = (IContentUpdateSchedule) (Object) ContentUpdateSchedule.toContentUpdateSchedule(key);

		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getContentUpdatePref",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getContentUpdatePref");
		}
		
		return contentSchedule;
	}
	
	/**
	 * This method is stop gap code to support UI selections
	 * between a reload or mainwindow change.
	 *  
	 * @param activeContentViewer
	 */
	public void saveActiveContentViewer(String activeContentViewer){
		IPreferenceProvider prefProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"saveActiveContentViewer");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			prefProvider.setStringValue("ui.lastactive.view",activeContentViewer);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"saveActiveContentViewer",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"saveActiveContentViewer");
		}
	}
	
	/**
	 * This method is stop gap code to support UI selections
	 * between a reload or mainwindow change.
	 *  
	 * @return the last active content viewer
	 */
	public String getActiveContentViewer(){
		IPreferenceProvider prefProvider = null;
		String activeContentViewer = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getActiveContentViewer");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			// With no preference set, the last active viewer is "TREE_VIEWER".
			activeContentViewer = prefProvider.getStringValue("ui.lastactive.view","TREE_VIEWER");

		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getActiveContentViewer",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getActiveContentViewer");
		}
		
		return activeContentViewer;
	}
	
	/**
	 * This method looks up offline content based on an RSS subscription.
	 * If no content exists offline for a corresponding subscription then
	 * the return value will be null.
	 * 
	 * @param subscriptionKey - unique RSS key
	 * @param monitor
	 * @return IFeedItem[] - null if no offline content is found or list of feed items found.
	 */
	public IFeedItem[] getOfflineFeedContentBySubscriptionKey(IFeedSubscriptionKey subscriptionKey, 
			IProgressMonitor monitor){
		
		IFeedItem[] feedItems = null;
		IPersistenceProvider persistProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getOfflineFeedContentBySubscriptionKey");			
			persistProvider = getConfiguration().getPersistenceProvider();
			feedItems = persistProvider.getOfflineFeedContentBySubscriptionKey(getConfiguration().getRSSFeedParsingProvider(),subscriptionKey,monitor);			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getOfflineFeedContentBySubscriptionKey",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getOfflineFeedContentBySubscriptionKey");
		}
		
		return feedItems;
	}
	
	/**
	 * Updates the unread marks of the given content view items.
	 * 
	 * @param feedContentViewItems
	 * @return true if successful or false otherwise
	 */
	public boolean updateUnreadMarks(IFeedContentViewItem[] feedContentViewItems){
		boolean returnValue = false;
		IPersistenceProvider persistProvider = null;
			
		try{
			getLogger().logTraceEnter(CLASS_NAME,"updateUnreadMarks");		
			
			persistProvider = getConfiguration().getPersistenceProvider();
			returnValue = persistProvider.updateUnreadMarks(feedContentViewItems);						
		
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"updateUnreadMarks",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"updateUnreadMarks");
		}
		
		return returnValue;
	}
	
	/**
	 * @param subscriptions
	 * @param monitor
	 * @return the purge response or null if the purge failed
	 */
	public IPurgeOperationResponse purgeOfflineContent(IFeedSubscription[] subscriptions, int percentage, IProgressMonitor monitor){
		IPersistenceProvider persistProvider = null;
		IPurgeOperationResponse response = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"purgeOfflineContent");

			persistProvider = getConfiguration().getPersistenceProvider();			
			// percentage is passed to the provider without any range check.
			response = persistProvider.purgeOfflineContent(subscriptions,percentage,monitor);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"purgeOfflineContent",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"purgeOfflineContent");
		}		
		
		return response;
	}
	
	/**
	 * This method is for external integrations with the PreviewWindow.
	 * This method utilize's the preference provider to record whether
	 * the preview of a feed item should mark it as read.
	 * 
	 * @param markAsRead
	 */
	public void setMarkPreviewItemAsRead(boolean markAsRead){
		IPreferenceProvider prefProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"setMarkPreviewItemAsRead");
			
			prefProvider = getConfiguration().getPreferenceProvider();
	
			prefProvider.setBooleanValue(
					"ui.prefpage.display.previewwindow.markasread",markAsRead);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"setMarkPreviewItemAsRead",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"setMarkPreviewItemAsRead");
		}
	}
	
	/**
	 * This method is for external reference to the Preview Window.
	 * This method utilize's the preference provider to figure out from
	 * the user or system wide defautls whether the preview of a feenItem
	 * should be marked as read.
	 *  
	 * @return true if a previewed item should be marked as read
	 */
	public boolean getMarkPreviewItemAsRead(){
		IPreferenceProvider prefProvider = null;
		boolean markAsRead = false;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getMarkPreviewItemAsRead");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			// As in getDisplayWelcomePage, an unset preference gives true, while an exception
			// gives false.
			markAsRead = prefProvider.getBooleanValue(
					"ui.prefpage.display.previewwindow.markasread",true);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getMarkPreviewItemAsRead",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getMarkPreviewItemAsRead");
		}
		
		return markAsRead;
	}
	
	/**
	 * This method is for external integrations with the PreviewWindow.
	 * This method will work hand in hand with the preference provider 
	 * to determine if the preview window should even be displayed to 
	 * the user. If yes, the selection of a feed entry will trigger the 
	 * appearance of the preview window.  If no or it is set to off, 
	 * the PreviewWindow will not be displayed. 
	 * 
	 * @param displayPreview
	 */
	public void setDisplayPreviewWindow(boolean displayPreview){
		IPreferenceProvider prefProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"setDisplayPreviewWindow");
			
			prefProvider = getConfiguration().getPreferenceProvider();
	
			prefProvider.setBooleanValue(
					"ui.prefpage.display.previewwindow",displayPreview);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"setDisplayPreviewWindow",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"setDisplayPreviewWindow");
		}
	}
	
	/**
	 * This method is for external references to the PreviewWindow.
	 * This method utilize's the preference provider to figure out from
	 * the user or system wide defaults whether the preview window should be displayed 
	 * upon feed entry selection.
	 * 
	 * @return true if the preview window should be displayed
	 */
	public boolean getDisplayPreviewWindow(){
		IPreferenceProvider prefProvider = null;
		boolean displayPreview = false;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getDisplayPreviewWindow");
				
			prefProvider = getConfiguration().getPreferenceProvider();
			// As in getDisplayWelcomePage, an unset preference gives true, while an exception
			// gives false.
			displayPreview = prefProvider.getBooleanValue(
					"ui.prefpage.display.previewwindow",true);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getDisplayPreviewWindow",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getDisplayPreviewWindow");
		}
			
		return displayPreview;
		
	}
	
	/**
	 * This method is used to get initial incubation period for all the 
	 * background jobs that are invoked by the system such as the 
	 * automatic refresh
	 * 
	 * @return the initial delay in milliseconds
	 */
	public long getInitialJobDelay(){
		IPreferenceProvider prefProvider = null;
		long delay = 0;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getInitialJobDelay");			
			prefProvider = getConfiguration().getPreferenceProvider();
			// 60000L milliseconds is one minute when the preference is unset. If the lookup
			// throws, the method returns 0.
			delay = prefProvider.getLongValue("jobs.initial.delay",60000L);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getInitialJobDelay",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getInitialJobDelay");
		}
			
		return delay;
	}
	
	/**
	 * Utility method used to check whether the add preset actions should be 
	 * displayed or accessible on the menu
	 * 
	 * @return - true if the action should be displayed, false otherwise 
	 */
	public boolean getDisplayPresetsAction(){
		IPreferenceProvider prefProvider = null;
		boolean display = false;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getDisplayPresetsAction");
				
			prefProvider = getConfiguration().getPreferenceProvider();
			// As in getDisplayWelcomePage, an unset preference gives true, while an exception
			// gives false.
			display = prefProvider.getBooleanValue(
					"display.addpresets.action",true);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getDisplayPresetsAction",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getDisplayPresetsAction");
		}
			
		return display;
		
	}
	
	/**
	 * Utility method used to force display of presets
	 * 
	 * @param displayAction
	 */
	public void setDisplayPresetsAction(boolean displayAction){
		IPreferenceProvider prefProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"setDisplayPresetsAction");
			
			prefProvider = getConfiguration().getPreferenceProvider();
	
			prefProvider.setBooleanValue(
					"display.addpresets.action",displayAction);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"setDisplayPresetsAction",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"setDisplayPresetsAction");
		}
	}
	
	/**
	 * This method will obtain the preset feeds through the parsing of an OPML file
	 * These feeds will be used by the add preset feeds menu action
	 * @return - An array of preset feed objects, null if no presets are found
	 */
	public IPresetSubscription[] getPresetSubscriptions(){
		IPresetSubscription[] list = null;
		URL presetSubscriptionsList = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getPresetSubscriptions");
			
			presetSubscriptionsList = getPresetFeedsOPMLFile();
			
			if(presetSubscriptionsList != null){
				// The OPML document is parsed only when a file was found, so a missing file gives
				// null.
				list = OPMLParser.parseOPMLDocument(presetSubscriptionsList);
			}
			
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME,"getPresetSubscriptions",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getPresetSubscriptions");
		}
		
		return list;
	}
	
	/**
	 * Returns the location of the presetfeeds.opml file
	 * 
	 * @return URL of the OPML file, null otherwise
	 */
	private URL getPresetFeedsOPMLFile(){
		IPreferenceProvider prefProvider = null;
		URL url = null;
		String presetFeedsOPMLLocation = null;
		File extrasFolder = null;
		int begin = 0;
		String relative = null;
		File absolute = null;
		
		String platform_directory = "PLATFORM_EXTRAS_DIR";
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getPresetFeedsOPMLFile");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			
			// Unless the preference points elsewhere, the OPML file is looked up in the extras
			// folder.
			presetFeedsOPMLLocation = prefProvider.getStringValue("preset.subscription.opml.url",platform_directory+"/presetfeeds.opml");
			
			if (presetFeedsOPMLLocation != null){
				if ((begin = presetFeedsOPMLLocation.indexOf(platform_directory)) != -1){
					extrasFolder = getExtrasFolder();
					// Only the text after the first PLATFORM_EXTRAS_DIR marker is kept, and
					// anything before the marker is dropped. With the default
					// "PLATFORM_EXTRAS_DIR/presetfeeds.opml", relative becomes
					// "/presetfeeds.opml", which File resolves as a child of the extras folder.
					relative = presetFeedsOPMLLocation.substring(begin + platform_directory.length());
					// When rcp.home is unset the extras folder is null, and File then treats the
					// relative part as a path on its own.
					absolute = new File(extrasFolder,relative);
					
					// A URL is produced only for a file that exists, so a missing OPML file yields
					// null and getPresetSubscriptions skips parsing.
					if (absolute.exists()){
						url = absolute.toURL();
					}
					
				} else {
					// A location without the marker is used as a plain file path. If that path is
					// not absolute, it is taken relative to the working directory.
					absolute = new File (presetFeedsOPMLLocation);					
					if (absolute.exists()){
						url = absolute.toURL();
					}	
				}
			}
			
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME,"getPresetFeedsOPMLFile",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getPresetFeedsOPMLFile");
		}
		
		return url;
	}
	
	/**
	 * This method locates and return the extras folder in the deploy folder located
	 * inside the rcp folder.
	 * 
	 * @return the extras folder or null if rcp.home is not set
	 */
	private File getExtrasFolder(){
		File extrasFolder = null;
		String path = null;
		String rcpHome = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getExtrasFolder");
					
			rcpHome = System.getProperty("rcp.home");
			
			if (rcpHome != null){
				// For example, rcp.home "/opt/app" gives "/opt/app/rcp/deploy/extras". Whether the
				// folder exists is not checked here.
				path = rcpHome + "/rcp/deploy/extras";
				extrasFolder = new File (path);
				// Checking the level first skips building the parameter array when FINEST logging
				// is off.
				if (getLogger().isLoggable(Level.FINEST)){
					Object[] msgparms = new Object[1];
					msgparms[0] = extrasFolder.getPath();
					getLogger().logFinest(CLASS_NAME,"getExtrasFolder", "Extras folder path {0}", msgparms);
				}
			}
			
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME,"getExtrasFolder",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getExtrasFolder");
		}
		
		return extrasFolder;
	}
	
	/**
	 * This method is used in the PreviewWindow to set a user style sheet.
	 * The returned URL can be null however once retrieved, no sanity check 
	 * is performed.
	 * 
	 * @return the style sheet URL or null if none is defined
	 */
	public URL getPreviewWindowStyleSheetURL(){
		IPreferenceProvider prefProvider = null;
		URL previewStyleSheet = null;
		String styleSheet = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getPreviewWindowStyleSheetURL");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			styleSheet = prefProvider.getStringValue("ui.preview.stylesheet.url","");
			
			//If not defined, leave it null.
			if ((styleSheet != null) && (styleSheet.length() > 0)){
				// A malformed value throws MalformedURLException, which is caught, so the method
				// returns null just as it does for an unset value.
				previewStyleSheet = new URL (styleSheet);
			}
			
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"getPreviewWindowStyleSheetURL",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getPreviewWindowStyleSheetURL");
		}
		
		return previewStyleSheet;
	}
	
	/**
	 * This method is used to check for duplicate feed subscriptions. 
	 * 
	 * @param feedURL - URL being added as a new feed
	 * @return - boolean value, true if the feed URL is already in the subscription list, false otherwise
	 */
	public boolean checkforDuplicateFeedSubscription(URL feedURL){
		IFeedSubscription[] subscriptions = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME,"checkforDuplicateFeedSubscription");
			
			subscriptions = getConfiguration().getPersistenceProvider().getAllFeedSubscriptions();
			
			if(subscriptions != null){
				for(int i = 0; i < subscriptions.length; i++){
					// URL.equals compares resolved host addresses, so this loop can trigger a host
					// name lookup for each subscription. A subscription with a null feed URL
					// throws, and the method then reports false.
					if(subscriptions[i].getFeedURL().equals(feedURL)){
						return true;
					}
				}
			}
			// On either return inside the try, the finally block still logs the exit.
			return false;

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME,"checkforDuplicateFeedSubscription",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"checkforDuplicateFeedSubscription");
		}
		
		return false;
	}
	
	/**
	 * This method is a flag used to determine if links configured in the 
	 * browser view within the preview window are clickable. 
	 *  
	 * @return - boolean value, true if clickable false if not
	 */
	public boolean getAllowPreviewLinkNavigation(){
		IPreferenceProvider prefProvider = null;
		boolean previewLinkNavigation = false;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getAllowPreviewLinkNavigation");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			previewLinkNavigation = prefProvider.getBooleanValue("preview.allow.linknavigation",false);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getAllowPreviewLinkNavigation",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getAllowPreviewLinkNavigation");
		}
			
		return previewLinkNavigation;
		
	}
	
	/**
	 * This method is used to retrieve the personalized
	 * active content settings defined by the user or the system defaults
	 * when there are no user preferences defined.
	 * 
	 * @return IActiveContentSettings
	 */
	public IActiveContentSettings getActiveContentSettings(){
		IPreferenceProvider prefProvider = null;
		// The settings object is created before the try, so the result is never null. If the
		// preferences cannot be read, the constructor defaults of ActiveContentSettings are
		// returned.
		ActiveContentSettings acSettings = new ActiveContentSettings();
		boolean flag = false; 
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getActiveContentSettings");			
			prefProvider = getConfiguration().getPreferenceProvider();
						
			// Images default to unfiltered (false) and active content defaults to filtered (true).
			flag = prefProvider.getBooleanValue("acf.filter.images",false);			
			acSettings.setFilterActiveContent(prefProvider.getBooleanValue("acf.filter.activecontent",true));		
			acSettings.setFilterImages(flag);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getActiveContentSettings",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getActiveContentSettings");
		}
		
		return acSettings;
	}
	
	/**
	 * This method is a getter used to look up the configured
	 * PreviewWindow default width.
	 * 
	 * @return integer value
	 */
	public int getPreviewWindowWidth(){
		IPreferenceProvider prefProvider = null;
		int width = 0;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getPreviewWindowWidth");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			// The width is 300 when the preference is unset, but 0 if the lookup throws.
			width = prefProvider.getIntValue("ui.prefpage.display.previewwindow.width",300);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getPreviewWindowWidth",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getPreviewWindowWidth");
		}
		
		return width;
	}
	
	/**
	 * This method is a getter used to look up the configured
	 * PreviewWindow default height.
	 * 
	 * @return integer value
	 */
	public int getPreviewWindowHeight(){
		IPreferenceProvider prefProvider = null;
		int height = 0;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getPreviewWindowHeight");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			// The height is 200 when the preference is unset, but 0 if the lookup throws.
			height = prefProvider.getIntValue("ui.prefpage.display.previewwindow.height",200);
						
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getPreviewWindowHeight",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getPreviewWindowHeight");
		}
		
		return height;
	}
	
	/**
	 * Stores the preview window height that getPreviewWindowHeight reads back, with no range
	 * check.
	 */
	public void setPreviewWindowHeight(int height){
		IPreferenceProvider prefProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"setPreviewWindowDefaultHeight");			
			
			prefProvider = getConfiguration().getPreferenceProvider();
			prefProvider.setIntValue("ui.prefpage.display.previewwindow.height",height);			
		
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"setPreviewWindowDefaultHeight",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"setPreviewWindowDefaultHeight");
		}
	}
	
	/**
	 * Stores the preview window width that getPreviewWindowWidth reads back, with no range check.
	 */
	public void setPreviewWindowWidth(int width){
		IPreferenceProvider prefProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"setPreviewWindowDefaultHeight");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			prefProvider.setIntValue("ui.prefpage.display.previewwindow.width",width);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"setPreviewWindowDefaultHeight",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"setPreviewWindowDefaultHeight");
		}
	}
	
	/**
	 * Setter used to set the max number of feed entries that are 
	 * incorporated into the tree view.
	 * 
	 * @param maxItems
	 */
	public void setMaxFeedEntries(int maxItems){
		IPreferenceProvider prefProvider = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"setMaxFeedEntries");
			
			prefProvider = getConfiguration().getPreferenceProvider();
			// The value is stored as given, with no check against getMinFeedItemLimit or
			// getMaxFeedItemLimit.
			prefProvider.setIntValue("ui.prefpage.display.max.items",maxItems);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"setMaxFeedEntries",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"setMaxFeedEntries");
		}
		
	}
	
	/**
	 * This method returns the minimum number of items that each feed entry
	 * must have in order to be displayed in the tree viewer.
	 * 
	 * Default: 10
	 *  
	 * @return the minimum item limit
	 */
	public int getMinFeedItemLimit(){
		IPreferenceProvider prefProvider = null;
		int min = 0;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getMinFeedItemLimit");
		
			prefProvider = getConfiguration().getPreferenceProvider();
			min = prefProvider.getIntValue("ui.prefpage.min.item.limit",10);
			
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getMinFeedItemLimit",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getMinFeedItemLimit");
		}
		
		return min;
		
	}

	/**
	 * This method returns the maximum number of items that each feed entry
	 * must have in order to be displayed in the tree viewer.
	 * 
	 * Default: 250
	 *  
	 * @return the maximum item limit
	 */
	public int getMaxFeedItemLimit(){
		IPreferenceProvider prefProvider = null;
		int max = 0;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getMaxFeedItemLimit");
		
			prefProvider = getConfiguration().getPreferenceProvider();
			max = prefProvider.getIntValue("ui.prefpage.max.item.limit",250);
		
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getMaxFeedItemLimit",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getMaxFeedItemLimit");
		}
		
		return max;
	}
	
	/**
	 * This method is used to lookup and extract the max feed items 
	 * that are to be displayed in the feed content tree view.
	 * 
	 * @return the max feed items
	 */
	public int getMaxFeedItems(){
		IPreferenceProvider prefProvider = null;
		int max = 0;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"getMaxFeedItems");
		
			prefProvider = getConfiguration().getPreferenceProvider();
			// This reads the same key that setMaxFeedEntries writes. Its default of 250 equals the
			// getMaxFeedItemLimit default, and the minimum and maximum limits are not applied
			// here.
			max = prefProvider.getIntValue("ui.prefpage.display.max.items",250);
		
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"getMaxFeedItems",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getMaxFeedItems");
		}
		
		return max;
	}
	
	/**
	 * This method handles the saving of feed content and all related objects to disk
	 * and returns a response back to the integrator. 
	 *  
	 * @param subscriptionKey
	 * @param channel
	 * @param favicon
	 * @param monitor
	 * @return IPersistenceOperationSaveContentResponse
	 */
	public IPersistenceOperationSaveContentResponse saveFeedContent(IFeedSubscriptionKey subscriptionKey, 
			IFeedChannel channel, File favicon, IProgressMonitor monitor){
		
		IPersistenceProvider persistProvider = null;
		IPersistenceOperationSaveContentResponse response = null;
		IActiveContentSettings settings = null;
		
		try{
			getLogger().logTraceEnter(CLASS_NAME,"saveFeedContent");
		
			persistProvider = getConfiguration().getPersistenceProvider();
			// The settings are read again on every save, so a preference change applies to the
			// next save without a restart.
			settings = getActiveContentSettings();
			response = persistProvider.saveFeedContent(subscriptionKey, channel, favicon, settings, monitor);
						
		} catch (Exception e) {	
			getLogger().printStackTrace(CLASS_NAME,"saveFeedContent",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"saveFeedContent");
		}
		
		return response;
	}
	
	/**
	 * This method is used to save credentials
	 * 
	 * @return always true
	 */
	public boolean saveCredentials(ICredential credential){
		
		try {
			getLogger().logTraceEnter(CLASS_NAME,"saveCredentials");
		
			// Failures from the security provider are only logged. Callers get the same true as on
			// success.
			getConfiguration().getSecurityProvider().saveCredentials(credential);
		
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"saveCredentials",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"saveCredentials");
		}
		return true;
	}
	
	/**
	 * This method returns all the credentails registered
	 * with the system.
	 * 
	 * @return ICredential[] - all credentials in the system or null if none exist
	 */
	public ICredential[] getAllCredentials(){
		ICredential[] credentails = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME,"getAllCredentials");
		
			credentails = getConfiguration().getSecurityProvider().getAllCredentials();
		
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"getAllCredentials",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"getAllCredentials");
		}
		return credentails;
	}
	
	/**
	 * This method creates a valid credential
	 * @param username
	 * @param vaultLabelName
	 * @param password
	 * @param serviceURL
	 * @return ICredential
	 */
	public ICredential createCredential(String username, String vaultLabelName, 
			char[] password, URL serviceURL){
		ICredential credential = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME,"saveCredentials");
		
			credential = getConfiguration().getSecurityProvider().createCredential(username, vaultLabelName, password, serviceURL);
			
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"saveCredentials",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"saveCredentials");
		}
		return credential;
	}

	/**
	 * Clears the persistence provider's subscription cache when that provider keeps one.
	 * Exceptions are logged, not thrown.
	 */
	public void clearSubscriptionCache() {
		IPersistenceProvider persistProvider = null;
		
		try {
			getLogger().logTraceEnter(CLASS_NAME,"clearSubscriptionCache");
		
			persistProvider = getConfiguration().getPersistenceProvider();
			// Providers that do not implement ICachedPersistenceProvider are left alone, so for
			// them this call does nothing.
			if (persistProvider instanceof ICachedPersistenceProvider) {
				((ICachedPersistenceProvider)persistProvider).clearSubscriptionCache();
			}
			
		} catch (Exception e){
			getLogger().printStackTrace(CLASS_NAME,"clearSubscriptionCache",e);
		} finally { 
			getLogger().logTraceExit(CLASS_NAME,"clearSubscriptionCache");
		}
	}
}
