package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeFolderChangeListener;
import com.ibm.csi.runtime.types.RuntimeFolderState;
import com.ibm.csi.types.Folder;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SpecialFolder;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.offline.IOfflineProvider;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.Delegates;
import com.ibm.rcp.csiviews.util.UtilHelper;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Utility to handle the external content source configuration.
 * Loads external content delegates from extension point: "com.ibm.rcp.csiviews.externalDelegate"
 * and offline providers from extension point: "com.ibm.rcp.csiviews.offlineProvider"
 * 
 * @see DataSource
 * @see IExternalRuntimeDocumentStore
 */
public class CSIExternalContentConfig {
	/**
	 * Both extension points are read through the platform extension registry. The results are
	 * cached in the static maps below for the life of the class.
	 */
	private static final String DELEGATE_EXTENSION_POINT_ID		= "com.ibm.rcp.csiviews.externalDelegate"; 	//$NON-NLS-1$
	private static final String DELEGATE_EXTENSION_TAG_PROTOCOLTYPEID_ATTRIB	= "protocolTypeId";				//$NON-NLS-1$
	private static final String OFFLINE_EXTENSION_POINT_ID	= "com.ibm.rcp.csiviews.offlineProvider"; //$NON-NLS-1$
	private static final String OFFLINE_EXTENSION_TAG_TYPE_ATTRIB	= "typeId";				//$NON-NLS-1$

	private static final String EXTENSION_TAG_CLASSNAME_ATTRIB	= "class";
	private static final String DELEGATE_EXTENSION_TAG_TYPEID_ATTRIB = "typeId";
	private static final String URLX = "url:"; //$NON-NLS-1$
	private static final String PROTOCOL = "notes://"; //$NON-NLS-1$
	private static final String BASIC_MAP_KEY = "0";
	
	// all _xxxContributionsMaps - define maps type=("typedId", map("protocolTypeId", contribution))
	private static Map _externalDelegatesContributionsMaps = null;	
	private static Map _offlineProviderContributionsMap = null;		// map("typeId",contribution))
	
	// all _xxxMap - define maps that type=(storename,class)
	private static Map _offlineProviderMap = null;		// map("Store Name",class)

	static Logger _logger = Logger.getLogger(CSIExternalContentConfig.class.getName(), "com.ibm.rcp.csiviews.csiviews");

	/**
	 * return common set of content contribution for the given content typeId
	 * 
	 * @param typeId type of external source
	 * @return map contribute by external runtime to support the listed types.
	 */
	public static Map getSourceContributions(String typeId) {
		// The cache key and the match below are lower-case, so lookups ignore case. typeId must
		// not be null.
		typeId = typeId.toLowerCase();
		
		// if contribution for typeId already exist in map then return it and stop
		if(_externalDelegatesContributionsMaps != null && _externalDelegatesContributionsMaps.containsKey(typeId)) {			
			// return the contribution
			return (Map)_externalDelegatesContributionsMaps.get(typeId);
		}		
		
		// read contribution from all extensions for specified typeId
		Map contributions = null;		
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint point = registry.getExtensionPoint(DELEGATE_EXTENSION_POINT_ID);
		if (point != null) {
			IExtension[] extensions = point.getExtensions();
			if (extensions != null && extensions.length != 0) {
				for (int i = 0; i < extensions.length; i++) {
					IExtension ext = extensions[i];
					IConfigurationElement[] elements = ext.getConfigurationElements();
					if(elements != null && elements.length != 0) {
						for (int j = 0; j < elements.length; j++) {
							// get the typeId and protocolTypeId attribute
							
							String contributeTypeId = elements[j].getAttribute(DELEGATE_EXTENSION_TAG_TYPEID_ATTRIB);
							
							String protocolTypeId = elements[j].getAttribute(DELEGATE_EXTENSION_TAG_PROTOCOLTYPEID_ATTRIB);
									
							//Default the contributeTypeId to be notescalendarfs
							if(contributeTypeId == null) {
								// An element with no typeId attribute counts as a
								// "notescalendarfs" contribution.
								contributeTypeId = "notescalendarfs";
							}
							
							
							if(contributeTypeId.toLowerCase().equals(typeId)) {								
								// initially create list here - no need to create list unless 
								// something is really in the list
								if(contributions == null) {
									contributions = new HashMap();
								}
								
								// Keyed by protocolTypeId, which may be null. If two elements
								// share a protocolTypeId, the later one replaces the earlier.
								contributions.put(protocolTypeId, elements[j]);
							}
						}
					}
				}
			}
		}
		
		//  add to contribution map - new or not
		if(contributions != null) {		
			// initially create contribution list as map here - no need to create map unless 
			// something is really in the map - when add the first contribution
			if(_externalDelegatesContributionsMaps == null) {
				// Only types with at least one contribution are cached. A type with none is
				// scanned again on every call.
				_externalDelegatesContributionsMaps = new HashMap();
			}
			
			// now add this entry to "typeId", map("protocolTypeId", contribution))
			_externalDelegatesContributionsMaps.put(typeId, contributions);
		}
		
		// Returns null when nothing matches this type, even if other types are cached.
		if(_externalDelegatesContributionsMaps == null) {
			return null;
		} else {
			return (Map)_externalDelegatesContributionsMaps.get(typeId);
		}
	}
	

	/**
	 * return common set of typeid-offlineProvider contributions for the different offlineProviders
	 *  
	 * 
	 * @return map contribute by external runtime to support the listed types.
	 */
	public static Map getOfflineProviderContributions() {			
		
		// Read once and cached even when empty. Later calls never rescan the registry.
		if(_offlineProviderContributionsMap == null) {
			// read contribution from all extensions
			Map contributions = new HashMap();		
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IExtensionPoint point = registry.getExtensionPoint(OFFLINE_EXTENSION_POINT_ID);
			if (point != null) {
				IExtension[] extensions = point.getExtensions();
				if (extensions != null && extensions.length != 0) {
					for (int i = 0; i < extensions.length; i++) {
						IExtension ext = extensions[i];
						IConfigurationElement[] elements = ext.getConfigurationElements();
						if(elements != null && elements.length != 0) {
							for (int j = 0; j < elements.length; j++) {
								// get the typeId  attribute							
								String contributeTypeId = elements[j].getAttribute(OFFLINE_EXTENSION_TAG_TYPE_ATTRIB);								
								// Keys are upper-cased, so callers must look them up upper-cased
								// (see getOfflineProvider). If two elements share a typeId, the
								// later one wins.
								contributions.put(contributeTypeId.toUpperCase(), elements[j]);
							}
						}
					}
				}
			}
			
			_offlineProviderContributionsMap = contributions;
		}		
		
		return _offlineProviderContributionsMap;	
	}

	
	private static String getValue(String content, String delim,
			String attr, boolean pattern) {
		// valid input, if not return null
		if(content == null || delim == null || attr == null) {
			return null;
		}
		
		StringTokenizer strToken = new StringTokenizer(content, delim);
		if(strToken != null) {
			while(strToken.hasMoreTokens()) {
				String token = strToken.nextToken();
				if(token != null) {
					int aix = token.indexOf(attr);
					if(aix > -1) {
						if(pattern) {
							return token.substring(aix + attr.length());
						} else {
							return token.substring(0, aix);
						}
					}
				}
			}
			
			return null;
		} else {
			return null;
		}
	}
	
	/**
	 * Providers are cached per store (source name plus type), not per typeId. typeId only selects
	 * which contribution to instantiate.
	 */
	public static IOfflineProvider getOfflineProvider(String typeId, IExternalRuntimeDocumentStore docStore) {
	
		if(typeId == null) {
			return null;
		}
		
		//get map key from the source name and type
		String FBT_MAP_KEY = "0";
		if(docStore != null) {
			String type = docStore.getType();
			FBT_MAP_KEY = UtilHelper.buildFederatedMapKey(docStore.getSourceName(), type);
		}
		
		//if the offline provider has already been put into the map, return it
		if(_offlineProviderMap == null || _offlineProviderMap.isEmpty() || !_offlineProviderMap.containsKey(FBT_MAP_KEY)) {

			//the required offlineProvider is not in the map yet, instantiate and add it into the map
			IOfflineProvider offlineProvider = null;
			if(getOfflineProviderContributions() != null || !getOfflineProviderContributions().isEmpty()) {
				IConfigurationElement offlineProviderConfigEl = (IConfigurationElement)getOfflineProviderContributions().get(typeId.toUpperCase());
	
				// No provider is registered for this type. The warning is only logged when a store
				// was given.
				if(offlineProviderConfigEl == null) {
					// no contribution for this type, log a warning and return null				
					if(docStore != null)
					_logger.log(Level.WARNING,"warn.csipagedcontentprovider.noofflineprovider", typeId.toUpperCase()); //$NON-NLS-1$
					return null;
					}

				// On failure the error is reported and null is returned. Nothing is cached, so the
				// next call tries again.
				try {					
					// instantiate the offline provider for future use
					offlineProvider = (IOfflineProvider)offlineProviderConfigEl.createExecutableExtension(EXTENSION_TAG_CLASSNAME_ATTRIB);
					
					//put the instantiated offlineProvider object into the map
					if(offlineProvider != null) {
						if(_logger.isLoggable(Level.INFO)) {
							_logger.log(Level.INFO, CSIViewsPlugin.getResourceString("info.csiexternalcontentconfig.offlineproviderinstantiated", offlineProvider.getClass().getName()));  //$NON-NLS-1$
						}					
						if(_offlineProviderMap == null) {
							_offlineProviderMap = new HashMap();
						}
						// Only a created provider is cached. A null result is retried on the next
						// call.
						_offlineProviderMap.put(FBT_MAP_KEY, offlineProvider);
					}					
				} catch(Exception e) {	
					e.printStackTrace();					
					CSIViewErrorhandler.handleException(e);
					
					// Log exception
					if(_logger.isLoggable(Level.SEVERE)) {
						LogRecord lr = new LogRecord(Level.SEVERE,"err.csipagedcontentprovider.getofflineprovider.exception");
						lr.setLoggerName(_logger.getName());
						lr.setResourceBundle(_logger.getResourceBundle());
						lr.setResourceBundleName(_logger.getResourceBundleName());
						lr.setParameters(new Object[]{FBT_MAP_KEY});
						lr.setThrown(e);
						_logger.log(lr);
					}
				}
			}
		
			return offlineProvider;
		}else{
			if(_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, CSIViewsPlugin.getResourceString("info.csiexternalcontentconfig.offlineproviderexisted", FBT_MAP_KEY, _offlineProviderMap.get(FBT_MAP_KEY).getClass().getName()));  //$NON-NLS-1$
			}	
			// The cached instance is returned as is. Its typeId is not checked against the one
			// asked for.
			return (IOfflineProvider)_offlineProviderMap.get(FBT_MAP_KEY);
		}
	}
	
	/**
	 * Silently does nothing if delegate, collection or viewer is null. The runtimeFolder argument
	 * is only overwritten, never read.
	 */
	public static void setRuntimeFolder(IExternalContentDelegate delegate, DataSource collection, final AsyncStructuredViewer viewer, IRuntimeFolder runtimeFolder, final ICSICollectionModel model)
		throws SecurityException,ServiceException
	{
		// Make sure the delegate and collection are valid
		if(delegate == null || collection == null || viewer == null)
			return ;

		// determine if content delegate backed collection has a protocol in source url
		String url = collection.getUniqueId();
		
		if(!isProtocolExisted(url)) {
			collection.setUniqueId(addProtocol(url, PROTOCOL));
			
			if(_logger.isLoggable(Level.FINE)) {
	    		_logger.log(Level.FINE, new StringBuilder("Fixing datasource url from ").append(url).append(" to ").append(collection.getUniqueId()).toString());
	    	}
		}
		
		// if runtime folder is null - create it here
		if(collection.getRuntimeFolder() == null) {
			// The folder may still be null here. In that case no listener is registered below.
			runtimeFolder = openRuntimeFolder(delegate, collection);
			collection.setRuntimeFolder(runtimeFolder);
			
			if(_logger.isLoggable(Level.FINE)) {
	    		_logger.log(Level.FINE, "runtime folder created:" + ((runtimeFolder==null)?null:runtimeFolder.getUniqueId()));
	    	}
		}
		
		// register a listener for the runtime folder if there is none yet
		if(collection.getRuntimeFolder() != null && !collection.isRuntimeFolderChangeListenerExisted()) {
			addRuntimeListener(collection, viewer, model);
		}
	}
	
	/**
	 * Looks for "://" only in the text after the first "url:". Ids without "url:" count as having
	 * no protocol.
	 */
	private static boolean isProtocolExisted(String url) {
		if(url == null) return false;
		
		int uix = url.indexOf(URLX);
    	if(uix > -1) {
    		url = url.substring(uix + URLX.length());
    		if(url.indexOf("://") > -1) {
    			return true;
    		}
    	}
		
		return false;
	}
	
	/**
	 * Inserts the protocol right after the first "url:". An id without "url:" comes back
	 * unchanged, e.g. "db.nsf" stays "db.nsf".
	 */
	private static String addProtocol(String url, String protocol) {
		if(url == null || protocol == null) return url;
		
		String content = url;
		int uix = content.indexOf(URLX);
    	if(uix > -1) {
    		content = content.substring(0, uix + URLX.length()) 
    			+ protocol
    			+ content.substring(uix + URLX.length());
    	}

    	return content;
	}
	
	private static IRuntimeFolder openRuntimeFolder(IExternalContentDelegate delegate, DataSource collection) throws ServiceException {
		if(delegate == null || collection == null)
			return null;

		SpecialFolder specialFolder = null;
		// Only AbstractCSIContentDelegate supplies a special folder. Any other delegate ends in
		// the warning below and a null folder.
		if(delegate instanceof AbstractCSIContentDelegate)  {
			specialFolder = ((AbstractCSIContentDelegate)delegate).getFolderName();
		}
		
		if(specialFolder == null) {
			_logger.log(Level.WARNING, "warn.csiexternalcontentconfig.specialfoldernull", collection.getSourceName());
			return null;
		}
		
		IContentDelegate contentDelegate = CSIDelegateUtil.getContentDelegate(collection.getUniqueId());
		IRuntimeDelegate runtimeDelegate = CSIDelegateUtil.getRuntimeDelegate(collection.getUniqueId());

		IRuntimeFolder folder = null;
		
		try {	
			// A teamroom opens its folder straight from the runtime delegate with the store key.
			// Other stores go through the special folder.
			if(isTeamroom(collection)) {
				UtilHelper.logFed(collection,"getTeamRoomRuntimeFolder", 0);
				folder = runtimeDelegate.getFolder((IRuntimeDocumentStore)CSIDelegateUtil.getDocumentStoreKey(collection.getUniqueId()));
				UtilHelper.logFed(collection,"getTeamRoomRuntimeFolder", 1);
			} else {
				UtilHelper.logFed(collection,"getOtherPersonNotesRuntimeFolder", 0);
				Folder fldr = contentDelegate.getSpecialFolder(CSIDelegateUtil.getDocumentStoreKey(collection.getUniqueId()), specialFolder);

				if(fldr != null) {
					if(_logger.isLoggable(Level.FINEST)) 
						_logger.log(Level.FINEST, new StringBuilder("** getSpecialFolder(), uniqeid=").append(collection.getUniqueId()).append(" specialFolder=").append(specialFolder.getName()).append(" folder=").append(fldr==null?null:fldr.getFolderKey().getUniqueId()).toString());

					folder = CSIDelegateUtil.openRuntimeFolder(fldr.getFolderKey(), collection.getUniqueId());
				}	
				UtilHelper.logFed(collection,"getOtherPersonNotesRuntimeFolder", 1);
			}
		} catch (Exception e ) {
			UtilHelper.logFed(collection,"getOtherPersonNotesRuntimeFolder", 1);
			// only the store status codes -2, -1 and -99 are handled here, anything else is rethrown
			Delegates.StoreStatus status = CSIDelegateUtil.getDocumentStoreStatus(collection.getUniqueId());
			// A null status is rethrown, which also keeps the getCode() calls below from running
			// on null.
			if(status == null || (status.getCode() != -2
					&& status.getCode() != -1
					&& status.getCode() != -99)) {
				firePropertyChangeEvent(collection, e.getLocalizedMessage());
				throw new ServiceException(e);
			}

			if(_logger.isLoggable(Level.INFO)){
				_logger.log(Level.INFO, CSIViewsPlugin.getResourceString("info.csiexternalcontentconfig.openRuntimeFolder.authorizationfail.or.servicenotavailable", String.valueOf(status.getCode()))); //$NON-NLS-1$
			}

			// A teamroom always fails here. -99 and -2 have their own messages, and -1 gets the
			// generic one.
			if(isTeamroom(collection)) {
				if (status.getCode() == -99) {
					firePropertyChangeEvent(collection, CSIViewsPlugin.getResourceString("warn.csipagedcontentprovider.retrieveteamroomexception1", collection.getSourceName())); //$NON-NLS-1$
					throw new ServiceException(CSIViewsPlugin.getResourceString("warn.csipagedcontentprovider.retrieveteamroomexception1", collection.getSourceName())); //$NON-NLS-1$
				}
				if (status.getCode() == -2) {
					firePropertyChangeEvent(collection, CSIViewsPlugin.getResourceString("str.csiviewpart.authorizedfail",collection.getSourceName())); //$NON-NLS-1$
					throw new ServiceException(CSIViewsPlugin.getResourceString("str.csiviewpart.authorizedfail",collection.getSourceName())); //$NON-NLS-1$
				}
				firePropertyChangeEvent(collection,CSIViewsPlugin.getResourceString("warn.csipagedcontentprovider.retrieveteamroomexception", collection.getSourceName()));//$NON-NLS-1$
				throw new ServiceException(e);// caught the exception from TeamRoom
			} else {
				// For non-teamroom stores, codes -2, -1 and -99 are swallowed and a null folder is
				// returned.
				if(_logger.isLoggable(Level.INFO)){
					_logger.log(Level.INFO,CSIViewsPlugin.getResourceString("info.csiexternalcontentconfig.retrievedocumentfromfbt")); //$NON-NLS-1$
				}
			}				

		}
		return folder;
	}
	
	/**
	 * Callers must pass a DataSource. The status is set before the event fires so listeners can
	 * read the message from the collection.
	 */
	private static void firePropertyChangeEvent(IExternalRuntimeDocumentStore collection, String status ) {
		if(collection == null || status == null) {
			return;
		}
		((DataSource)collection).setStatus(status);
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		// Old and new value are both the collection. Listeners select on the property name.
		store.firePropertyChangeEvent("Subscription Exception", collection, collection);
	}
	
	/**
	 * All five flags must match. Any other combination is treated as a non-teamroom store.
	 */
	public static boolean isTeamroom(DataSource ds) {
		return ds != null && ds.isUsesCSIImplementation() && ds.isAllowsPublicURL() && !ds.isOnlyUserName() && !ds.isAllowsLogin();
	}
	
	/**
	 * Only contentChanged reacts; the other callbacks are empty. The document store listener is
	 * added after the folder listener.
	 */
	private static void addRuntimeListener(final DataSource collection, final AsyncStructuredViewer viewer, final ICSICollectionModel model) {
		if(collection == null || viewer == null)
			return;

		collection.addRuntimeFolderChangeListener(new IRuntimeFolderChangeListener() {

			public void contentChanged(IRuntimeFolder runtimeFolder, RuntimeFolderState state) {
				if(_logger.isLoggable(Level.FINE)) {
		    		_logger.log(Level.FINE, "** Content changed event triggered for " + (collection==null?"" : collection.getSourceName()));
		    	}
				
				// The folder state is set on the calling thread. The viewer is only touched in the
				// UIJob, because SWT widgets must be used on the UI thread.
				model.setFolderState(state);
				
				new UIJob(CSIViewsPlugin.getResourceString("str.csiexternalcontentconfig.contentchange.job")) {
					public IStatus runInUIThread(IProgressMonitor monitor) {
						model.setDataSource(collection);
						viewer.setInput(model);
						
						monitor.done();
						
						return Status.OK_STATUS;
					}					
				}.schedule();
			}

			public void actionsChanged(IRuntimeFolder runtimeFolder) {
			}

			public void designChanged(IRuntimeFolder runtimeFolder, RuntimeFolderState state) {
			}

			public void documentStateChanged(IRuntimeFolder runtimeFolder) {
			}

			public void focusChanged(IRuntimeFolder runtimeFolder, RuntimeFolderState state) {
			}
		});
		
		// and add a document store listener
		collection.addDocumentStoreListener();
	}

}
