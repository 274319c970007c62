package com.ibm.rcp.csiviews.util;

import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.ServiceHandler;
import com.ibm.csi.IContentDelegate;
import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IFormDelegate;
import com.ibm.csi.IFreeBusyDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.types.AuthorizationException;
import com.ibm.csi.types.CSIOpenContext;
import com.ibm.csi.types.CSIOpenStoreContext;
import com.ibm.csi.types.DocumentStoreProperties;
import com.ibm.csi.types.ServerUnavailableException;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelperFactory;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.security.auth.service.ILoginContextService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This class is used to cache the non-documentstore specific delegates, such as IContentDelegate,IDesignDelegate,
 * IDocumentStoreKey, etc. in the application.<br>
 * 
 */
public class CSIDelegateUtil {
	public static final String FILE = "FILE";	 //$NON-NLS-1$
	//map of properties put in the CSIDelegateUtil cache, e.g. key = document unid
	private static Map _propertiesMap = null;

	/**
	 * The URL for the Contacts CSI database.
	 */
	public static final String CONTACT_DBSTORE_URL = "notes:///0000000000000E01";
	
	/**
	 * The URL for the Mail CSI database.
	 */
	public static final String MAIL_DBSTORE_URL = "notes:///0000000000000E00/MailFS?OpenFrameset";

	/**
	 * The URL for the Calendar CSI database.
	 */
	public static final String CALENDAR_DBSTORE_URL = "notes:///0000000000000E00/CalendarFS?OpenFrameset";
	
	/**
	 * The URL for the Todo CSI database.
	 */
	public static final String TODO_DBSTORE_URL = "notes:///0000000000000E00/TodoFS?OpenFrameset";

	/**
	 * Per-URL cache of delegates and the document store key, synchronized for single calls.
	 * Creation paths also take the class lock.
	 */
	private static final Map _delegateMap = Collections.synchronizedMap(new HashMap());

	/* cache of open runtime folders, the key is dbUrl + ":" + the folder key's unique id */
	private static final Map _runtimeFolderMap = Collections.synchronizedMap(new HashMap());
	
	public static final String USERNAMEX = "username="; //$NON-NLS-1$
	/**
	 * Marks the end of the frameset name in a URL opened for another user.
	 */
	private static final String OPENFRAMESET="?OpenFrameset"; //$NON-NLS-1$
	private static final String ISLOCALDBX = "Localdb="; //$NON-NLS-1$

	static final Logger _logger = Logger.getLogger(CSIDelegateUtil.class.getName(), "com.ibm.rcp.csiviews.util.util"); //$NON-NLS-1$
	/**
	 * One factory is shared by all URLs.
	 */
	private static IServiceFactory _factory = null;
	//map of CSI DocumentStores in use and their refcount, the key is the URL
	private static final Map _openedDocumentStoreMap = new HashMap();
	//CSI DocumentStore of which Url is being closed
	private static String _closingDocumentStoreUrl = null; 
	//map of IDocumentStoreListener of CSI DocumentStores in various Views, the key is the url, value is Vector containing Listeners
	static Map _documentStoreListeners = null;
	//lock for _documentStoreListeners
	static final Object _DOCSTORELISTENER_LOCK = new Object(); 
	//ILoginContextService class member
	protected static ILoginContextService _loginService = null;
	
	/**
	 * Set while a failover job is scheduled or running, so openDocumentStoreReplica schedules no
	 * second one.
	 */
	private static boolean _isDisplaying = false;

	/**
	 * Guards checks and updates of _isDisplaying.
	 */
	private static final Object FAILOVER_LOCK = new Object();

	/**
	 * Set on logout and cleared at the end of updateDocumentStoreKey(String, Boolean).
	 */
	static boolean _isSwitchingId = false;
	
	static HashSet _currPrincipals = null;

	public static IOfflineServiceHelper _helper = null;
	
	/**
	 * Set when a targeted failover cannot open a replica. It is cleared only by reset() or
	 * setFailoverFailed.
	 */
	private static boolean _isFailoverFailed = false;
	/**
	 * Gets the <tt>ILoginContextService</tt> service.
	 */
	static ILoginContextService getLoginService() {
		// Lazily fetched and cached. reset() clears it, so the next call fetches it again.
		if (_loginService == null) {
			_loginService = SecurePlatform.getLoginContext();
		}
		return _loginService;
	}

	/**
	 * This initializes the document store listeners map, the login listener and the offline service helper.
	 */
	protected static void init() {
		// Runs once, because the listeners map is created first and later calls see it non-null.
		// addDocumentStoreListener calls this while holding _DOCSTORELISTENER_LOCK.
		if (_documentStoreListeners == null) {
			_documentStoreListeners = Collections.synchronizedMap(new HashMap());

			/* Listen for logins in order to keep track of the current principal
			 * and reset cached CSI information if the logged-in principal changes */
			try {
					// A failure to read the subject is logged only. The login listener below is
					// still registered.
					if (getLoginService().getSubject()!=null)
						_currPrincipals = new HashSet(getLoginService().getSubject().getPrincipals());
			}
				 catch (Exception e){
				_logger.log(Level.SEVERE, "err.csidelegateutile.secureplatform.exception", e);
			}

			_loginService.addListener(new ILoginContextEventListener() {
					public void handleLogin(LoginContextEvent event){
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.log(Level.FINEST, "handleLogin:"+event.type);
						}

						try{
							// Only a change of principals triggers a refresh. The first login
							// after init just records them, because _currPrincipals is still null.
							if (event.type == LoginContextEvent.MethodEnd) {
								if (event.type == LoginContextEvent.MethodEnd){
									if (getLoginService() != null){
										if (getLoginService().getSubject()!=null){
											HashSet principals = new HashSet(getLoginService().getSubject().getPrincipals());
											if (principals != null && _currPrincipals != null) {
												if (!principals.equals(_currPrincipals)) {
													// The refresh runs as a job with force set. With
													// _isSwitchingId set on logout, listeners get a null
													// key instead of a replica.
													updateDocumentStoreJob();
												}	
											}
											_currPrincipals = principals;
										}	
									}
								}	
							}
							} catch (Exception e){
								_logger.log(Level.SEVERE, "err.csidelegateutile.secureplatform.exception", e);
							}
						
}

					public void handleLogout(LoginContextEvent event){
						if (event.type == LoginContextEvent.MethodEnd) {
							// Stays true until updateDocumentStoreKey(String, Boolean) finishes.
							// Meanwhile offlineStateChanged skips refreshes and the update path
							// opens no replicas.
							_isSwitchingId = true;
							
							// Listener lists are copied under their lock so the job below works on
							// a stable set of URLs.
							Map tempMap = new HashMap();

		synchronized (CSIDelegateUtil._DOCSTORELISTENER_LOCK) {
									 Set entrySet=_documentStoreListeners.entrySet();
									 for (Iterator localIterator = entrySet.iterator(); localIterator.hasNext(); ) {

										 Map.Entry entry = (Map.Entry)localIterator.next();
										 
					    Vector aListeners = (Vector)((Vector)entry.getValue()).clone();	
							    tempMap.put(entry.getKey(), aListeners);
										 }
								}

		//Need to launch a job here.
		final Set keys = tempMap.keySet(); 
		final Iterator iterator = keys.iterator();
		Job updateDocumentStoreJob = new Job(CSIUtilPlugin.getResourceString("str.csidelegateutil.updateDocumentStore")) { //$NON-NLS-1$
			public IStatus run (IProgressMonitor monitor) {

								// The class lock serialises this job against
								// updateDocumentStoreKey and the delegate caches.
								synchronized (CSIDelegateUtil.class) {
				IDocumentStoreKey oldDocumentStoreKey = null;
				IDocumentStoreKey newDocumentStoreKey = null;					
				int code = 0;						
									while (iterator.hasNext()) {
										String dbUrl = (String) iterator.next();
										oldDocumentStoreKey = getStoredDocumentStoreKey(dbUrl);
										code = -3; //signal user left
	
										// newDocumentStoreKey is always null here. Each store is
										// closed and marked blocked until it is looked up again
										// under the new identity.
										replaceDocumentStore(dbUrl, oldDocumentStoreKey, newDocumentStoreKey, code);

			} // end while
			} // end synchronized block
								return Status.OK_STATUS;
						}
					}; // end job
		updateDocumentStoreJob.setSystem(true);
		updateDocumentStoreJob.schedule();
					} //end if event.type == 1
				} //end handleLogout
			});

				// Network callbacks only set flags. offlineStateChanged decides whether to
				// refresh.
				_helper = IOfflineServiceHelperFactory.INSTANCE.create(new INetworkAware() {

					boolean _isSwitchOp = false;
					boolean _isConnectionOp = false;
					
					// Connection drops and reconnects are recorded as connection operations. They
					// never trigger a store refresh.
					public void disconnected() {
							_isSwitchOp = false;
							_isConnectionOp = true;
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.log(Level.FINEST, "disconnected");
						}
						}

					public IOfflineServiceHelper getOfflineServiceHelper() {
							return _helper;
						}

				 

					// An explicit offline or online switch is the only event that makes
					// offlineStateChanged refresh the stores.
					public void goOffline() {
						_isSwitchOp = true;
							_isConnectionOp = false;
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.log(Level.FINEST, "goOffline");
						}
						}

					public void goOnline() {
						_isSwitchOp = true;
							_isConnectionOp = false;
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.log(Level.FINEST, "goOnline");
						}
		}

					public void reconnected() {
							_isSwitchOp = false;
							_isConnectionOp = true;
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.log(Level.FINEST, "reconnected");
						}
						}

					public void offlineRequestCancelled() {
						_logger.log(Level.FINEST, "offlineRequestCancelled");

					}

					public boolean offlineRequested() {
						_logger.log(Level.FINEST, "offlineRequested");
						return true;
					}

					public void offlineStateChanged() {
							if (_logger.isLoggable(Level.FINE)) {
								_logger.log(Level.FINE, "offlineStateChanged() - "
									+ "_helper.isOffline()=" + (_helper == null ? null :_helper.isOffline())
									+ ", _helper.isOnline()=" + (_helper == null ? null :_helper.isOnline())
									+ ", _isSwitchingId=" + _isSwitchingId
									+ ", _runtimeFolderMap.size=" + (_runtimeFolderMap == null ? 0 : _runtimeFolderMap.size())
									+ ", _isSwitchOp=" + _isSwitchOp
									+ ", _isConnectionOp=" + _isConnectionOp);    			
							}

							// A refresh needs a definite offline or online state, no identity
							// switch in progress and at least one open runtime folder.
							if (_helper != null &&
								(_helper.isOffline() ||  _helper.isOnline())
								&& !_isSwitchingId &&
								!_runtimeFolderMap.isEmpty()) {

								/* only refresh the document stores after an explicit go online / go offline switch */
								if (_isSwitchOp) {
									_logger.log(Level.FINEST, "calling updateDocumentStoreJob");
									updateDocumentStoreJob();
								}                       		
								// Both flags are cleared after each handled change, so one switch
								// causes at most one refresh.
								_isSwitchOp = false;
								_isConnectionOp = false;
	    				}
						}
					public void onlineRequestCancelled() {
						_logger.log(Level.FINEST, "onlineRequestCancelled");
					}
					public boolean onlineRequested() {
						_logger.log(Level.FINEST, "onlineRequested");
						return true;
	    }
			});
		}
	}


	/**
	 * This resets all cached state.
	 */
	private static void reset() {
		// Clears the caches and flags of this class. The document store properties and the
		// putProperty map are kept.
		_factory = null;
		_delegateMap.clear();
		_runtimeFolderMap.clear();
		_openedDocumentStoreMap.clear();
		_documentStoreListeners = null;
		_loginService = null;
		_isDisplaying = false;
		_isSwitchingId = false;
		_currPrincipals = null;
		_helper = null;
		_isFailoverFailed = false;
		_closingDocumentStoreUrl = null;
	}

	/**
	 * This gets IContentDelegate from the _delegateMap, if it doesn't exist in the map, then create
	 * the IContentDelegate from the CSIModelServiceFactory.
	 * 
	 * @return The IContentDelegate
	 */
	public static IContentDelegate getContentDelegate(String dbUrl) {
		IContentDelegate contentDelegate = null;
		// A lock-free fast path. Misses and nulls fall through to the locked create method, which
		// checks the map again.
		Delegates delegates = (Delegates) _delegateMap.get(dbUrl);
		if (delegates != null) {
		// Status 2 means an earlier creation failed. The failure is sticky and no retry is made
		// while it stands.
		if (delegates.getStatus(IContentDelegate.class) == 2) {
			return null;
		}
			contentDelegate = delegates.getContentDelegate();
		}
		if (contentDelegate == null) {
			contentDelegate = createContentDelegate(dbUrl);
		}
		return contentDelegate;
	}

	/**
	 * This creates the IContentDelegate from CSIModelServiceFactory and put it in _delegateMap cache.
	 * 
	 * @param dbUrl String
	 * @return The IContentDelegate
	 */
	private static IContentDelegate createContentDelegate(String dbUrl) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,dbUrl);
		}
		IContentDelegate contentDelegate = null;
		// The map is checked again under the class lock, so concurrent misses do not build two
		// delegates for one URL.
		synchronized (CSIDelegateUtil.class) {
		Object obj = _delegateMap.get(dbUrl);
		if (obj == null) {
			Delegates delegates = new Delegates();
			contentDelegate = createContentDelegateDirect(dbUrl, delegates);
		} else {
			Delegates delegates = (Delegates) obj;
			if (delegates.getStatus(IContentDelegate.class) == 2) {
				return null;
			}
			contentDelegate = delegates.getContentDelegate();
			if (contentDelegate == null) {
				contentDelegate = createContentDelegateDirect(dbUrl, delegates);
			}
		}
		}
		return contentDelegate;
	}

	/**
	 * This creates the IContentDelegate for csi model
	 * @param dbUrl, String
	 * @return IContentDelegate
	 */
	private static IContentDelegate createContentDelegateDirect(String dbUrl, Delegates delegates) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,"createContentDelegateDirect, url=" + dbUrl);
		}
		IContentDelegate contentDelegate = null;
		try {
			IServiceFactory factory = getServiceFactory(dbUrl);
			contentDelegate = (IContentDelegate) factory.getService(IContentDelegate.class);
			delegates.setContentDelegate(contentDelegate);
		} catch (Exception e) {
			_logger.log(Level.SEVERE, "err.csidelegateutile.getservice.exception",e);
			// A failure is recorded as status 2 instead of leaving the slot empty, so later gets
			// return null at once.
			delegates.setStatus(IContentDelegate.class, 2);
		}
		// The entry is stored even on failure, so the failure status is remembered.
		_delegateMap.put(dbUrl, delegates);
		return contentDelegate;
	}

	/**
	 * This gets IDesignDelegate from the _delegateMap, if it doesn't exist in the map, then create
	 * the IDesignDelegate from the CSIModelServiceFactory.
	 * 
	 * @return IDesignDelegate
	 */
	public static IDesignDelegate getDesignDelegate(String dbUrl) {
		IDesignDelegate designDelegate = null;
		Delegates delegates = (Delegates) _delegateMap.get(dbUrl);
		if (delegates != null) {
		if (delegates.getStatus(IDesignDelegate.class) == 2) {
			return null;
		}
			designDelegate = delegates.getDesignDelegate();
		}
		if (designDelegate == null) {
			designDelegate = createDesignDelegate(dbUrl);
		}
		return designDelegate;
	}

	/**
	 * This creates the IDesignDelegate from CSIModleServiceFactory.
	 * 
	 * @param dbUrl
	 * @return IDesignDelegate
	 */
	private static IDesignDelegate createDesignDelegate(String dbUrl) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,dbUrl);
		}
		IDesignDelegate designdelegate = null;
		synchronized (CSIDelegateUtil.class) {
		Object obj = _delegateMap.get(dbUrl);
		if (obj == null) {
			Delegates delegates = new Delegates();
			designdelegate = createDesignDelegateDirect(dbUrl, delegates);
		} else {
			Delegates delegates = (Delegates) obj;
			if (delegates.getStatus(IDesignDelegate.class) == 2) {
				return null;
			}
			designdelegate = delegates.getDesignDelegate();
			if (designdelegate == null) {
				designdelegate = createDesignDelegateDirect(dbUrl, delegates);
			}
		}
		}
		return designdelegate;
	}

	/**
	 * This creates the IDesignDelegate for csi model
	 * @param dbUrl, String
	 * @return IDesignDelegate
	 */
	private static IDesignDelegate createDesignDelegateDirect(String dbUrl, Delegates delegates) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,"createDesignDelegateDirect, url=" + dbUrl);
		}
		IDesignDelegate designDelegate = null;
		try {
			IServiceFactory factory = getServiceFactory(dbUrl);
			designDelegate = (IDesignDelegate) factory.getService(IDesignDelegate.class);
			delegates.setDesignDelegate(designDelegate);
		} catch (Exception e) {
			_logger.log(Level.SEVERE, "err.csidelegateutile.getservice.exception",e);
			delegates.setStatus(IDesignDelegate.class, 2);
		}
		_delegateMap.put(dbUrl, delegates);
		return designDelegate;
	}

	/**
	 * Guards puts and removes on _runtimeFolderMap.
	 */
	private static final Object RUNTIME_FOLDER_MAP_MUTEX = new Object();

	/**
	 * Reference a specific folder and document store.
	 * 
	 * @param folderKey The CSI folderkey that defines an allfolder.
	 * @param dbUrl The database URL.
	 * @return IRuntimeFolder.
	 */
	public static IRuntimeFolder referenceFolderAndStore(IFolderKey folderKey, String dbUrl) {
		return referenceFolderAndStore(folderKey, dbUrl, false, false);
	}

	/**
	 * Reference a specific folder and document store.
	 *
	 * @param folderKey The CSI folderkey that defines an allfolder.
	 * @param dbUrl The database URL.
	 * @param garageFolder True if garage folder
	 * @param isShared True if open for shared
	 * @return IRuntimeFolder.
	 */
	public static IRuntimeFolder referenceFolderAndStore(IFolderKey folderKey, String dbUrl, boolean garageFolder, boolean isShared) {
		// The store reference is taken before the folder is opened. unreferenceFolderAndStore
		// releases them in reverse order.
		openDocumentStore(dbUrl);
		return openRuntimeFolder(folderKey, dbUrl, null, garageFolder, isShared);
	}

	/**
	 * Locate the IRuntimeFolder based on a URL.
	 *
	 * @param dbUrl The database URL.
	 * @return The corresponding IRuntimeFolder, or null if not found.
	 */
	public static IRuntimeFolder locateRuntimeFolder(String dbUrl) {
		IRuntimeFolder runtimeFolder = null;
		String key = null;
		// Matching is by substring, so any key containing dbUrl matches. The first hit in the
		// map's unordered iteration is returned.
		for (Iterator iterator = _runtimeFolderMap.keySet().iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			if (object instanceof String) {
				String keyStr = (String) object;
				if (keyStr != null && keyStr.indexOf(dbUrl) != -1) {
					key = keyStr;
					break;
				} //end if
			} //end if
		} //end for
		if (key != null) {
			RuntimeFolderManager rfManager = (RuntimeFolderManager) _runtimeFolderMap.get(key);
			runtimeFolder = (rfManager != null) ? rfManager.getRuntimeFolder() : null;
		} //end if
		return runtimeFolder;
	} //end locateRuntimeFolder(String)


	/**
	 * Locates all IRuntimeFolders based on a URL.
	 *
	 * @param dbUrl The database URL.
	 * @return The corresponding IRuntimeFolders, or an empty list if none is found.
	 */
	public static List<IRuntimeFolder> locateRuntimeFolders(String dbUrl) {
		// Collects every open folder whose key contains dbUrl. Empty, never null.
		List<IRuntimeFolder> runtimeFolders = new ArrayList<IRuntimeFolder>();
		String key = null;
		IRuntimeFolder runtimeFolder = null;
		for (Iterator iterator = _runtimeFolderMap.keySet().iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			if (object instanceof String) {
				String keyStr = (String) object;
				if (keyStr != null && keyStr.indexOf(dbUrl) != -1) {
					key = keyStr;
					if (key != null) {
						RuntimeFolderManager rfManager = (RuntimeFolderManager) _runtimeFolderMap.get(key);
						runtimeFolder = (rfManager != null) ? rfManager.getRuntimeFolder() : null;
						if (null != runtimeFolder) {
							runtimeFolders.add(runtimeFolder);
						}
					}
				} //end if
			} //end if
		} //end for
		return runtimeFolders;
	} //end locateRuntimeFolders(String)


	/**
	 * This opens the IRuntimeFolder with specified IFolderKey and dbUrl and put it in the cache.
	 * 
	 * @param folderKey IFolderKey to use
	 * @param dbUrl URL to use
	 * @return The IRuntimeFolder
	 */
	public static IRuntimeFolder openRuntimeFolder(IFolderKey folderKey, String dbUrl) {
		return openRuntimeFolder(folderKey, dbUrl, null, false, false);
	}

	/**
	 * This opens the runtimefolder with specified IFolderKey, IDocumentStoreKey.
	 * @param folderKey
	 * @param dbUrl
	 * @param openContext
	 * @return
	 */
	public static IRuntimeFolder openRuntimeFolder(IFolderKey folderKey, String dbUrl, CSIOpenStoreContext openContext) {
		return openRuntimeFolder(folderKey, dbUrl, openContext, false, false);
	}

	/**
	 * This opens the runtimefolder with specified IFolderKey, IDocumentStoreKey.
	 *
	 * @param folderKey IFolderKey
	 * @param dbUrl String
	 * @param openContext
	 * @param garageFolder True if garage folder
	 * @param isShared True if open for shared
	 * @return The IRuntimeFolder
	 */
	public static IRuntimeFolder openRuntimeFolder(IFolderKey folderKey, String dbUrl, CSIOpenStoreContext openContext, boolean garageFolder,
			boolean isShared) {

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "===> 1. openRuntimeFolder:" + (folderKey == null ? null : folderKey.getUniqueId())); //$NON-NLS-1$
		}

		IRuntimeFolder runtimeFolder = null;
		if (folderKey != null) {
			/* check if the runtimefolder already exists in the map for this DB Url */
			String key = dbUrl + ":" + folderKey.getUniqueId(); //$NON-NLS-1$
			RuntimeFolderManager rfManager = (RuntimeFolderManager) _runtimeFolderMap.get(key);
			runtimeFolder = (rfManager != null) ? rfManager.getRuntimeFolder() : null;

			if (runtimeFolder != null && runtimeFolder.isClosed()) {
				/* not necessary to call CSI closeFolder()here, but it is needed to clean up _runtimeFolderMap. */
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE,
						"**WARNING from CSIDelegateUtil.openRuntimeFolder()** runtimefolder existed in the _runtimeFolderMap, but runtimefolder.isClosed()=TRUE");
				}
				cleanupRuntimeFolder(folderKey, dbUrl);
				runtimeFolder = null;
			} //end if

			/* If the runtimeFolder was not found, then it is not in the map */
			if (runtimeFolder == null) {
				// Only a miss reaches the CSI openFolder. A cache hit just raises the reference
				// count, and each open must be matched by closeRuntimeFolder.
				try {
					IRuntimeDelegate delegate = getRuntimeDelegate(dbUrl);
					IDocumentStoreKey documentStoreKey = getDocumentStoreKey(dbUrl);

					runtimeFolder = delegate.openFolder((IRuntimeDocumentStore) documentStoreKey, folderKey, openContext, garageFolder,
						isShared);
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, "Opening Runtimefolder: {0}", runtimeFolder.getUniqueId()); //$NON-NLS-1$
					}
					// Writes to the folder map go through this mutex. Reads rely on the
					// synchronized map alone.
					IRuntimeFolder duplicate = null;
					synchronized (RUNTIME_FOLDER_MAP_MUTEX) {
						RuntimeFolderManager current = (RuntimeFolderManager) _runtimeFolderMap.get(key);
						if (current != null && current.getRuntimeFolder() != null && !current.getRuntimeFolder().isClosed()) {
							current.incRefCount();
							duplicate = runtimeFolder;
							runtimeFolder = current.getRuntimeFolder();
						} else {
							_runtimeFolderMap.put(key, new RuntimeFolderManager(runtimeFolder));
						}
					}
					if (duplicate != null) {
						delegate.closeFolder(duplicate);
					}
				} catch (ServiceException e) {

					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "info.csidelegateutil.openruntimefolder.service.exception", e.getClass().getName()); //$NON-NLS-1$
					}
					// An unreachable server starts a background failover and null is returned.
					// Other service errors go to the error handler and also return null.
					if (AppUtil.isServerUnavailable(e)) {
						if (_logger.isLoggable(Level.FINE))
							_logger.log(Level.FINE, "calling opendocumentStoreReplica when opening runtimefolder");
						openDocumentStoreReplica(dbUrl);
					} else {
						CSIViewErrorhandler.handleException(e);
						
						if (_logger.isLoggable(Level.SEVERE)) {
							LogRecord record = new LogRecord(Level.SEVERE, "err.csifoldereventdelegate.backgroundjob.interruptted.exception");
							record.setLoggerName(_logger.getName());
							record.setResourceBundle(_logger.getResourceBundle());
							record.setResourceBundleName(_logger.getResourceBundleName());
							record.setParameters(new Object[] { folderKey });
							record.setThrown(e);
							_logger.log(record);
						}
					}
				}
			} else {
				/* increment the RuntimeFolderManager reference count
				 * for previously cached runtimeFolder as it is opened again */
				rfManager.incRefCount();
				if (_logger.isLoggable(Level.SEVERE)) {
					_logger.log(Level.FINEST, "Returning cached runtimefolder for: {0}", folderKey.getUniqueId().toString()); //$NON-NLS-1$
					_logger.log(Level.FINEST, "runtimefolder: " + folderKey.getUniqueId().toString() + " reference count: " + 
						rfManager.getRefCount());  //$NON-NLS-1$
				}
			}
		} // end if (folderKey != null)
		printRuntimeFolderMap("(END OF openRUNTIMEFOLDER)");
		return runtimeFolder;
	} //end openRuntimeFolder

	/**
	 * This closes the IRuntimeFolder and DocumentStore.
	 * 
	 * @param folderKey IFolderKey to use
	 * @param dbUrl String
	 */
	public static void unreferenceFolderAndStore(IFolderKey folderKey, String dbUrl) {

		// The folder is closed before the store it belongs to.
		closeRuntimeFolder(folderKey, dbUrl);
		closeDocumentStore(dbUrl);
	}

	/**
	 * This closes the IRuntimeFolder with specified folderkey and doc store key, 
	 * which are stored in the cache. Note: Each call to csi api openfolder needs a 
	 * matching call to call closeFolder. That is the reason why number of calls to 
	 * delegate.openFolder should match number of calls to CSIDelegateUtil.closeRuntimeFolder.
	 *
	 * @param folderKey The folder key.
	 * @param dbUrl The database URL.
	 */
	public static void closeRuntimeFolder(IFolderKey folderKey, String dbUrl) {

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "===> 2. closeRuntimeFolder:" + (folderKey == null ? null : folderKey.getUniqueId())); //$NON-NLS-1$
		}

		if (folderKey != null) {
			String key = dbUrl + ":" + folderKey.getUniqueId(); //$NON-NLS-1$
			RuntimeFolderManager rfManager = (RuntimeFolderManager) _runtimeFolderMap.get(key);
			IRuntimeFolder runtimeFolder = (rfManager != null) ? rfManager.getRuntimeFolder() : null;
			if (runtimeFolder != null) {
				try {
					if (!runtimeFolder.isClosed()) {
					// check and remove only if number of cached runtimefolder equals to openfolder count. 
					if (rfManager.getRefCount() <= 1) {
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.log(Level.FINEST, "Closing runtimefolder and removing from map for: {0}", folderKey.getUniqueId()); //$NON-NLS-1$

					}
						// The last reference closes the folder in CSI and drops the map entry.
						// Earlier references only decrement the count.
						IRuntimeDelegate delegate = getRuntimeDelegate(dbUrl);
						delegate.closeFolder(runtimeFolder);
						synchronized (RUNTIME_FOLDER_MAP_MUTEX) {
							_runtimeFolderMap.remove(key);
						}
					} else {
						// just decrement count for open runtimefolder
						rfManager.decRefCount();
						if (_logger.isLoggable(Level.SEVERE)) {
							_logger.log(Level.FINEST, "decrementing cached runtimefolder: {0}",
								runtimeFolder.getUniqueId().toString()); //$NON-NLS-1$
							_logger.log(Level.FINEST,
								"runtimefolder: " + runtimeFolder.getUniqueId().toString() + " reference count: " + rfManager.getRefCount());

						}
					}
					} else {
						if (_logger.isLoggable(Level.FINEST)) {
							_logger.log(Level.FINEST,
								"Closing runtimefolder {0} not necessary, because it is already closed", folderKey.getUniqueId());
						}
						// A folder that CSI already closed is only removed from the map, whatever
						// its count.
						synchronized (RUNTIME_FOLDER_MAP_MUTEX) {
							_runtimeFolderMap.remove(key);
					}
					}

				} catch (ServiceException e) {
					if (_logger.isLoggable(Level.FINE)) {
						_logger.log(Level.FINE, "Failed to close DB : " + key + ",since Headless Db is already closed");
				}
					// A close failure still drops the entry, so a later open does not return the
					// dead folder.
					synchronized (RUNTIME_FOLDER_MAP_MUTEX) {
						_runtimeFolderMap.remove(key);
					}
				}
			} else {
				//not necessary to call CSI closeFolder() here, but should clean up _runtimeFolderMap.
				if (runtimeFolder != null && runtimeFolder.isClosed()) {
					synchronized (RUNTIME_FOLDER_MAP_MUTEX) {
						_runtimeFolderMap.remove(key);
					}
				}
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "warning.csidelegateutile.closeruntimefolder.closed.folderkey", folderKey); //$NON-NLS-1$
					_logger.log(Level.WARNING, "warning.csidelegateutile.closeruntimefolder.closed.runtimekey"); //$NON-NLS-1$
					_logger.log(Level.WARNING, "warning.csidelegateutile.closeruntimefolder.closed.exception", new Exception()); //$NON-NLS-1$
				}
		}
		} //end if(folderKey != null)
		printRuntimeFolderMap("END OF closeRUNTIMEFOLDER");
	}

	/**
	 * This gets the IRuntimeDelegate from the _delegateMap, if it doesn't exist in the map, then
	 * create the IRuntimeDelegate from the CSIModelServiceFactory.
	 * 
	 * @return The IRuntimeDelegate
	 */
	public static IRuntimeDelegate getRuntimeDelegate(String dbUrl) {
		IRuntimeDelegate delegate = null;
		Delegates delegates = (Delegates) _delegateMap.get(dbUrl);
		if (delegates != null) {
			if (delegates.getStatus(IRuntimeDelegate.class) == 2) {
				return null;
			}
			delegate = delegates.getRuntimeDelegate();
		}
		if (delegate == null) {
			delegate = createRuntimeDelegate(dbUrl);
		}
		return delegate;
	}

	/**
	 * This creates the IRuntimeDelegate from CSIModelServiceFactory.
	 * 
	 * @param dbUrl String
	 * @return The IRuntimeDelegate
	 */
	private static IRuntimeDelegate createRuntimeDelegate(String dbUrl) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,dbUrl);
		}
		IRuntimeDelegate runtimedelegate = null;
		synchronized (CSIDelegateUtil.class) {
		Object obj = _delegateMap.get(dbUrl);
		if (obj == null) {
			Delegates delegates = new Delegates();
			runtimedelegate = createRuntimeDelegateDirect(dbUrl, delegates);
		} else {
			Delegates delegates = (Delegates) obj;
			if (delegates.getStatus(IRuntimeDelegate.class) == 2) {
				return null;
			}
			runtimedelegate = delegates.getRuntimeDelegate();

			if (runtimedelegate == null) {
				runtimedelegate = createRuntimeDelegateDirect(dbUrl, delegates);
			}
		}
		}
		return runtimedelegate;
	}

	/**
	 * This gets the IFormDelegate from the _delegateMap, if it doesn't exist in the map, then
	 * create the IFormDelegate from the CSIModelServiceFactory.
	 * 
	 * @return The IFormDelegate
	 */
	public static IFormDelegate getFormDelegate(String dbUrl) {
		IFormDelegate formDelegate = null;
		Delegates delegates = (Delegates) _delegateMap.get(dbUrl);
		if (delegates != null) {
			if (delegates.getStatus(IFormDelegate.class) == 2) {
				return null;
			}
			formDelegate = delegates.getFormDelegate();
		}
		if (formDelegate == null) {
			formDelegate = createFormDelegate(dbUrl);
		}
		return formDelegate;
	}

	/**
	 * This creates the IFormDelegate from CSIModelServiceFactory.
	 * 
	 * @param dbUrl String
	 * @return The IFormDelegate
	 */
	private static IFormDelegate createFormDelegate(String dbUrl) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,dbUrl);
		}
		IFormDelegate formdelegate = null;
		synchronized (CSIDelegateUtil.class) {
		Object obj = _delegateMap.get(dbUrl);
		if (obj == null) {
			Delegates delegates = new Delegates();
			formdelegate = createFormDelegateDirect(dbUrl, delegates);
		} else {
			Delegates delegates = (Delegates) obj;
			if (delegates.getStatus(IFormDelegate.class) == 2) {
				return null;
			}
			formdelegate = delegates.getFormDelegate();
			if (formdelegate == null) {
				formdelegate = createFormDelegateDirect(dbUrl, delegates);
			}
		}
		}
		return formdelegate;
	}

	/**
	 * This creates the IRuntimeDelegate for csi model
	 * @param dbUrl, String
	 * @return IRuntimeDelegate
	 */
	private static IRuntimeDelegate createRuntimeDelegateDirect(String dbUrl, Delegates delegates) {
		if (_logger.isLoggable(Level.FINE)){ 
			_logger.log(Level.FINE,"createRuntimeDelegateDirect, url=" + dbUrl);
		}
		IRuntimeDelegate runtimeDelegate = null;
		try {
			IServiceFactory factory = getServiceFactory(dbUrl);
			runtimeDelegate = (IRuntimeDelegate) factory.getService(IRuntimeDelegate.class);
			delegates.setRuntimeDelegate(runtimeDelegate);
		} catch (Exception e) {
			_logger.log(Level.SEVERE, "err.csidelegateutile.getservice.exception",e);
			delegates.setStatus(IRuntimeDelegate.class, 2);
		}
		_delegateMap.put(dbUrl, delegates);
		return runtimeDelegate;
	}

	/**
	 * This creates the IFormDelegate for csi model
	 * @param dbUrl, String
	 * @return IFormDelegate
	 */
	private static IFormDelegate createFormDelegateDirect(String dbUrl, Delegates delegates) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,"createFormDelegateDirect, url=" + dbUrl);
		}
		IFormDelegate formDelegate = null;
		try {
			IServiceFactory factory = getServiceFactory(dbUrl);
			formDelegate = (IFormDelegate) factory.getService(IFormDelegate.class);
			delegates.setFormDelegate(formDelegate);
		} catch (Exception e) {
			_logger.log(Level.SEVERE, "err.csidelegateutile.getservice.exception",e);
			delegates.setStatus(IFormDelegate.class, 2);
		}
		_delegateMap.put(dbUrl, delegates);
		return formDelegate;
	}

	/**
	 * This gets the IDocumentStoreKey from the _delegateMap, if it doesn't exist in the map, then create
	 * it from CSIModelServiceFactory.
	 * 
	 * @param dbUrl The URL to use
	 * @return The IDocumentStoreKey
	 */
	public static IDocumentStoreKey getDocumentStoreKey(String dbUrl){
		return getDocumentStoreKeyEx(dbUrl, false, false);
	}

	/**
	 *
	 * @param dbUrl
	 * @param garageFolder
	 * @param isShared
	 * @return
	 */
	public static IDocumentStoreKey getDocumentStoreKeyEx(String dbUrl, boolean garageFolder, boolean isShared) {
		IDocumentStoreKey documentStoreKey = null;
		boolean isClosing = false;
		// The closing mark is read under _openedDocumentStoreMap, the lock that close and cleanup
		// write it under.
		synchronized (_openedDocumentStoreMap) {
			if(dbUrl != null) isClosing = dbUrl.equals(_closingDocumentStoreUrl);
		}

		if (isClosing && _logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,"Url isClosinge = " + dbUrl);
		}
		    
		Delegates delegates = (Delegates) _delegateMap.get(dbUrl);
		// While the URL is being closed, the cached key is ignored, so a new key is created
		// instead of returning one about to be closed.
		if ((!isClosing) && (delegates != null)) {
			if (delegates.getStatus(IDocumentStoreKey.class) == 2) {
				return null;
			}
			documentStoreKey = delegates.getDocumentStoreKey();
		}
		// This runs for a missing entry, a missing key or a closing URL. getRuntimeDelegate may
		// return null here if its creation failed earlier.
		if (documentStoreKey == null) {
			IRuntimeDelegate runtimeDelegate = getRuntimeDelegate(dbUrl);
			if (runtimeDelegate == null) {
				return null;
			}
			documentStoreKey = createDocumentStoreKeyEx(dbUrl, runtimeDelegate, garageFolder, isShared);
		}
		return documentStoreKey;
	}

	/**
	 * This gets the IDocumentStoreKey from the _delegateMap, if it doesn't exist in the map, then create
	 * it from CSIModelServiceFactory.
	 * 
	 * @param dbUrl String - url
	 * @param forceCreate boolean - if true force to create the new On Prem DBStore
	 * @return IDocumentStoreKey
	 */
	public static IDocumentStoreKey getDocumentStoreKey(String dbUrl, boolean forceCreate) {
		IDocumentStoreKey documentStoreKey = null;
		if (!forceCreate) {
			documentStoreKey = getDocumentStoreKey(dbUrl);
		} else {
			// forceCreate clears a recorded failure, status 2, back to 0 so the key is created
			// again instead of returning null.
			Delegates delegates = (Delegates) _delegateMap.get(dbUrl);
			if (delegates != null) {
				if (delegates.getStatus(IDocumentStoreKey.class) == 2) {
					delegates.setStatus(IDocumentStoreKey.class, 0);
				} else {
					documentStoreKey = delegates.getDocumentStoreKey();
				}
			}
			if (documentStoreKey == null) {
				documentStoreKey = createDocumentStoreKey(dbUrl, getRuntimeDelegate(dbUrl));
			}
		}
		return documentStoreKey;
	}

	/**
	 * This creates the IDocumentStoreKey for the specified database in CSIModelServiceFactory and put it in the cache.
	 * 
	 * @param dbUrl URL to use
	 * @return IDocumentStoreKey
	 */
	private static IDocumentStoreKey createDocumentStoreKey(String dbUrl, IRuntimeDelegate delegate) {
		return createDocumentStoreKeyEx(dbUrl, delegate, false, false);
	}

	/**
	 *
	 * @param dbUrl
	 * @param delegate
	 * @param garageFolder
	 * @param isShared
	 * @return
	 */
	private static IDocumentStoreKey createDocumentStoreKeyEx(String dbUrl, IRuntimeDelegate delegate, boolean garageFolder, boolean isShared) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,dbUrl);
		}
		IDocumentStoreKey documentStoreKey = null;
		// Reads, creation and the map update run under the class lock, so one URL gets a single
		// Delegates entry even when threads race.
		synchronized (CSIDelegateUtil.class) {
		Object obj = _delegateMap.get(dbUrl);

		int nStatusCode = 0;
			boolean isClosing = (_closingDocumentStoreUrl != null) ? _closingDocumentStoreUrl.equals(dbUrl) : false;
			CSIOpenContext openContext = null;
			
			// A "username=" parameter marks a store opened on behalf of another user. The open
			// then goes through a CSIOpenContext instead of the plain key.
			String otherPerson = AppUtil.getValue(AppUtil.getURLFromPerspectiveURL(dbUrl), "&", USERNAMEX, true);
			if (otherPerson != null) {
				// The frameset name is the text before "?OpenFrameset". Trailing parameters are
				// cut at the first "&": "MailFS&x=1" becomes "MailFS".
				String dbTitle = AppUtil.getValue(AppUtil.getURLFromPerspectiveURL(dbUrl), "/", OPENFRAMESET, false);

			// strip trailing parameters of the url
			if (dbTitle != null && dbTitle.indexOf("&") > -1)
				dbTitle = dbTitle.substring(0, dbTitle.indexOf("&"));

				// Frameset names carry '+' for spaces: "Team+Mail" becomes "Team Mail".
				if (dbTitle != null) {
					/* replace '+' with spaces in the frameset name */
					dbTitle = dbTitle.replaceAll("[+]", " "); //$NON-NLS-1$ //$NON-NLS-2$
					if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE,"otherPersonID="+otherPerson+" frameSet="+dbTitle);
				}
					openContext = new CSIOpenContext();
					openContext.setUserNotesMailID(otherPerson);
					openContext.setDBDesignElemName(dbTitle);

					String bLocalDB = AppUtil.getValue(AppUtil.getURLFromPerspectiveURL(dbUrl), "&", ISLOCALDBX, true);
					// Boolean.valueOf is true only for "true", ignoring case. Any other value
					// leaves the context on its default.
					if (bLocalDB != null && Boolean.valueOf(bLocalDB).booleanValue())
						openContext.setLocalDB(true);
				}
			}

			// A missing entry or a closing URL starts a fresh Delegates that holds the runtime
			// delegate. Clearing the mark makes this reopen replace the store being closed.
			if (obj == null || isClosing) {
				if (isClosing) _closingDocumentStoreUrl = null;
				IDocumentStoreKey tempKey = createDocumentStoreKeyDirect(dbUrl);
				try {
					// This branch opens with garageFolder and isShared both false, whatever the
					// caller passed.
					documentStoreKey = OpenRunTimeDocumentStore(delegate, tempKey, openContext);
					if (documentStoreKey != null) {
					Delegates delegates = new Delegates(delegate);
					delegates.setDocumentStoreKey(documentStoreKey);
						_delegateMap.put(dbUrl, delegates);
					}
				} catch (ServiceException e) {
					documentStoreKey = null;
					// A failed open is cached as status 2 with the mapped code and message. Later
					// lookups return null until the status is cleared, for example by
					// getDocumentStoreKey(url, true).
					Delegates delegates = new Delegates();
					delegates.setStatus(IDocumentStoreKey.class, 2);
					nStatusCode = getStatusCode(e);
					delegates.setStatusCode(IDocumentStoreKey.class, nStatusCode, e.getLocalizedMessage());
					_delegateMap.put(dbUrl, delegates);
				}
			} else {
				Delegates delegates = (Delegates) obj;
				if (delegates.getStatus(IDocumentStoreKey.class) == 2) {
					return null;
				}
				documentStoreKey = delegates.getDocumentStoreKey();
				if (documentStoreKey == null) {
					IDocumentStoreKey tempKey = createDocumentStoreKeyDirect(dbUrl);
					try {
						// An entry exists but has no key. The open here honours garageFolder and
						// isShared.
						documentStoreKey = OpenRunTimeDocumentStore(delegate, tempKey, openContext, garageFolder, isShared);
						if (documentStoreKey != null) {
							delegates.setDocumentStoreKey(documentStoreKey);
							_delegateMap.remove(dbUrl);
							_delegateMap.put(dbUrl, delegates);
						}
					} catch (ServiceException e) {
						documentStoreKey = null;
						delegates.setStatus(IDocumentStoreKey.class, 2);
						nStatusCode = getStatusCode(e);
						delegates.setStatusCode(IDocumentStoreKey.class, nStatusCode, e.getLocalizedMessage());
						_delegateMap.put(dbUrl, delegates);
					}
				}
			}
		}
		return documentStoreKey;
	}

	/**
	 * This creates the IDocumentStoreKey for the specified database in CSIModelServiceFactory and put it in the cache.
	 * 
	 * @param dbUrl String to use
	 * @return The IDocumentStoreKey.
	 */
	private static IDocumentStoreKey createDocumentStoreKeyDirect(String dbUrl) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,"createDocumentStoreKeyDirect, url=" + dbUrl);
		}
		if (dbUrl == null){
			return null;
		}
		String url = AppUtil.getURLFromPerspectiveURL(dbUrl);
		IDocumentStoreKey documentStoreKey = null;
		try {
			IServiceFactory factory = getServiceFactory(dbUrl);
			documentStoreKey = (IDocumentStoreKey) factory.createKey(IDocumentStoreKey.class, url);
		} catch (Exception e) {
			//TODO Need a nicer handling of this
			_logger.log(Level.SEVERE, "err.csidelegateutile.createDocumentStoreKeyDirect.exception", e);
		}
		return documentStoreKey;
	}

	/**
	 * This opens the IRuntimeDocumentStore for the specified database dbFrameSetTitle.
	 * 
	 * @param delegate - IRuntimeDelegate
	 * @param docStoreKey - IDocumentStoreKey
	 * @param openContext - CSIOpenStoreContext
	 * @return
	 * @throws ServiceException
	 */
	private static IDocumentStoreKey OpenRunTimeDocumentStore(IRuntimeDelegate delegate,
		IDocumentStoreKey docStoreKey, CSIOpenStoreContext openContext) throws ServiceException {
		return OpenRunTimeDocumentStore(delegate, docStoreKey, openContext, false, false);
	}

	/**
	 *
	 * @param delegate
	 * @param docStoreKey
	 * @param openContext
	 * @param garageFolder
	 * @param isShared
	 * @return
	 * @throws ServiceException
	 */
	private static IDocumentStoreKey OpenRunTimeDocumentStore(IRuntimeDelegate delegate,
		IDocumentStoreKey docStoreKey, CSIOpenStoreContext openContext, boolean garageFolder, boolean isShared) throws ServiceException {
		IDocumentStoreKey newKey = null;
		newKey = docStoreKey;

		try {
			// An open context takes priority over the key. With no context and a null key, nothing
			// is opened and null is returned.
			if (openContext != null) {
				newKey = (IDocumentStoreKey) delegate.openDocumentStore(openContext);
			} else if (newKey != null) {
				newKey = (IDocumentStoreKey) delegate.openDocumentStore(newKey, garageFolder, isShared);
			}
		} catch (ServiceException e) {
			/* an authorization failure on an open with a context is not passed to the error handler */
			if (openContext == null || !(e instanceof AuthorizationException)) {
				CSIViewErrorhandler.handleException(e);
			}

			// Every ServiceException is logged and rethrown, so callers can record a status code.
			// Only the error handler call depends on the exception type.
			_logger.log(Level.SEVERE, "err.csidelegateutil.openruntimedocumentstore.service.exception",e); //$NON-NLS-1$
			newKey = null;
			throw e;
		}
		return newKey;
	}

	/**
	 * This gets the IServiceFactory from the CSIModelServiceFactory.
	 * 
	 * @return The IServiceFactory
	 */
	public static IServiceFactory getServiceFactory(String dbUrl) {
		// The factory is resolved once, from the URL of the first call, and reused for every later
		// URL until reset(). A failed lookup leaves it null and is retried on the next call.
		if (_factory == null) {
			dbUrl = AppUtil.getURLFromPerspectiveURL(dbUrl);
			try {
				URI url = new URI(dbUrl);
				// A URL that is not a valid URI is logged and yields null. The *Direct callers
				// then catch the resulting exception and record status 2.
				ServiceHandler serviceHandler = COR.getContentIntrospector().getServiceHandler(url, "csi.service.factory", null, null);//$NON-NLS-1$
				if (serviceHandler != null) {
					Object object = serviceHandler.getService(url, null);
					if (object instanceof IServiceFactory) {
						_factory = (IServiceFactory) object;
					}
				}
			} catch (CoreException e) {
				_logger.log(Level.SEVERE, "err.client.csidelegateutil.getservicefactory.exception",e);
			} catch (URISyntaxException e) {
				_logger.log(Level.SEVERE, "err.client.csidelegateutil.getservicefactory.exception",e);
			}
		}
		return _factory;
	}

	/**
	 * This closes the IDocumentStore for the specified database dbFrameSetTitle.
	 * 
	 * @param dbFrameSetTitle The title of the database frameset to close
	 */
	public static void closeDocumentStore(String dbFrameSetTitle) {

		// Releases one reference taken by openDocumentStore. The CSI store is closed only when the
		// last reference goes.
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,"closeDocumentStore(" + dbFrameSetTitle + ")");
		}
		
    	synchronized (CSIDelegateUtil.class) {
			synchronized (_openedDocumentStoreMap) {
				Object obj = _openedDocumentStoreMap.get(dbFrameSetTitle);
				if (_logger.isLoggable(Level.FINE)) {	    	 
					_logger.log(Level.FINE,"closeDocumentStore: Count=" + obj); //$NON-NLS-1$
				}

				// A missing or last count closes the store. With two opens, the first close drops
				// the count to 1 and returns, and the second close reaches the CSI close. A close
				// with no matching open also closes.
				if (obj == null || ((Integer) obj).intValue() <= 1) {
					_openedDocumentStoreMap.remove(dbFrameSetTitle);
					// While this mark names the URL, getDocumentStoreKeyEx bypasses the cached key
					// and createDocumentStoreKeyEx builds a fresh entry.
					_closingDocumentStoreUrl = dbFrameSetTitle; 
				} else {
					_openedDocumentStoreMap.put(dbFrameSetTitle, new Integer(((Integer) obj).intValue() - 1));
					// The store stays open, but the per-delegate status flags are cleared for the
					// remaining users.
					Object delegateObj = _delegateMap.get(dbFrameSetTitle);
					if (delegateObj != null)
						((Delegates) delegateObj).resetStatusAll();
					return;
				}
			}

			Object obj = null;
			IDocumentStoreKey documentStoreKey = null;
			IRuntimeDelegate runtimeDelegate = null;
			obj = _delegateMap.get(dbFrameSetTitle);
			if (obj != null) {
				Delegates delegates = (Delegates) obj;
				documentStoreKey = delegates.getDocumentStoreKey();
				runtimeDelegate = getRuntimeDelegate(dbFrameSetTitle);
				if (runtimeDelegate != null && documentStoreKey != null) {
					try {
						runtimeDelegate.closeDocumentStore((IRuntimeDocumentStore) documentStoreKey);
					} catch (ServiceException e) {
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE,
								"Failed to close runtime document. Document Key: " + ((IRuntimeDocumentStore) documentStoreKey), e);
						}
					}
				}
				delegates.resetStatusAll();

				// Cached delegates are dropped only while the closing mark still names this URL.
				// createDocumentStoreKeyEx clears the mark when it reopens the store.
				if (_closingDocumentStoreUrl != null && _closingDocumentStoreUrl.equals(dbFrameSetTitle)) {
					_delegateMap.remove(dbFrameSetTitle);
				}
			}
			synchronized (_openedDocumentStoreMap) {
				// The mark is cleared under the same lock that getDocumentStoreKeyEx reads it
				// with.
				_closingDocumentStoreUrl = null;
			}
		}
	}

	/**
	 * This cleans up the IRuntimeFolder and remove from the _runtimeFolderMap.
	 * 
	 * @param folderKey The IFolderKey to use
	 */
	public static void cleanupRuntimeFolder(IFolderKey folderKey, String dbUrl) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "cleanupRuntimeFolder: folderKey=" //$NON-NLS-1$
				+  ( folderKey == null ? "null" : folderKey.getUniqueId()) + ","  //$NON-NLS-1$
				+ "dbUrl=" + dbUrl );  //$NON-NLS-1$
		}
		// Drops the entry without calling CSI closeFolder and without regard to the reference
		// count.
		if (folderKey != null && (_runtimeFolderMap.get(dbUrl + ":" + folderKey.getUniqueId())) != null) { //$NON-NLS-1$
			synchronized (RUNTIME_FOLDER_MAP_MUTEX) {
				_runtimeFolderMap.remove(dbUrl + ":" + folderKey.getUniqueId()); //$NON-NLS-1$
				_logger.log(Level.FINE,"Removed the entry from _runtimeFolderMap"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * This cleans up the IDocumentStore corresponding to the specified database title from the cache.
	 * 
	 * @param dbFrameSetTitle The title of the database frameset to cleanup
	 * 
	 */
	public static void cleanupDocumentStore(String dbFrameSetTitle) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,"cleanupDocumentStore(" + dbFrameSetTitle + ")");
		}
		// Unlike closeDocumentStore, this ignores the open count and does not close the CSI store.
		// It only forgets the count and the cached delegates.
		synchronized (_openedDocumentStoreMap) {
			Object obj = _openedDocumentStoreMap.get(dbFrameSetTitle);
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE,"cleanupDocumentStore: Count=" + obj); //$NON-NLS-1$
			}
			_openedDocumentStoreMap.remove(dbFrameSetTitle);
			_closingDocumentStoreUrl = dbFrameSetTitle;
		}
		// The closing mark set above makes concurrent key lookups bypass the cache until the
		// delegates are removed.
		synchronized (CSIDelegateUtil.class) {
			Object obj = _delegateMap.get(dbFrameSetTitle);
			if (obj != null) {
				Delegates delegates = (Delegates) obj;
				delegates.resetStatusAll();
				_delegateMap.remove(dbFrameSetTitle);
			}

		}
		synchronized (_openedDocumentStoreMap) {
			_closingDocumentStoreUrl = null;
		}
	}

	/**
	 * This opens the IDocumentStore with specified database title.
	 * 
	 * @param dbFrameSetTitle The title of the database frameset to open
	 */
	public static void openDocumentStore(String dbFrameSetTitle) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE,"openDocumentStore(" + dbFrameSetTitle + ")");
		}
		synchronized (_openedDocumentStoreMap) {
			Object obj = _openedDocumentStoreMap.get(dbFrameSetTitle);
			int count = 0;
			if (obj != null) {
				count = ((Integer) obj).intValue();
			}
			// Counts opens per URL. Each call must be paired with closeDocumentStore, or the CSI
			// store is never closed.
			_openedDocumentStoreMap.put(dbFrameSetTitle, new Integer(++count));
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE,"openDocumentStore: Count=" + String.valueOf(count)); //$NON-NLS-1$
			}
		}
	}

	/**
	 * This adds the IDocumentStoreListener which is interested in the documentstore change event to the cache.
	 * 
	 * @param listener
	 * @param url, the dbframesetitle.
	 */
	public static void addDocumentStoreListener(IDocumentStoreListener listener, String url) {
		synchronized (_DOCSTORELISTENER_LOCK) {
			Object obj = null;
			if (_documentStoreListeners == null) {
				init();
			}
			if ((obj = _documentStoreListeners.get(url)) != null) {
				((Vector) _documentStoreListeners.get(url)).add(listener);
			} else {
				Vector aListeners = new Vector();
				aListeners.add(listener);
				_documentStoreListeners.put(url, aListeners);
			}
		}
	}

	/**
	 * This removes the IDocumentStoreListener from the cache.
	 * @param listener
	 * @param url, the dbframesetitle.
	 */
	public static void removeDocumentStoreListener(IDocumentStoreListener listener, String url) {
		synchronized (_DOCSTORELISTENER_LOCK) {
			Vector aListeners = null;
			Object obj = null;
			if (_documentStoreListeners != null) {
				if ((obj = _documentStoreListeners.get(url)) != null) {
					aListeners = (Vector) _documentStoreListeners.get(url);
					aListeners.remove(listener);
					if (aListeners.size() == 0) {
						_documentStoreListeners.remove(url);
					}
				}
			}
		}
	}

	/**
	 * This closes the cached IDocumentStore and opens it again.
	 * 
	 * @param url, the dbframesetitle.
	 * @return IDocumentStoreKey
	 */
	protected static IDocumentStoreKey updateDocumentStoreKeyDirect(String url) {
		// Close and drop run under the class lock. The reopen below happens after the lock is
		// released.
		synchronized (CSIDelegateUtil.class) {
			Object delegatesObj = _delegateMap.get(url);
			if (delegatesObj != null) {
				Delegates delegates = (Delegates) delegatesObj;
				IDocumentStoreKey documentStoreKey = delegates.getDocumentStoreKey();
				IRuntimeDelegate runtimeDelegate = getRuntimeDelegate(url);
				if (runtimeDelegate != null && documentStoreKey != null) {
					try {
						runtimeDelegate.closeDocumentStore((IRuntimeDocumentStore) documentStoreKey);
					} catch (ServiceException e) {
						_logger.log(Level.SEVERE, "err.csidelegateutil.closeruntimedocumentstore.service.exception",e);
					}
				}
				delegates.resetStatusAll();
				_delegateMap.remove(url);
			}
		}
		// The entry was removed, so this builds a new Delegates and opens the store again.
		return CSIDelegateUtil.getDocumentStoreKey(url);
	}

	static IDocumentStoreKey getStoredDocumentStoreKey(String dbUrl) {
		Delegates delegates = null;
		IDocumentStoreKey documentStoreKey = null;
		delegates = (Delegates) _delegateMap.get(dbUrl);
		if (delegates != null) {
			documentStoreKey = delegates.getDocumentStoreKey();
		}
		return documentStoreKey;
	}

	protected static void updateDocumentStoreKey() {
		_logger.log(Level.FINE,"Entering updateDocumentStoreKey()");
		String primaryServer = null;
		updateDocumentStoreKey(primaryServer, new Boolean(true));
	}
	
	/**
	 * Re-targets every URL that has listeners, after a failover or an identity change, then
	 * notifies them. Holding the class lock for the whole pass stops two refreshes from
	 * interleaving their close, replace and notify steps on the same URL.
	 */
	protected static void updateDocumentStoreKey(String primaryServer, Boolean force) {
		synchronized (CSIDelegateUtil.class) {
			Map tempMap = new HashMap();
			// Listener vectors are copied under their own lock. Listeners added or removed during
			// this pass are not seen, and callbacks later run on these copies. The lock order is
			// the class lock first, then _DOCSTORELISTENER_LOCK.
			synchronized (_DOCSTORELISTENER_LOCK) {

				Set entrySet = _documentStoreListeners.entrySet();
				for (Iterator localIterator = entrySet.iterator(); localIterator.hasNext();) {
					Map.Entry entry = (Map.Entry) localIterator.next();
					Vector aListeners = (Vector) ((Vector) entry.getValue()).clone();
					tempMap.put(entry.getKey(), aListeners);
				}
			}

			Set keys = tempMap.keySet();
			Iterator iterator = keys.iterator();
			String dbUrl = null;
			int code = 0;
			HashMap oldKeyMap = new HashMap();
			HashMap newKeyMap = new HashMap();
			HashMap notifyMap = new HashMap();
			IDocumentStoreKey oldDocumentStoreKey = null;
			IDocumentStoreKey newDocumentStoreKey = null;
			boolean notify = false;
			while (iterator.hasNext()) {
				boolean isfailoverfailed = false;
				notify = false;
				dbUrl = (String) iterator.next();		
				
				oldDocumentStoreKey = getStoredDocumentStoreKey(dbUrl);
				// After an identity switch no replica is opened. Listeners get a null new key,
				// which tells them the store is gone. The logout job closes the old store itself
				// through replaceDocumentStore with code -3.
				if (force != null && force.booleanValue() == true && _isSwitchingId) {
					/*
					 * User switched identity, so no replica DB is opened
					 */
					newDocumentStoreKey = null;
					notify = true;

				} else {
					try {
						IRuntimeDelegate runtimeDelegate = getRuntimeDelegate(dbUrl);
						String primaryReplicaUrl = runtimeDelegate.getServerName((IRuntimeDocumentStore) oldDocumentStoreKey);
						// While switching identity, a store with no server name is skipped. The
						// continue leaves its URL out of notifyMap, so its listeners get no call.
						if((primaryReplicaUrl == null || "".equals(primaryReplicaUrl)) && _isSwitchingId) {
							notify = false;
							continue;
						}
						// With a server named, only stores whose server matches it, ignoring case,
						// fail over. Stores on other servers keep their key and are not notified.
						if (primaryServer != null) {
							if (primaryServer.equalsIgnoreCase(primaryReplicaUrl)) {
								/* open a replica of the DB. */
								try {
									newDocumentStoreKey = (IDocumentStoreKey) runtimeDelegate.openDocumentStoreReplica((IRuntimeDocumentStore) oldDocumentStoreKey);
									if (_logger.isLoggable(Level.INFO)) {
										_logger.log(Level.INFO, CSIUtilPlugin.getResourceString(
											"info.csidelegateutil.updatedocumentstorekey.openreplica1",
											oldDocumentStoreKey == null ? null : oldDocumentStoreKey.getUniqueId(),
											newDocumentStoreKey == null ? null : newDocumentStoreKey.getUniqueId()));
									}
								} catch (ServiceException e) {
									/*
									 * ServiceException is thrown if fail over fails
									 */
									_logger.log(Level.FINE,
										"Fail over exception(could be caused by no fail over server available).  "
											+ "Will continue but setting folder key to null.");
									newDocumentStoreKey = null;
									// Both the local and the class-wide flags are set. Listeners
									// are still notified, with a null new key, and
									// isFailoverFailed() reports the failure to callers.
									isfailoverfailed = true;
									_isFailoverFailed = true;
								}
							} else {
								newDocumentStoreKey = null;
							}
						} else {
							try {
								newDocumentStoreKey = (IDocumentStoreKey) runtimeDelegate.openDocumentStoreReplica((IRuntimeDocumentStore) oldDocumentStoreKey);
								if (_logger.isLoggable(Level.INFO)) {
									_logger.log(Level.INFO,
										CSIUtilPlugin.getResourceString("info.csidelegateutil.updatedocumentstorekey.openreplica",
										oldDocumentStoreKey == null ? null : oldDocumentStoreKey.getUniqueId(),
										newDocumentStoreKey == null ? null : newDocumentStoreKey.getUniqueId()));
								}
								// A replica on the same server as the current store gives nothing
								// new. It is closed again and dropped, which leaves
								// newDocumentStoreKey null, so nothing is replaced or notified.
								if (primaryReplicaUrl == null ? runtimeDelegate.getServerName((IRuntimeDocumentStore) newDocumentStoreKey) == null
									: primaryReplicaUrl.equals(runtimeDelegate.getServerName((IRuntimeDocumentStore) newDocumentStoreKey))) {
									/* the replica is on the same server: close it and drop it */
									try {
										if (_logger.isLoggable(Level.INFO)) {
											_logger.log(Level.INFO, CSIUtilPlugin.getResourceString(
												"info.csidelegateutil.updatedocumentstorekey.close",
												newDocumentStoreKey == null ? null : newDocumentStoreKey.getUniqueId()));
										}
										runtimeDelegate.closeDocumentStore((IRuntimeDocumentStore) newDocumentStoreKey);
									} catch (ServiceException e) {
										_logger.log(Level.SEVERE, "err.csidelegateutil.closeruntimedocumentstore.service.exception",
											e);
									}
									newDocumentStoreKey = null;
								}
							} catch (ServiceException e) {
								_logger.log(Level.FINE,
									"Fail over exception(could be caused by no fail over server available).  "
										+ "Will continue but setting folder key to null.");
								newDocumentStoreKey = null;
							}
						}
						// Listeners are notified on a failed failover (new key null) or on a
						// successful replacement. A replica that was not needed is silent.
						if (isfailoverfailed) {
							notify = true;
						} else {
							if (newDocumentStoreKey == null) {
								notify = false;
							} else {
								// code is 0 here, so replaceDocumentStore marks the store status 1
								// rather than the blocking status 2.
								replaceDocumentStore(dbUrl, oldDocumentStoreKey, newDocumentStoreKey, code);
								notify = true;
							}
						}
					} catch (ServiceException e) {
						_logger.log(Level.SEVERE, "err.csidelegateutile.updatedocumentstorekey.exception", e);
					}
				}
				
				// Keys are collected first and listeners are called afterwards. Every store is
				// switched before any listener reacts.
				oldKeyMap.put(dbUrl, oldDocumentStoreKey);
				newKeyMap.put(dbUrl, newDocumentStoreKey);
				notifyMap.put(dbUrl, new Boolean(notify));

			}

			IDocumentStoreKey oldKey = null;
			IDocumentStoreKey newKey = null;
			Boolean shouldNotify = null;
			for (Iterator iter = keys.iterator(); iter.hasNext();) {
				dbUrl = (String)iter.next();
					shouldNotify = (Boolean)notifyMap.get(dbUrl);
					if (shouldNotify != null && shouldNotify.booleanValue() == true) {
						Vector aListeners = (Vector) tempMap.get(dbUrl);
						if (aListeners != null) {
							for (int i = 0; i < aListeners.size(); i++) {
								IDocumentStoreListener documentStoreListener = (IDocumentStoreListener) aListeners.get(i);
								if (_logger.isLoggable(Level.FINE)) {
								_logger.log(Level.FINE,
										"documentstorechangedlistener:" + documentStoreListener.getClass().getName() + " for url " + dbUrl);
							}
							oldKey = (IDocumentStoreKey)oldKeyMap.get(dbUrl);
							newKey = (IDocumentStoreKey)newKeyMap.get(dbUrl);
							documentStoreListener.documentStoreChanged(oldKey, newKey);
						}
					}
				}
			}
			// Ends the identity switch begun in handleLogout. Until this point the logout and
			// login paths take the no-replica branch above.
			_isSwitchingId = false;
		}
	}

	/**
	 * @param dbUrl
	 * @param oldDocumentStoreKey
	 * @param newDocumentStoreKey
	 * @param code
	 */
	static void replaceDocumentStore(String dbUrl, IDocumentStoreKey oldDocumentStoreKey, IDocumentStoreKey newDocumentStoreKey,
		int code) {
		Delegates delegates;
		IRuntimeDelegate runtimeDelegate;
		Object delegatesObj;
		// Closes the old store and records the new key with a status derived from code. URLs
		// without a cached entry are left untouched.
		delegatesObj = _delegateMap.get(dbUrl);

		if (delegatesObj != null) {
			delegates = (Delegates) delegatesObj;
			runtimeDelegate = getRuntimeDelegate(dbUrl);
			if (runtimeDelegate != null && oldDocumentStoreKey != null) {
				try {
					if (_logger.isLoggable(Level.INFO)) {
						_logger.log(Level.INFO, "info.csidelegateutil.replaceDocumentStore.close",
							oldDocumentStoreKey == null ? null : oldDocumentStoreKey.getUniqueId());
					}
					runtimeDelegate.closeDocumentStore((IRuntimeDocumentStore) oldDocumentStoreKey);
				} catch (ServiceException e) {
					_logger.log(Level.SEVERE, "err.csidelegateutil.closeruntimedocumentstore.service.exception", e);
				}
			}

			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "setDocumentStoreKey to "
					+ (newDocumentStoreKey == null ? null : newDocumentStoreKey.getUniqueId()));
			}
			// A null new key is stored as it is. Later lookups then treat the key as missing.
			delegates.setDocumentStoreKey(newDocumentStoreKey);
			int status = 1;
			// A negative code, such as -3 on logout or the failure codes from getStatusCode,
			// blocks the store with status 2. Lookups return null until the status is cleared.
			// Codes 0 and above record status 1.
			if (code < 0) {
				status = 2;
				delegates.resetStatusAll();
			}
			delegates.setStatus(IDocumentStoreKey.class, status);
			delegates.setStatusCode(IDocumentStoreKey.class, code, "status for recontet");

			_delegateMap.put(dbUrl, delegates);
		}
	}

	/**
	 * This gets all the IDocumentStoreListeners.
	 * 
	 * @return The Map
	 */
	public static Map getDocumentStoreListeners() {
		return _documentStoreListeners;
	}

	/**
	 * This gets the IDocumentStoreKey from the cache, and then updates the IDocumentStoreKey
	 * using the URL.
	 * 
	 * @param url String
	 */
	public static void updateDocumentStoreKey(String url) {
		IDocumentStoreKey oldDocumentStoreKey = null;
		IDocumentStoreKey newDocumentStoreKey = null;
		oldDocumentStoreKey = getStoredDocumentStoreKey(url);
		newDocumentStoreKey = updateDocumentStoreKeyDirect(url);
		Vector aListeners = null;
		Object obj = null;
		// _documentStoreListeners is created only by init(), so this requires a prior
		// addDocumentStoreListener or init. Listeners are called on the caller's thread.
		if ((obj = _documentStoreListeners.get(url)) != null) {
			aListeners = (Vector) _documentStoreListeners.get(url);
			for (int i = 0; i < aListeners.size(); i++) {
				((IDocumentStoreListener) aListeners.get(i)).documentStoreChanged(oldDocumentStoreKey, newDocumentStoreKey);
			}
		}
	}

	protected static void updateDocumentStoreJob() {
		Job updateDocumentStoreJob = new Job(CSIUtilPlugin.getResourceString("str.csidelegateutil.updateDocumentStore")) { //$NON-NLS-1$
			public IStatus run (IProgressMonitor monitor) {
				updateDocumentStoreKey();
				return Status.OK_STATUS;
			}
		};
		
		// Each call builds a new rule that conflicts only with itself, so two refresh jobs do not
		// exclude each other. The class lock in updateDocumentStoreKey serialises their work.
		updateDocumentStoreJob.setRule(new ISchedulingRule() {
			public boolean contains(ISchedulingRule rule) {
				return this.equals(rule);
			}
			public boolean isConflicting(ISchedulingRule rule) {
				return this.equals(rule);
			}
		});
			
		updateDocumentStoreJob.setSystem(true);
		updateDocumentStoreJob.schedule();

	}
	
	/**
	 * Maps a failure to a status code: -1 for an unavailable server, -2 for an authorization
	 * failure, -99 for anything else.
	 */
	private static int getStatusCode(ServiceException se) {
		int error = -99;
		if (se instanceof ServerUnavailableException) {
			error = -1;
		} else if (se instanceof AuthorizationException ) {
			error = -2;
		}
		return error;		
	}
	
	public static Delegates.StoreStatus getDocumentStoreStatus(String url) {
		Delegates.StoreStatus status = null;
		Delegates delegates = ((Delegates) _delegateMap.get(url));
		if (delegates != null) {
			status = delegates.getStatusCode(IDocumentStoreKey.class);
		}
		return status;
	}
	
	/**
	 * Fails over only the stores on the server of this URL's current store, with force false so
	 * replicas are opened.
	 */
	public static void openDocumentStoreReplica(final String dbUrl) {
		final Job failoverJob = new Job("failoverJob") {

			protected IStatus run(IProgressMonitor monitor) {
				
				try {
					IRuntimeDelegate runtimeDelegate = getRuntimeDelegate(dbUrl);
					String serverName = runtimeDelegate.getServerName((IRuntimeDocumentStore)getStoredDocumentStoreKey(dbUrl));
					updateDocumentStoreKey(serverName,new Boolean(false));
				} catch (ServiceException se) {
					CSIViewErrorhandler.handleException(se);
					if (_logger.isLoggable(Level.SEVERE)) {
						LogRecord record = new LogRecord(Level.SEVERE, "err.opendocumentstorereplica.exception");
						record.setLoggerName(_logger.getName());
						record.setResourceBundle(_logger.getResourceBundle());
						record.setResourceBundleName(_logger.getResourceBundleName());
						record.setParameters(new Object[] { dbUrl });
						record.setThrown(se);
						_logger.log(record);
					}
				} finally {
					synchronized (FAILOVER_LOCK) {
						_isDisplaying = false;
					}
				}
				return Status.OK_STATUS;
			}

		};
		failoverJob.setSystem(true);
		// At most one failover job is pending at a time. The job clears the flag when it ends,
		// whether it succeeds or fails.
		synchronized (FAILOVER_LOCK) {
		if (!_isDisplaying) {
			_isDisplaying = true;
			failoverJob.schedule();
		}
		else {
			_logger.log(Level.FINEST, "Suppressed opening a failover prompt because one is already visible.");
		}
		}
	}
	
	public static boolean isDisplaying() {
	    
		return false;
	}

	public static boolean isFailoverFailed() {
		return _isFailoverFailed ;
	}

	public static void setFailoverFailed(boolean value) {
		_isFailoverFailed = value;
	}
	
	
	/**
	 * Document store properties per URL. Reads in getDocumentStoreProperties(String) and
	 * setDocumentStoreProperties take no lock.
	 */
	private static HashMap hashMap = new HashMap();

	/**
	 * This gets the dbproperties from the cache.
	 * 
	 * @param dbUrl
	 * @return
	 */
	public static Object getDocumentStoreProperties(String dbUrl) {
		return hashMap.get(dbUrl);
	}
	
	/**
	 * This gets the dbproperties from the cache, loading them from the runtime delegate if they are not cached yet.
	 * 
	 * @param url String
	 * @param runtimeDocumentStore IRuntimeDocumentStore
	 */
	public static synchronized DocumentStoreProperties getDocumentStoreProperties(String url,
		IRuntimeDocumentStore runtimeDocumentStore) {
		// Null arguments return null without touching the cache.
		if ((url == null) || (runtimeDocumentStore == null)) {
			return null;
		}
		DocumentStoreProperties dbProperties = (DocumentStoreProperties) hashMap.get(url);
		if (dbProperties == null) {
			try {
				IRuntimeDelegate delegate = getRuntimeDelegate(url);
				dbProperties = delegate.getDocumentStoreProperties(runtimeDocumentStore);
				// A null result is stored but reads as missing, so the next call asks the delegate
				// again. Entries are never evicted.
				CSIDelegateUtil.setDocumentStoreProperties(url, dbProperties);
			} catch (ServiceException se) {
				if (_logger.isLoggable(Level.SEVERE)) {
					LogRecord record = new LogRecord(Level.SEVERE, "err.csidelegateutil.getdocumentstoreproperties.service.exception");
					record.setLoggerName(_logger.getName());
					record.setResourceBundle(_logger.getResourceBundle());
					record.setResourceBundleName(_logger.getResourceBundleName());
					record.setThrown(se);
					_logger.log(record);
				}
			}
		}
		return dbProperties;
	}
	
	public static void setDocumentStoreProperties(String dbUrl, DocumentStoreProperties properties) {
		hashMap.put(dbUrl, properties);
	}
	
	public static IFreeBusyDelegate getFreeBusyDelegate(String dbUrl) {
		IFreeBusyDelegate freeBusyDelegate = null;
		Delegates delegates = (Delegates) _delegateMap.get(dbUrl);
		if (delegates != null) {
			if (delegates.getStatus(IFreeBusyDelegate.class) == 2) {
				return null;
			}
			freeBusyDelegate = delegates.getFreeBusyDelegate();
		}
		if (freeBusyDelegate == null) {
			freeBusyDelegate = createFreeBusyDelegate(dbUrl);
		}
		return freeBusyDelegate;

	}

	private static IFreeBusyDelegate createFreeBusyDelegate(String dbUrl) {
		IFreeBusyDelegate freeBusyDelegate = null;
		synchronized (CSIDelegateUtil.class) {
			Object obj = _delegateMap.get(dbUrl);
			if (obj == null) {
				Delegates delegates = new Delegates();
				freeBusyDelegate = createFreeBusyDelegateDirect(dbUrl, delegates);
			} else {
				Delegates delegates = (Delegates) obj;
				if (delegates.getStatus(IFreeBusyDelegate.class) == 2) {
					return null;
				}
				freeBusyDelegate = delegates.getFreeBusyDelegate();
				if (freeBusyDelegate == null) {
					freeBusyDelegate = createFreeBusyDelegateDirect(dbUrl, delegates);
				}
			}
		}
		return freeBusyDelegate;
	}

	/**
	 * This creates the IFreeBusyDelegate from CSIModelServiceFactory.
	 *
	 * @param dbUrl
	 * @return IFreeBusyDelegate
	 */
	private static IFreeBusyDelegate createFreeBusyDelegateDirect(String dbUrl, Delegates delegates) {
		IFreeBusyDelegate freeBusyDelegate = null;
		try {
			IServiceFactory factory = getServiceFactory(dbUrl);
			freeBusyDelegate = (IFreeBusyDelegate) factory.getService(IFreeBusyDelegate.class);
			delegates.setFreeBusyDelegate(freeBusyDelegate);
		} catch (Exception e) {
			// Unlike the other creators, a failure here is not logged. Only status 2 is recorded.
			delegates.setStatus(IFreeBusyDelegate.class, 2);
		}
		_delegateMap.put(dbUrl, delegates);
		return freeBusyDelegate;
	}
	
	/**
	 * This put the property specified and its value into a properties map.
	 * Both, property and value, can not be 'null'.
	 * 
	 * @param key Object
	 * @param value Object
	 */
	public static void putProperty(Object key, Object value) {
		// Null keys or values are ignored, and the map is created on the first accepted put.
		if (key != null && value != null) {
			if (_propertiesMap == null)
				_propertiesMap = new HashMap();
			
			_propertiesMap.put(key, value);

		}
	}
	
	/**
	 * This checks if the properties map contains particular property.
	 * If such property exists then returns 'true'; otherwise returns 'false'.
	 * 
	 * @param key Object
	 * @return boolean
	 */
	public static boolean hasProperty(Object key) {
		if (key != null && _propertiesMap != null && !_propertiesMap.isEmpty()) {
			return _propertiesMap.containsKey(key);
		}
		
		return false;
	}
	
	/**
	 * This returns the property specified from properties map.
	 * If anyone is 'null' then returns 'null'.
	 * 
	 * @param key Object
	 * @return Object
	 */
	public static Object getProperty(Object key) {
		if (key != null && _propertiesMap != null && !_propertiesMap.isEmpty()) {
			return _propertiesMap.get(key);
		}
		
		return null;
	}
	
	/**
	 * This builds the perspective URL. 
	 * 
	 * @param perspective
	 * @param sURL
	 * @return String
	 */
	public static String buildPerspectiveURL(String perspective, String sURL) {
		if (sURL == null && (_logger.isLoggable(Level.FINEST))) {
			_logger.log(Level.FINEST, "buildPerspectiveURL: url==null");//$NON-NLS-1$ 
	    	    }
		if (perspective == null && (_logger.isLoggable(Level.FINEST))) {
			_logger.log(Level.FINEST, "buildPerspectiveURL: perspective==null");//$NON-NLS-1$ 
		}
		// No separator is added after the perspective: "p" and "u" give "perspective:purl:u". A
		// null argument is appended as "null".
		StringBuffer perspectiveURL = new StringBuffer();
		perspectiveURL.append("perspective:"); //$NON-NLS-1$
		perspectiveURL.append(perspective);
		perspectiveURL.append("url:"); //$NON-NLS-1$
		perspectiveURL.append(sURL);
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "buildPerspectiveURL: perspectiveURL="+perspectiveURL.toString());//$NON-NLS-1$
		}
		return perspectiveURL.toString();
	}

	private static void printRuntimeFolderMap(String testTag) {
		// Returns at once unless FINEST is on, so the map is not walked in normal runs.
		if (!_logger.isLoggable(Level.FINEST))
			return;
		if (testTag != null) {
			_logger.log(Level.FINEST, testTag + "========== runtimeFolderMap ===============");
			if (_runtimeFolderMap != null && !_runtimeFolderMap.isEmpty()) {
				 Iterator iter = _runtimeFolderMap.entrySet().iterator();
				 int i = -1; 
				 while (iter.hasNext()) {
					 i++;
					 Map.Entry entry = (Map.Entry) iter.next();
					 String key = (String)entry.getKey();
					 Object value = entry.getValue();
					 RuntimeFolderManager rfManager = null;
					 if (value != null && (value instanceof RuntimeFolderManager ))
						rfManager = (RuntimeFolderManager) value; 
					  _logger.log(Level.FINEST,  i + ". key=" + key
										+ ",closed?"
										+ (rfManager == null ? null 
												: new Boolean(rfManager.getRuntimeFolder().isClosed())) 
										+ ",refcount=" + (rfManager == null ? null 
												: new Integer(rfManager.getRefCount())));
				 }
			}
			else
				 _logger.log(Level.FINEST, ". runtimefoldermap is empty");
		}
	}
}
