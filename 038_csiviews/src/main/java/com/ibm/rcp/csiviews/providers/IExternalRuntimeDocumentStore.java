package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.keys.IFolderKey;
import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeFolderChangeListener;
import com.ibm.csi.types.Color;
import com.ibm.csi.types.FolderStyle;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.rcp.csiviews.actions.IExternalActionDelegate;

import java.util.Date;

/**
 * Extension to IRuntimeDocumentStore
 * 
 * Adjustments and changes: -- Protocol specific Handlers will have to construct
 * and populate this object which will be stored in the IExternalDataSourceCache
 * 
 * 
 */

public interface IExternalRuntimeDocumentStore extends IRuntimeDocumentStore {

	public String getKey();

	public String getSourceName();

	public String getType();

	public Color getBackgroundColor();

	public Color getForegroundColor();

	public ISharedImageKey getIcon();

	public boolean isEnabled();

	public String getOutlineLayout();

	/**
	 * Returns a folder key, not a runtime folder; compare getCurrentRuntimeFolder.
	 */
	public IFolderKey getRuntimeFolder();

	public IRuntimeFolderChangeListener getRuntimeFolderChangeListener();

	public FolderStyle getFolderStyle();

	public boolean isAllowsPublicURL();

	/**
	 * Separate from isAllowsPublicURL; the two flags are read independently.
	 */
	public boolean hidePrivateURL();

	public boolean isAllowsLogin();

	public boolean isOnlyUserName();

	public boolean isUsesCSIImplementation();

	public boolean isOfflineable();
	
	public String getStatus();
	
	public OutlineEntry getOutlineEntry();
	
	public String getCurrentUserName();
	
	/**
	 * Removal takes no argument, so use this check to learn whether a listener is registered
	 * before adding or removing one.
	 */
	public boolean isRuntimeFolderChangeListenerExisted();
	
	public void addRuntimeFolderChangeListener(IRuntimeFolderChangeListener listener);
	
	public void removeRuntimeFolderChangeListener();
	
	public void setIsPreviewDocSupported(boolean isPreviewDocSupported);
	
	public boolean isPreviewDocSupported();
	
	public void setExternalActionDelegate(IExternalActionDelegate  externalActionDelegate);
	
	public IExternalActionDelegate getExternalActionDelegate();
	
	/**
	 * The value is counted in days, and getOfflineDuration returns it in the same unit.
	 */
	public void setOfflineDuration(int offlineDurationInDays);
	
	public int getOfflineDuration();
	
	public void dispose();
	
	public boolean isPrivate();
	
	public IDocumentStoreKey getDocstoreKey();
	
	public void setDocstoreKey(IDocumentStoreKey docstoreKey);
	
	public IFolderKey getCurrentRuntimeFolder();
	
	public String getCurrentDBUrl();
	
	public boolean localStorageWhenOffline();
	
	public void setLocalStorageWhenOffline(boolean localStorageWhenOffline);
	
	/**
	 * Timestamp that bounds which changes count as modified.
	 */
	public Date getModifiedSince();
	
	public void setModifiedSince(Date modifiedSinceTimestamp);
	
	public boolean isAutoRefresh();
	
	public boolean isModified();
	
	public void setModified(boolean isModified);
	
	/**
	 * Returns True if this is the initial time the datasource is fetched from Notes DB
	 * When we get requests while the datasource is uninitialized, the hookDocuments method
	 * in each action will check for the same and throw a DocumentProcessingException with
	 * status INITIALIZING. This will result in hookDocuments deferred for the items during 
	 * initialization of the datasource.
	 * 
	 * @return
	 */
	public boolean isInitialFetch();
	
	/**
	 * Clear this once the first fetch is done; while it is set, hookDocuments requests are
	 * deferred as described above.
	 */
	public void setInitialFetch(boolean isInitialFetch);
	
	public void setOfflineRequest(boolean isOfflineRequest);
	
	public boolean isOfflineRequest();
}
