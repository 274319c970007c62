/*
 * Represents a portal catalog as a sync unit that lists its child sync units and listens to an
 * Eclipse job to report how its sync ended. When the job finishes, done records a last sync status
 * in the CatalogSyncData and sends completed or aborted events through a SyncEventSender built on
 * the catalog sync service's event source. Children are stored in the sync data and pruned against
 * the sync manager's registered URIs whenever they are read.
 */
package com.ibm.rcp.portal.app.internal.sync.catalog;

import com.ibm.rcp.portal.app.JobMessages;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.sync.SyncEventSender;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncUnitHierarchy;
import com.ibm.rcp.sync.manager.SyncUnitWithHierarchy;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.util.SyncEventSource;
import com.ibm.rcp.sync.manager.util.SyncUnitCore;
import com.ibm.rcp.sync.service.sync.BaseSyncUnit;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.osgi.framework.Bundle;

public class CatalogSyncUnit extends BaseSyncUnit implements SyncUnitWithHierarchy,
		IJobChangeListener {

	/**
	 * These four type names are the ones CatalogSyncTypeServiceImpl lists as supported; the
	 * *_STRING constants below are localized display labels.
	 */
	public static final String CAI_CATALOG = "CAICatalog"; //$NON-NLS-1$

	public static final String MYCLIENT_UPDATE = "MyClient"; //$NON-NLS-1$

	public static final String APP_UPDATE = "ApplicationUpdate"; //$NON-NLS-1$

	public static final String CAI_HIERARCHY = "CAIHierarchy"; //$NON-NLS-1$

	public static final String CAI_HIERARCHY_STRING =
			JobMessages.str_catalogsyncserviceimpl_compositeapplication;

	public static final String CATALOG_STRING =
			JobMessages.str_catalogsyncserviceimpl_portalcatalog;

	public static final String MYCLIENT_STRING =
			JobMessages.str_catalogsyncserviceimpl_myclient;

	public static final String UPDATEALL_STRING =
			JobMessages.str_catalogsyncserviceimpl_installedapplications;

	public CatalogSyncUnit(String uri, SyncUnitCore internalCore) {
		super(uri, internalCore);
	}

	protected String getDefaultIconUrl() {
		URL url = null;
		try {
			Bundle bundle = CaiPlugin.getDefault().getBundle();
			String bundleURI = bundle.getEntry("/").toExternalForm(); //$NON-NLS-1$
			url = new URL(bundleURI + "images/catalog.png"); //$NON-NLS-1$
			return url.toExternalForm();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public void setCatURI(String uri) {
		getSyncData().setURI(uri);
		// The URI is written to both the sync data and the manager data so the two stay in step;
		// getHierarchy roots its tree at the sync data's URI.
		getInternalCore().getManagerData().setUri(uri);
	}

	public void setCatURL(URL url) {
		getSyncData().setURL(url);
	}

	public void setPortalServer(String server) {
		getSyncData().setServer(server);
	}

	public CatalogSyncData getSyncData() {
		return ((CatalogSyncData) sd);
	}

	public SyncUnitHierarchy getHierarchy() {
		CatalogSyncData sd = (CatalogSyncData) this.sd;
		// getChildren prunes unregistered children first, so the hierarchy holds only URIs the
		// manager still knows, all placed directly under this catalog's URI.
		Vector children = this.getChildren();

		CatalogSyncHierarchy hierarchy = new CatalogSyncHierarchy(sd.getUri());
		if (children != null) {
			for (Iterator it = children.iterator(); it.hasNext();) {
				hierarchy.addChild(sd.getUri(), (String) it.next());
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

	public void done(IJobChangeEvent event) {

		CatalogSyncServiceImpl catalogService =
				(CatalogSyncServiceImpl) CatalogSyncServiceImpl.getInstance();
		SyncEventSource source = catalogService.getSyncEventSource();
		SyncEventSender eventSender =
				new SyncEventSender(CatalogSyncServiceImpl.getInstance(), source);

		try {
			// A job result that is not OK records status 301, which CatalogSyncData logs as
			// history status 3, then sends an error event followed by an abort event.
			if (!event.getJob().getResult().isOK()) {
				((CatalogSyncData) getInternalCore().getSyncData()).setLastSyncStatus(301);
				eventSender.sendErrorEvent(this);
				eventSender.sendEvent(EventType.SYNC_ABORTED_EVENT, this);
			} else {
				((CatalogSyncData) getInternalCore().getSyncData()).setLastSyncStatus(100);
				eventSender.sendEvent(EventType.SYNC_COMPLETED_EVENT, this);
			}
		} catch (Exception e) {
			((CatalogSyncData) getInternalCore().getSyncData()).setLastSyncStatus(301);
			// Any exception while reading the result or sending the events is handled like a
			// failed job, so a status is recorded even then.
			eventSender.sendErrorEvent(this);
			eventSender.sendEvent(EventType.SYNC_ABORTED_EVENT, this);
		} finally {
			// Removal happens in every outcome, so this unit gets no further notifications from
			// the job after this one.
			event.getJob().removeJobChangeListener(this);
		}
	}

	/**
	 * The other job lifecycle callbacks are left empty; only completion is acted on.
	 */
	public void aboutToRun(IJobChangeEvent event) {
	}

	public void awake(IJobChangeEvent event) {
	}

	public void running(IJobChangeEvent event) {
	}

	public void scheduled(IJobChangeEvent event) {
	}

	public void sleeping(IJobChangeEvent event) {
	}

	public Vector getChildren() {
		CatalogSyncData ssd = getSyncData();
		Vector children = ssd.getChildren();

		// This will be null if the catalog item being wrapped by this sync unit
		// has no children
		if (children == null) {
			return new Vector();
		}
		// iterate over a copy, since stale children are removed from the original
		Iterator i = new Vector(children).iterator();
		SyncManager manager = SyncManagerFactory.getSyncManager();
		String[] syncUnitUris = new String[0];

		try {
			syncUnitUris = manager.getSyncUnitUris();
		} catch (SyncException e) {
			// no known sync units; every child is treated as stale
		}

		// drop children that are no longer registered sync units
		while (i.hasNext()) {
			String a = (String) i.next();
			// For example, stored children [x, y] with registered URIs [y, z] leave only y.
			if (java.util.Arrays.asList(syncUnitUris).indexOf(a) == -1)
				ssd.removeChild(a);
		}

		return ssd.getChildren();
	}
}
