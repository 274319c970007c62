package com.ibm.rcp.portal.app.internal.sync.application;

import com.ibm.rcp.sync.service.sync.SUSyncData;
import com.ibm.rcp.sync.service.sync.SyncHistory;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Class which is an implementation of the {@link com.ibm.rcp.sync.service.sync.SUSyncData}
 */
public class ApplicationSyncData implements SUSyncData, Serializable{
	
	/**
	 * A fixed serialVersionUID keeps saved instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -4079431168165576296L;

	private CompositeApplicationEntry app;
	
	private int lastSyncStatus = 0;
	
	/**
	 * syncHistory is not serialized, so it is null after deserialization until
	 * initializeTransientData runs. getSyncHistory copes with null, but setLastSyncStatus does
	 * not.
	 */
	private transient List syncHistory;

	private String parent, displayName, uri;

	private Vector childList;

	/**
     * Creates an object of ApplicationSyncData
     */
	public ApplicationSyncData() {
		app = null;
		syncHistory = new Vector();
	}
	
	/**
     * Creates an object of ApplicationSyncData
     * @param asData the sync unit data for this sync unit
     */
	public ApplicationSyncData(ApplicationSyncData asData) {
		// Only the application entry is taken over. Status, names, uris and children start at
		// their defaults.
		app = asData.app;
		syncHistory = new Vector();
	}

	/**
     * Creates an object of ApplicationSyncData
     * @param app the application entry 
     */
	public ApplicationSyncData(CompositeApplicationEntry app) {
		this.app = app;
		syncHistory = new Vector();
	}
	
	public void initializeTransientData() {
		syncHistory = new Vector();		
	}
	
	/**
     * Returns a copy of this ApplicationSyncData
     */
	public Object clone() throws CloneNotSupportedException {
		// This is a shallow copy, so the clone shares syncHistory and childList with the original.
		return super.clone();
	}

	/**
	 * Returns the display name of sync unit to be displayed on UI.
	 * @return the designated synchronization display name in string format.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the synchronization display name of the sync unit.
	 * @param displayName the synchronization display name to set to this sync unit
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Returns the completion status of the sync unit
	 * @return the status: 100 success, 300 warning, 301 error
	 */
	public int getLastSyncStatus() {
		return lastSyncStatus;
	}
	
	/**
	 * Returns the server name from the url
	 * @return the servername from the composite application entry url
	 */
	public String getServerName(){
		// app must be set, or this throws.
		return app.getURL().getHost();
	}

	/**
	 * Returns the synchronization URI associated with this sync unit
	 * @return the synchronization URI as string
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * Sets the synchronization URI associated with this sync unit
	 * @param uri the synchronization URI
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * Returns the application entry object
	 * @return the application entry object to be synched
	 */
	public CompositeApplicationEntry getAppEntry() {
		return this.app;
	}

	/**
	 * Sets the application entry object
	 * @param e the composite application object which needs to be sync'd to be set  
	 */
	public void setApplicationEntry(CompositeApplicationEntry e){
		app = e;
	}

	/**
	 * Sets the status, i.e. success (100), warning (300), or error (301)
	 * @param lastSyncStatus represents the status 
	 */
	public void setLastSyncStatus(int lastSyncStatus) {
		this.lastSyncStatus = lastSyncStatus;
		// need to only record "end" action, at the end we have an end state, good for history list. So:

		int escope = 1; 
		boolean endState = false;
		if (100 == lastSyncStatus) {
			escope = 1;
			endState = true;
		} else if (300 == lastSyncStatus) {
			escope = 2;
			endState = true;
		} else if (301 == lastSyncStatus) {
			escope = 3;
			endState = true;
		}
		
		if (endState) {
			// The history keeps at most 10 entries, newest first. With 10 present, index 9 is
			// dropped before the new entry goes in at 0, leaving 10.
			if (syncHistory.size() > 9) {
				syncHistory.remove(9);
			}
			syncHistory.add(0, new ApplicationSyncHistory(escope, new Date()));
		}

	}
	
	public String toString() {
		// app must be set, or this throws.
		return super.toString() + ": " + app.toString();
	}

	public SyncHistory[] getSyncHistory(int nbOfItems) {
		if (syncHistory == null || syncHistory.size() == 0) return new SyncHistory[0];
		
		// 0, or a count larger than the history, returns everything, newest first. A negative
		// count throws when the array is created.
		if (nbOfItems == 0 || nbOfItems > syncHistory.size()) nbOfItems = syncHistory.size();
		SyncHistory[] h = new SyncHistory[nbOfItems];
		
		for (int i = 0; i < h.length; i++) {
			h[i] = (SyncHistory) (syncHistory.get(i));
		}
		
		return h;
	}

	public void addChild(String uri) {
		if (childList == null) {
			childList = new Vector();
		}
		// Duplicates are kept. removeChild removes only the first match.
		childList.add(uri);
	}

	public void setParent(String pParent) {
		parent = pParent;
	}
	
	/**
	 * Returns null until the first addChild.
	 */
	public Vector getChildren(){
		return childList;
	}

	public boolean hasChildren() {
		if (childList == null || childList.size() == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	public boolean hasParent(){
		// A parent that is only whitespace counts as none.
		if (parent == null || parent.trim().length() == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	public String getParent(){
		return parent;
	}

	public void removeChild(String suri) {
		if (childList != null) {
			childList.remove(suri);
		}
	}

}
