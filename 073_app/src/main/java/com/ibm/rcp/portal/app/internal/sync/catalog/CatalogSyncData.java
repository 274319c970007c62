package com.ibm.rcp.portal.app.internal.sync.catalog;

import com.ibm.rcp.sync.service.sync.SUSyncData;
import com.ibm.rcp.sync.service.sync.SyncHistory;

import java.io.Serializable;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The data object for the catalog sync unit.
 * 
 * Keeps track of all data necessary to represent a {@link CatalogSyncUnit}.
 * The sync history is transient and is not restored from disk.
 * 
 */
public class CatalogSyncData implements SUSyncData, Serializable {
	/**
	 * Changing this value prevents reading instances serialized with the current one.
	 */
	private static final long serialVersionUID = -7582996000682186795L;

	/**
	 * The URI of the SU associated for this data
	 */
	private String uri;

	/**
	 * The displayname of the SU associated for this data
	 */
	private String displayName;

	/**
	 * Server name of the connection
	 */
	private String serverName;

	/**
	 * The URL of the catalog
	 */
	private URL catURL;

	/**
	 * The last status of the portal Catalog sync unit
	 */
	private int lastSyncStatus;

	/**
	 * a list of the recent sync history
	 */
	private transient List syncHistory = new Vector();

	private String parent;

	private Vector children;

	/**
	 * Creates a new CatalogSyncData object for storage of data associated with a
	 * catalog.
	 * 
	 */
	public CatalogSyncData() {
		uri = null;
		displayName = null;
		serverName = null;
		catURL = null;

	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares the children vector and the history
	 * list with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Resets the transient sync history.
	 * 
	 */
	public void initializeTransientData() {
		// The transient history is null after deserialization until this runs; getSyncHistory
		// treats null as empty.
		syncHistory = new Vector();
	}

	/**
	 * Gets the last sync status for this SyncUnit.
	 * 
	 * @see com.ibm.rcp.sync.service.sync.SUSyncData#getLastSyncStatus()
	 */
	public int getLastSyncStatus() {
		return lastSyncStatus;
	}

	public String getServerName() {
		return serverName;
	}

	@Override
	public String getUri() {
		return uri;
	}

	public URL getURL() {
		return catURL;
	}

	/**
	 * Only 100, 300 and 301 are recorded, as history statuses 1, 2 and 3; other values only update
	 * lastSyncStatus. In this package 100 is set on success, 301 on a failed job and 300 when a
	 * child aborted.
	 */
	public void setLastSyncStatus(int s) {
		this.lastSyncStatus = s;
		int historyStatus = 1;
		boolean validStatus = false;

		// Record finished sessions in the history
		if (100 == s) {
			historyStatus = 1;
			validStatus = true;

		} else if (300 == s) {
			historyStatus = 2;
			validStatus = true;

		} else if (301 == s) {
			historyStatus = 3;
			validStatus = true;

		}

		// If the status is one we want to track please add the session
		if (validStatus) {
			// Keep at most ten entries by removing the oldest one
			if (syncHistory.size() > 9) {
				// Entries are added at index 0, so index 9 is the oldest. With ten entries, one is
				// dropped and one added, which leaves ten.
				syncHistory.remove(9);
			}

			// Add the current session information into the history
			syncHistory.add(0, new CatalogSyncHistory(historyStatus, new Date()));
		}
	}

	/**
	 * Sets the server name.
	 * 
	 * @param server
	 *            the server name
	 * 
	 */
	public void setServer(String server) {
		serverName = server;

	}

	/**
	 * Sets the URI of the SU associated with this data.
	 * 
	 * @param uri
	 *            The URI of the SU associated with this data
	 */
	public void setURI(String uri) {
		this.uri = uri;
	}

	/**
	 * Sets the URL of the catalog
	 * 
	 * @param url
	 *            the url of the catalog
	 */
	public void setURL(URL url) {
		this.catURL = url;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Entries come newest first. For example, with 4 entries a maximum of 0 or 7 returns all 4,
	 * and a maximum of 2 returns the two newest.
	 */
	public SyncHistory[] getSyncHistory(int maxNumResults) {
		if (syncHistory == null || syncHistory.size() == 0) {
			return new SyncHistory[0];
		} else {
			// Zero, or a maximum above the history size, returns them all
			if (maxNumResults == 0 || maxNumResults > syncHistory.size()) {
				maxNumResults = syncHistory.size();
			}

			SyncHistory[] results = new SyncHistory[maxNumResults];
			for (int i = 0; i < maxNumResults; i++) {
				results[i] = (SyncHistory) syncHistory.get(i);
			}
			return results;
		}
	}

	/**
	 * The vector is created on first add; duplicate URIs are not filtered.
	 */
	public void addChild(String childUri) {
		if (children == null) {
			children = new Vector();
		}
		this.children.add(childUri);

	}

	public void setParent(String parentUri) {
		parent = parentUri;
	}

	public Vector getChildren() {
		return children;

	}

	public boolean hasChildren() {
		if ((this.children == null) || (children.size() == 0))
			return false;
		else
			return true;
	}

	/**
	 * A blank parent URI counts as no parent.
	 */
	public boolean hasParent() {
		if ((this.parent == null) || (parent.trim().length() == 0))
			return false;
		else
			return true;
	}

	public String getParent() {
		return parent;
	}

	/**
	 * Vector.remove drops only the first matching entry.
	 */
	public void removeChild(String uri) {
		if (children != null) {
			children.remove(uri);
		}
	}

}
