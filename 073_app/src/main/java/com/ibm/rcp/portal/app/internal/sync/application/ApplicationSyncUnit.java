/*
 * Wraps one composite application catalog entry as a sync unit that can report a one-level
 * hierarchy of child sync units. The application entry, the parent URI and the child URIs live in
 * the ApplicationSyncData held by the base class. The URI is kept in both the manager data and
 * that sync data. Reading the children prunes every child URI the sync manager no longer lists, so
 * getChildren and getHierarchy both change the stored data as a side effect.
 */
package com.ibm.rcp.portal.app.internal.sync.application;

import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncUnitHierarchy;
import com.ibm.rcp.sync.manager.SyncUnitWithHierarchy;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.util.SyncUnitCore;
import com.ibm.rcp.sync.service.sync.BaseSyncUnit;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import org.osgi.framework.Bundle;

/**
 * Sync unit that represents a single composite application.
 * 
 */
public class ApplicationSyncUnit extends BaseSyncUnit implements
		SyncUnitWithHierarchy {

	public ApplicationSyncUnit(String uri, SyncUnitCore core) {
		super(uri, core);
	}

	protected String getDefaultIconUrl() {
		URL url = null;
		try {
			Bundle bundle = CaiPlugin.getDefault().getBundle();
			// The icon URL is the bundle's root entry with the image path appended; a malformed
			// result yields null instead of an exception.
			String bundleURI = bundle.getEntry("/").toExternalForm(); //$NON-NLS-1$
			url = new URL(bundleURI + "images/compositeapplication.png"); //$NON-NLS-1$
			return url.toExternalForm();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public void setApplicationEntry(CompositeApplicationEntry entry) {
		getSyncData().setApplicationEntry(entry);
	}

	public void setURI(String uri) {
		// Both copies are updated because getURI reads the manager data while getHierarchy roots
		// its tree at the sync data's URI.
		getInternalCore().getManagerData().setUri(uri);
		getSyncData().setUri(uri);
	}

	public String getURI() {
		return getInternalCore().getManagerData().getUri();

	}

	public CompositeApplicationEntry getApplicationEntry() {
		return getSyncData().getAppEntry();
	}

	public SyncUnitHierarchy getHierarchy() {
		ApplicationSyncData sd = (ApplicationSyncData) this.sd;
		// Calling getChildren here prunes unregistered children before they enter the hierarchy,
		// and every child goes directly under the root.
		Vector<String> children = this.getChildren();

		ApplicationSyncHierarchy hierarchy = new ApplicationSyncHierarchy(
				sd.getUri());
		if (children != null) {
			for (String child : children) {
				hierarchy.addChild(sd.getUri(), child);
			}
		}
		return hierarchy;
	}

	public void addChild(String uri) {
		getSyncData().addChild(uri);
	}

	public void setParent(String uri) {
		getSyncData().setParent(uri);
	}

	public boolean hasChildren() {
		return getSyncData().hasChildren();
	}

	public String getParent() {
		return getSyncData().getParent();
	}

	@SuppressWarnings("unchecked")
	public Vector<String> getChildren() {
		ApplicationSyncData ssd = getSyncData();
		Vector<String> children = ssd.getChildren();
		/*
		 * This will be null if the catalog item being wrapped by this sync unit
		 * has no children
		 */
		if (children == null) {
			return new Vector<String>();
		}
		// iterate over a copy, since stale children are removed from the original
		Iterator<String> i = new Vector<String>(children).iterator();
		// The registered URIs are fetched afresh on every call, so the result follows the
		// manager's current set.
		SyncManager manager = SyncManagerFactory.getSyncManager();
		String[] syncUnitUris = new String[0];

		try {
			syncUnitUris = manager.getSyncUnitUris();
		} catch (SyncException e) {
			// no known sync units; every child is treated as stale
		}

		// drop children that are no longer registered sync units
		while (i.hasNext()) {
			String a = i.next();
			// Each child costs a linear lookup; with children [a, b] and registered URIs [a], only
			// b is removed.
			if (java.util.Arrays.asList(syncUnitUris).indexOf(a) == -1)
				ssd.removeChild(a);
		}

		return ssd.getChildren();
	}

	public ApplicationSyncData getSyncData() {
		return (ApplicationSyncData) sd;
	}
}
