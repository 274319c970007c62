/*
 * Holds the settings and live handles of one data source that implements
 * IExternalRuntimeDocumentStore: display colours, icon, flags, keys and the runtime folder with
 * its change listener. Identity rests on source name and type, while the URL held as the unique id
 * keys every CSIDelegateUtil call. addDocumentStoreListener registers a callback that, when the
 * document store behind the URL is replaced, detaches the folder listener, drops the folder,
 * stores the new key and pings the listener. dispose tears these links down in a set order, and
 * clone copies most state from another store.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStoreChangeListener;
import com.ibm.csi.runtime.types.IRuntimeFolder;
import com.ibm.csi.runtime.types.IRuntimeFolderChangeListener;
import com.ibm.csi.types.Color;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.rcp.csiviews.actions.IExternalActionDelegate;
import com.ibm.rcp.csiviews.error.CSIViewErrorhandler;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.IDocumentStoreListener;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataSource implements IExternalRuntimeDocumentStore
{
	private static final String CLASS_NAME = DataSource.class.getName();

	private static final Logger _logger = Logger.getLogger(CLASS_NAME,
			"com.ibm.rcp.csiviews.csiviews");

	/**
	 * Kept apart from the URL in _url, which getUniqueId returns; clone copies both.
	 */
	private String _key = null;

	private Color _fgColor = null;

	private Color _bgColor = null;

	private ISharedImageKey _icon = null;

	private String _name = null;

	private String _type = null;

	private boolean _enabled = false;

	private String _url = null;

	private String _outlineLayout = null;

	/**
	 * Typed as a key, but the listener methods cast it to IRuntimeFolder, so any value set here
	 * must also be a runtime folder.
	 */
	private IFolderKey _runtimeFolder = null;

	/**
	 * Set either directly or by addRuntimeFolderChangeListener; the document store callback and
	 * dispose detach it from the folder.
	 */
	private IRuntimeFolderChangeListener _runtimeFolderChangeListener = null;

	/**
	 * Created at most once by addDocumentStoreListener, and only when the CSI implementation flag
	 * is true.
	 */
	private IDocumentStoreListener _dsListener = null;

	private FolderStyle _folderStyle = null;

	private boolean _allowsPublicURL = false;

	private boolean _allowsLogin = false;

	private boolean _onlyUserName = false;

	private boolean _usesCSIImplementation = false;

	private boolean _isOfflineable = false;

	private String _status = null;

	private OutlineEntry _outlineEntry = null;

	/**
	 * Starts true, unlike the other flags, so preview stays on until it is switched off.
	 */
	private boolean _isPreviewDocSupported = true;

	private String _currUserName = null;

	private IExternalActionDelegate _externalActionDelegate = null;

	private int _offlineDuration;
	
	private IDocumentStoreKey _idsk = null; 	
	
	

	private boolean _hidePrivateURL = false;

	private boolean _isPrivate = false;

	private boolean _localStorageWhenOffline = false;

	private Date modifiedSince;

	private boolean autoRefresh;

	private boolean _isDataSourceModified;

	/**
	 * Package-private, like _curr_rf below, so classes in this package can reach both without the
	 * accessors.
	 */
	String _curr_dburl = null;

	IFolderKey _curr_rf = null;

	private boolean _initialFetch;

	private boolean _isOfflineRequest;

	/**
	 * Only the name is set; the type stays null until setType, and until then equals returns false
	 * for this object.
	 */
	public DataSource(String name)
	{
		_name = name;
	}

	public Color getBackgroundColor()
	{
		return _bgColor;
	}

	public Color getForegroundColor()
	{
		return _fgColor;
	}

	public ISharedImageKey getIcon()
	{
		return _icon;
	}

	public String getSourceName()
	{
		return _name;
	}

	public String getType()
	{
		return _type;
	}

	public boolean isEnabled()
	{
		return _enabled;
	}

	/**
	 * Listener registration is a no-op here; folder changes go through the runtime folder listener
	 * instead.
	 */
	public void addChangeListener(IRuntimeDocumentStoreChangeListener listener)
	{

	}

	/**
	 * Always reports open; nothing in this class ever marks it closed.
	 */
	public boolean isClosed()
	{
		return false;
	}

	public boolean isUsersMailReplica()
	{
		return false;
	}

	public void removeChangeListener(IRuntimeDocumentStoreChangeListener listener)
	{

	}

	/**
	 * The URL acts as the unique id and is the key passed to every CSIDelegateUtil call below.
	 */
	public String getUniqueId()
	{
		return _url;
	}

	public void setBackgroundColor(Color bgColor)
	{
		this._bgColor = bgColor;
	}

	public void setForegroundColor(Color fgColor)
	{
		this._fgColor = fgColor;
	}

	public void setIcon(ISharedImageKey icon)
	{
		this._icon = icon;
	}

	public void setSourceName(String name)
	{
		this._name = name;
	}

	public void setType(String type)
	{
		this._type = type;
	}

	public void setIsEnabled(boolean isEnabled)
	{
		this._enabled = isEnabled;
	}

	public void setUniqueId(String url)
	{
		this._url = url;
	}

	/**
	 * Two sources match when both name and type are equal. The result is false whenever either
	 * side has a null name or type, since String.equals(null) is false.
	 */
	public boolean equals(Object obj)
	{
		if (obj != null && obj instanceof DataSource)
		{
			// Checking the Source name and type
			if (((DataSource) obj).getSourceName() == null)
			{
				return false;
			}
			if (((DataSource) obj).getType() == null)
			{
				return false;
			}
			return ((DataSource) obj).getSourceName().equals(getSourceName())
					&& ((DataSource) obj).getType().equals(getType());
		}
		return false;
	}

	/**
	 * Uses the same two fields as equals, with null counted as 0. For example, name "a" and a null
	 * type give 31*7+97 = 314, then 31*314+0 = 9734.
	 */
	public int hashCode()
	{
		int result = 7;
		result = 31 * result + (_name == null ? 0 : _name.hashCode());
		result = 31 * result + (_type == null ? 0 : _type.hashCode());
		return result;
	}

	public String getOutlineLayout()
	{
		return _outlineLayout;
	}

	public void setOutlineLayout(String outlineLayout)
	{
		this._outlineLayout = outlineLayout;
	}

	public IFolderKey getRuntimeFolder()
	{
		return _runtimeFolder;
	}

	public void setRuntimeFolder(IFolderKey runtimeFolder)
	{
		this._runtimeFolder = runtimeFolder;
	}

	public IRuntimeFolderChangeListener getRuntimeFolderChangeListener()
	{
		return _runtimeFolderChangeListener;
	}

	public void setRuntimeFolderChangeListener(IRuntimeFolderChangeListener runtimeFolderChangeListener)
	{
		this._runtimeFolderChangeListener = runtimeFolderChangeListener;
	}

	/**
	 * Order matters: the listener comes off the folder before the folder closes, and the folder
	 * closes before the store. An exception stops the remaining steps and is reported and logged,
	 * not thrown.
	 */
	public void dispose()
	{
		try
		{
			removeRuntimeFolderChangeListener();
			if (getRuntimeFolder() != null)
			{
				CSIDelegateUtil.closeRuntimeFolder(getRuntimeFolder(), getUniqueId());
			}
			CSIDelegateUtil.closeDocumentStore(getUniqueId());
			// The store listener exists only if addDocumentStoreListener ran while the CSI flag
			// was true, so both checks are needed before it is removed.
			if (isUsesCSIImplementation() && _dsListener != null)
			{
				CSIDelegateUtil.removeDocumentStoreListener(_dsListener, getUniqueId());
			}
		}
		catch (Exception e)
		{
			CSIViewErrorhandler.handleException(e);
			_logger.log(Level.SEVERE, "err.datasource.dispose.exception", e);
		}
	}

	/**
	 * Precondition: the runtime folder must be set and be an IRuntimeFolder, or this throws. Any
	 * listener held before is not removed from the folder first.
	 */
	public void addRuntimeFolderChangeListener(IRuntimeFolderChangeListener runtimeFolderChangeListener)
	{
		((IRuntimeFolder) getRuntimeFolder()).addChangeListener(runtimeFolderChangeListener);
		_runtimeFolderChangeListener = runtimeFolderChangeListener;
	}

	/**
	 * The held listener is cleared even when no folder is set, so
	 * isRuntimeFolderChangeListenerExisted then reports false.
	 */
	public void removeRuntimeFolderChangeListener()
	{
		if (getRuntimeFolder() != null)
		{
			((IRuntimeFolder) getRuntimeFolder()).removeChangeListener(_runtimeFolderChangeListener);
		}
		_runtimeFolderChangeListener = null;
	}

	/**
	 * True only while a listener is held in the field; it does not ask the folder itself.
	 */
	public boolean isRuntimeFolderChangeListenerExisted()
	{
		if (_runtimeFolderChangeListener != null)
		{
			return true;
		}
		return false;
	}

	public void setFolderStyle(FolderStyle folderStyle)
	{
		this._folderStyle = folderStyle;
	}

	public FolderStyle getFolderStyle()
	{
		return _folderStyle;
	}

	public void setAllowsPublicURL(boolean allowsPublicURL)
	{
		this._allowsPublicURL = allowsPublicURL;
	}

	public boolean isAllowsPublicURL()
	{
		return _allowsPublicURL;
	}

	public void setAllowsLogin(boolean allowsLogin)
	{
		this._allowsLogin = allowsLogin;
	}

	public boolean isAllowsLogin()
	{
		return _allowsLogin;
	}

	public void setOnlyUserName(boolean onlyUserName)
	{
		this._onlyUserName = onlyUserName;
	}

	public boolean isOnlyUserName()
	{
		return _onlyUserName;
	}

	public void setUsesCSIImplementation(boolean usesCSIImplementation)
	{
		this._usesCSIImplementation = usesCSIImplementation;
	}

	public boolean isUsesCSIImplementation()
	{
		return _usesCSIImplementation;
	}

	public boolean isOfflineable()
	{
		return _isOfflineable;
	}

	public void setIsOfflineable(boolean offlineable)
	{
		this._isOfflineable = offlineable;
	}

	public String getStatus()
	{
		return _status;
	}

	public void setStatus(String status)
	{
		_status = status;
	}

	public OutlineEntry getOutlineEntry()
	{
		return _outlineEntry;
	}

	public void setOutlineEntry(OutlineEntry outlineEntry)
	{
		_outlineEntry = outlineEntry;
	}

	public void setExternalActionDelegate(IExternalActionDelegate actionDelegate)
	{
		_externalActionDelegate = actionDelegate;
	}

	public IExternalActionDelegate getExternalActionDelegate()
	{
		return _externalActionDelegate;
	}

	/**
	 * set/get Offline duration since the last change in offline
	 */
	public void setOfflineDuration(int offlineDuration)
	{
		_offlineDuration = offlineDuration;
	}

	public int getOfflineDuration()
	{
		return _offlineDuration;
	}

	/**
	 * Allows the cloning of IExternalRuntimeDocumentStore object. All
	 * parameters of a exist object is cloned in new object.
	 */
	public void clone(IExternalRuntimeDocumentStore datasourceObject)
	{
		// Copies every setting except the store listener, the modified-since date and the
		// modified, initial-fetch and offline-request flags, which keep their current values. The
		// folder listener is shared, not duplicated.
		_allowsLogin = datasourceObject.isAllowsLogin();
		_allowsPublicURL = datasourceObject.isAllowsPublicURL();
		_bgColor = datasourceObject.getBackgroundColor();
		_enabled = datasourceObject.isEnabled();
		_fgColor = datasourceObject.getForegroundColor();
		_folderStyle = datasourceObject.getFolderStyle();
		_icon = datasourceObject.getIcon();
		_isOfflineable = datasourceObject.isOfflineable();
		_name = datasourceObject.getSourceName();
		_onlyUserName = datasourceObject.isOnlyUserName();
		_outlineEntry = datasourceObject.getOutlineEntry();
		_outlineLayout = datasourceObject.getOutlineLayout();
		_runtimeFolder = datasourceObject.getRuntimeFolder();
		_type = datasourceObject.getType();
		_url = datasourceObject.getUniqueId();
		_usesCSIImplementation = datasourceObject.isUsesCSIImplementation();
		_status = datasourceObject.getStatus();
		_runtimeFolderChangeListener = datasourceObject.getRuntimeFolderChangeListener();
		_isPreviewDocSupported = datasourceObject.isPreviewDocSupported();
		_currUserName = datasourceObject.getCurrentUserName();
		_externalActionDelegate = datasourceObject.getExternalActionDelegate();
		_offlineDuration = datasourceObject.getOfflineDuration();
		_key = datasourceObject.getKey();
		_idsk = datasourceObject.getDocstoreKey(); 
		_curr_rf = datasourceObject.getCurrentRuntimeFolder();
		_curr_dburl = datasourceObject.getCurrentDBUrl();
		_hidePrivateURL = datasourceObject.hidePrivateURL();
		_isPrivate = datasourceObject.isPrivate();
		_localStorageWhenOffline = datasourceObject.localStorageWhenOffline();
		autoRefresh = datasourceObject.isAutoRefresh();
	}

	public boolean isPreviewDocSupported()
	{
		return _isPreviewDocSupported;
	}

	public void setIsPreviewDocSupported(boolean isPreviewDocSupported)
	{
		_isPreviewDocSupported = isPreviewDocSupported;
	}

	public String getCurrentUserName()
	{
		return _currUserName;
	}

	public void setCurrentUserName(String currentUser)
	{
		_currUserName = currentUser;
	}

	public String getKey()
	{
		return _key;
	}

	public void setKey(String key)
	{
		_key = key;
	}

	
	public IDocumentStoreKey getDocstoreKey()  
	{
		return _idsk;
	}

	public void setDocstoreKey(IDocumentStoreKey idsk) 
	{
	    _idsk = idsk;
	}
	
	public IFolderKey getCurrentRuntimeFolder()
	{
		return _curr_rf;
	}

	public void setCurrentRuntimeFolder(IFolderKey cuRuntimeFolder)
	{
		_curr_rf = cuRuntimeFolder;
	}

	public String getCurrentDBUrl() {
		return _curr_dburl;
	}

	public void setCurrentDBUrl(String dbUrl) {
		this._curr_dburl = dbUrl;
	}

	public boolean hidePrivateURL()
	{
		return _hidePrivateURL;
	}

	public void setHidePrivateURL(boolean hidePrivateUrl)
	{
		this._hidePrivateURL = hidePrivateUrl;
	}

	public boolean isPrivate()
	{
		return _isPrivate;
	}

	public void setAutoRefresh(boolean autoRefresh)
	{
		this.autoRefresh = autoRefresh;
	}

	public boolean isAutoRefresh()
	{
		return autoRefresh;
	}

	public void setIsPrivate(boolean isPrivate)
	{
		this._isPrivate = isPrivate;
	}

	public Date getModifiedSince()
	{
		return modifiedSince;
	}

	public void setModifiedSince(Date modified)
	{
		modifiedSince = modified;
	}

	public boolean localStorageWhenOffline()
	{
		return _localStorageWhenOffline;
	}

	public void setLocalStorageWhenOffline(boolean localStorageWhenOffline)
	{
		this._localStorageWhenOffline = localStorageWhenOffline;
	}

	/**
	 * This method is register a listener for the Document Store changes
	 */
	public void addDocumentStoreListener()
	{
		// Register the Document Store changed listener only once, and only
		// when the CSI implementation is used
		if (_dsListener == null && isUsesCSIImplementation())
		{
			// The callback reads the fields at the moment of the change, so it always works on the
			// folder and listener held then.
			_dsListener = new IDocumentStoreListener()
			{
				@Override
				public void documentStoreChanged(IDocumentStoreKey oldDBKey, IDocumentStoreKey newDBKey)
				{
					if (_logger.isLoggable(Level.FINEST))
					{
						_logger.log(Level.FINEST, "Data source " + getSourceName() + " document store changed, from "
								+ (oldDBKey == null ? null : oldDBKey.getUniqueId()) + " to "
								+ (newDBKey == null ? null : newDBKey.getUniqueId()));
					}

					// The listener must come off the old folder before the folder reference is
					// dropped, or the old folder would still hold it with nothing here pointing
					// back.
					if (_runtimeFolder != null && _runtimeFolderChangeListener != null)
					{
						((IRuntimeFolder) getRuntimeFolder()).removeChangeListener(_runtimeFolderChangeListener);
					}
					// The old folder belongs to the replaced store, so it is dropped and must be
					// set again for the new one.
					setRuntimeFolder(null);
					
					
					setDocstoreKey(newDBKey);  			
					// The held listener is told of the change with null arguments. It stays stored
					// in the field though it is no longer attached to any folder.
					if (_runtimeFolderChangeListener != null)
						_runtimeFolderChangeListener.contentChanged(null, null);
				}
			};
			// Registered under the unique id, the same key dispose uses to remove it.
			CSIDelegateUtil.addDocumentStoreListener(_dsListener, getUniqueId());
		}
	}

	/**
	 * A flag set by callers; nothing in this class sets it itself, and clone does not copy it.
	 */
	public boolean isModified()
	{
		return _isDataSourceModified;
	}

	public void setModified(boolean isModified)
	{
		this._isDataSourceModified = isModified;
	}

	public boolean isInitialFetch()
	{
		return _initialFetch;
	}

	/**
	 * The parameter name differs, but it simply sets the initial-fetch flag.
	 */
	public void setInitialFetch(boolean inflate)
	{
		_initialFetch = inflate;	
	}

	public boolean isOfflineRequest()
	{
		return _isOfflineRequest;
	}

	/**
	 * A plain flag separate from isOfflineable; clone leaves it unchanged.
	 */
	public void setOfflineRequest(boolean offline)
	{
		_isOfflineRequest = offline;
	}
}
