/*
 * Runs at workbench early startup and decides whether to bring up the sync UI. When the sync UI
 * activity is enabled or absent and sync units exist, it obtains the sync manager and starts the
 * syncui bundle. The enablementProcessed flag makes sure this happens only once. The check runs
 * again whenever the activity changes, posted asynchronously to the display thread, and whenever
 * receive gets an add or delete event for a sync unit or type.
 */
package com.ibm.rcp.sync.manager.internal;

import com.ibm.rcp.internal.util.BundleManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.ActivityEvent;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityListener;
import org.osgi.framework.BundleException;

public class Startup implements IStartup, SyncEventListener {
	
	private static Startup INSTANCE = null;
	/**
	 * getInstance does not assign INSTANCE itself; it depends on the constructor storing the new
	 * object.
	 */
	public static Startup getInstance() {
		if (INSTANCE == null) {
			new Startup();
		}
		return INSTANCE;
	}

	private static final String CLASS_NAME = Startup.class.getName();
	private static final String PKG = Startup.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);

	private static final String SYNCUI_ACTIVITY_ID = "com.ibm.rcp.syncui.activity.showSyncUI";

	private IActivity syncUIActivity;
	private boolean enablementProcessed = false;
	
	public Startup() {
		// The most recently constructed instance becomes the shared one returned by getInstance.
		INSTANCE = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IStartup#earlyStartup()
	 */
	public void earlyStartup() {

		// If a Sync Unit has been defined then start the sync ui bundle
		syncUIActivity = PlatformUI.getWorkbench().getActivitySupport()
				.getActivityManager().getActivity(SYNCUI_ACTIVITY_ID);
		// If the activity is not defined, no listener is added, and getSyncUIEnabled then treats
		// the UI as enabled.
		if (syncUIActivity != null) {
			syncUIActivity.addActivityListener(new IActivityListener() {

				public void activityChanged(ActivityEvent activityEvent) {
					// after the notification: the sync UI bundle, started here, adds its listener
					// to this activity, whose listener list the workbench is going through
					PlatformUI.getWorkbench().getDisplay().asyncExec(() -> processSyncManagerEnablement());
				}

			});

		}
		// The first check runs right away. Later checks come from the listener or from receive.
		processSyncManagerEnablement();
	}
	
	private boolean getSyncUIEnabled() {
		if (syncUIActivity != null && !syncUIActivity.isEnabled()) {
			return false;
		}	
		return true;
	}

	public void processSyncManagerEnablement() {
		boolean businessObjectsExist = getSyncUIEnabled() && SyncManagerFactory.areSyncUnitsPresent();
	
		// The flag is never reset, so once the UI bundle is started, later disabling or deleting
		// has no effect here.
		if (!enablementProcessed && businessObjectsExist) {
			SyncManagerFactory.getSyncManager();
			startBundle("com.ibm.rcp.syncui");
			enablementProcessed = true;
		}
	}
	
	private void startBundle(String bundleSymbolicName) {
		try {
			BundleManager.start(bundleSymbolicName);
		} catch (BundleException e) { 
			// A failed start is only logged. enablementProcessed is still set to true afterwards,
			// so the start is not retried.
			logger.logp(Level.INFO, CLASS_NAME, "startBundle", "Error occured while starting bundle " + bundleSymbolicName, e);
		}
	}
	
	/**
	 * Re-evaluates the sync manager enablement when sync units or types
	 * are added or removed.
	 */
	public void receive(SyncEvent event) {
		EventType eventType = event.getEventType();
		// All other event types, such as sync progress events, are ignored.
		if (EventType.SYNC_UNIT_ADDED_EVENT.equals(eventType)
				|| EventType.SYNC_UNIT_DELETED_EVENT
						.equals(eventType)
				|| EventType.TYPE_ADDED_EVENT.equals(eventType)
				|| EventType.TYPE_DELETED_EVENT.equals(eventType)) {
			processSyncManagerEnablement();
		}
	}

}
