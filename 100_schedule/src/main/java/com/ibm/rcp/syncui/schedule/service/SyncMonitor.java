package com.ibm.rcp.syncui.schedule.service;

import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.NetworkAwareBase;
import com.ibm.rcp.platform.IShutdownListener2;
import com.ibm.rcp.platform.PersonalityPlatform;
import com.ibm.rcp.sync.manager.SyncJobId;
import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.SyncScheduler;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.event.context.JobContext;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.syncui.schedule.SyncPreferenceManager;
import com.ibm.rcp.syncui.schedule.SyncScheduleMessages;
import com.ibm.rcp.syncui.SyncUIPrespective;
import com.ibm.rcp.syncui.views.SyncView;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Work to be done to handle global (or out of page) synchronization events
 *
 */
public class SyncMonitor extends NetworkAwareBase implements DisposeListener,
		IShutdownListener2 {

	private static final String CLASS_NAME = SyncMonitor.class.getName();
	private static final String PKG = SyncMonitor.class.getPackage().getName();
	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * States of the end-of-session sync: CLEAN, then STARTED_PENDING once the sync starts, then
	 * ENDED once it completes, aborts or fails.
	 */
	private static final int END_SYNC_STATUS_CLEAN = 0;
	private static final int END_SYNC_STATUS_STARTED_PENDING = 1;
	private static final int END_SYNC_STATUS_ENDED = 2;

	/*
	 * The state of the Sync. There are three main states: - Sync clean, nothing
	 * in progress - Sync end requested, waiting for sync done - Sync done,
	 * ready for shutdown
	 */
	private int END_SYNC_STATUS = END_SYNC_STATUS_CLEAN;
	
	private boolean confirmPromptSync = true;
	private SyncJobId syncAllId;

	public INetworkAware init() {
		// Register for shutdown callbacks so handlePersonalityShutdown can hold the exit for a
		// sync on exit.
		PersonalityPlatform.addShutdownListener(this);
		return super.init();
	}

	/**
	 * @see com.ibm.rcp.offline.api.service.NetworkAwareBase#goOffline()
	 */
	public void goOffline() {

		// With no sync units there is nothing to sync, and the schedulers are left in place.
		if (SyncManagerFactory.areSyncUnitsPresent() == false) {
			return;
		}

		// Reset before every go-offline so an earlier declined prompt does not end this wait
		// early.
		confirmPromptSync = true;
		if (SyncPreferenceManager.getBoolean(
				"SYNCHRONIZE_OTHER_GO_OFFLINE",
				false)) {
			if (SyncPreferenceManager.getBoolean(
					"SYNCHRONIZE_OTHER_GO_OFFLINE_PROMPT",
					false)) {
				startSyncToComplete(true);
			} else {
				startSyncToComplete(false);
			}
		}
		try {
			SyncManager m = SyncManagerFactory.getSyncManager();
			// Schedulers are removed only after the go-offline sync wait has finished. Failures
			// are ignored so going offline still goes on.
			m.removeSyncScheduler("NormalEnabled");
			m.removeSyncScheduler("HighEnabled");
		} catch (SyncException e) {
			// do nothing
		}
	}

	/**
	 * @see com.ibm.rcp.offline.api.service.NetworkAwareBase#startupClient()
	 */
	public void startupClient() {
		logger.entering(CLASS_NAME, "startupClient");
		// Schedulers are set up before the sync-unit check, so they are enabled even when no sync
		// units are present.
		enableSchedulers();

		if (SyncManagerFactory.areSyncUnitsPresent() == false) {
			logger.exiting(CLASS_NAME,  "startupClient", "No Sync Units present");
			return;
		}

		boolean startSync = false;
		boolean doPrompt = false;

		if (SyncPreferenceManager.getBoolean(
				"SYNCHRONIZE_OTHER_START_CLIENT", false)) {
			startSync = true;
			if (SyncPreferenceManager.getBoolean(
					"SYNCHRONIZE_OTHER_START_CLIENT_PROMPT",
					false)) {
				doPrompt = true;
			}
		}
		if (startSync) {
			startSync(doPrompt, true);
		}
		logger.exiting(CLASS_NAME, "startupClient");
	}

	/**
	 * @see com.ibm.rcp.offline.api.service.NetworkAwareBase#goOnline()
	 */
	
	public void goOnline() {
		
		if(SyncManagerFactory.areSyncUnitsPresent() == false) {
			return;
		}
		
		boolean startSync = false;
		boolean doPrompt = false;

		if (SyncPreferenceManager.getBoolean(
				"SYNCHRONIZE_OTHER_START_CLIENT", false)) {
			startSync = true;
			if (SyncPreferenceManager.getBoolean(
					"SYNCHRONIZE_OTHER_START_CLIENT_PROMPT",
					false)) {
				doPrompt = true;
			}
		}
		if (startSync) {
			startSync(doPrompt, true);
		}
	}

	/**
	 * @see com.ibm.rcp.offline.api.service.NetworkAwareBase#offlineStateChanged()
	 */
	public void offlineStateChanged() {

		// The reconnect sync runs only when the new state is online, without a prompt, on the
		// calling thread.
		if (getOfflineServiceHelper().isOnline() && SyncPreferenceManager.getBoolean(
						"SYNCHRONIZE_OTHER_RECONNECT",
						false)) {
			startSync(false, false);
		}
		// The menu status of each window's sync page is refreshed on every offline state change,
		// online or not.
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			for (IWorkbenchPage page : window.getPages()) {
				IViewReference ref = page.findViewReference(SyncUIPrespective.SYNCVIEW_ID);
				if (ref != null && ref.getPart(false) instanceof SyncView) {
					((SyncView) ref.getPart(false)).refreshMenuStatus();
				}
			}
		}

	}

	/**
	 * @param promptUser
	 * @param background
	 *            if true, do sync in non-UI thread
	 */
	protected void startSync(final boolean promptUser, boolean background) {
		logger.entering(CLASS_NAME, "startSync", new Object[] { promptUser,
				background });

		if (SyncManagerFactory.areSyncUnitsPresent() == false) {
			logger.exiting(CLASS_NAME, "startSync", "No sync units present");
			return;
		}

		if (promptUser) {
			// The confirm dialog runs on the UI thread through asyncExec, so startSync returns
			// before the user answers.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					
					boolean shouldSync = MessageDialog
										.openConfirm(
												Display.getDefault().getActiveShell(),
												SyncScheduleMessages.syncPreference_confirmSyncDialog_title,
												SyncScheduleMessages.syncPreference_confirmSyncDialog_msg);					
					// Record the answer so the startSyncToComplete wait loop can stop polling when
					// the user declines.
					confirmPromptSync = shouldSync; 
					if (shouldSync) {
						doSync();
					}
				}
			});

		} else {
			if (background) {
				Thread t = new Thread() {
					public void run() {
						try {
							// The sync begins on its own thread after a 250 ms delay. An interrupt
							// is only logged and the sync still starts.
							Thread.sleep(250);
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, e.getMessage(), e);
						}
						doSync();
					}
				};
				t.start();
			} else {
				doSync();
			}
		}

		logger.exiting(CLASS_NAME, "startSync");
	}

	/**
	 * This method kicks off a background syncAllWork
	 */
	private void doSync() {
		logger.entering(CLASS_NAME, "doSync");
		if (SyncManagerFactory.areSyncUnitsPresent() == false) {
			logger.exiting(CLASS_NAME, "doSync", "No sync units present");
			return;
		}

		SyncManager m = SyncManagerFactory.getSyncManager();
		try {
			// Keep the job id for the end-sync listener. A failure here is only logged, and
			// syncAllId keeps its earlier value.
			syncAllId = m.syncAll("NormalEnabled");
		} catch (Throwable t) {
			logger.logp(Level.SEVERE, CLASS_NAME, "doSync",
					SyncScheduleMessages.err_syncPreference_startSync, t);
		}
		logger.exiting(CLASS_NAME, "doSync");
	}

	/*
	 * Start Sync and set up a listener. Upon SYNC_COMPLETED event, an exit will
	 * be triggered. Returns false when the sync did not start, so that nothing
	 * will close the window.
	 */
	private boolean doEndSyncAndListen() {

		logger.entering(CLASS_NAME, "doEndSyncAndListen");

		if (SyncManagerFactory.areSyncUnitsPresent() == false) {
			logger.exiting(CLASS_NAME, "doEndSyncAndListen", "No Sync Units");
			return false;
		}

		SyncManager m = SyncManagerFactory.getSyncManager();
		SyncEventListener seListener = new SyncEventListener() {
			public synchronized void receive(SyncEvent event) {
				logger.entering(this.getClass().getName(), "receive", event);
				EventType et = event.getEventType();
				if (EventType.SYNC_STARTED_EVENT.equals(et)) {
					END_SYNC_STATUS = END_SYNC_STATUS_STARTED_PENDING;
				} else if (EventType.SYNC_COMPLETED_EVENT.equals(et)
						|| EventType.SYNC_ABORTED_EVENT.equals(et)
						|| EventType.SYNC_ERROR_EVENT.equals(et)) {
					// Only a completion, abort or error event of the matching job sets ENDED
					// and closes the window.
					try {
						// make sure it is the job ID that we want
						JobContext jc = (JobContext) event.getEventContext();

						// Compare against the job started by doSync so a different sync finishing
						// does not close the window.
						if (syncAllId == null
								|| !jc.getJobId().getId().equals(syncAllId.getId()))
							return;
					} catch (ClassCastException e) {
						// don't get hung up by the subtle differences in
						// SyncManager messages
						return;
					}

					END_SYNC_STATUS = END_SYNC_STATUS_ENDED;

					logger.logp(Level.FINER, this.getClass().getName(),
							"receive", "Calling workbenchWindow to close");

					// Close on the UI thread. From then on handlePersonalityShutdown sees ENDED
					// and lets the shutdown go on.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							PlatformUI.getWorkbench().getActiveWorkbenchWindow()
									.close();
						}
					});
				}

				logger.exiting(this.getClass().getName(), "receive");
			}

		};

		// Add the listener before starting the sync so the SYNC_STARTED event of this job is not
		// missed.
		m.addSyncEventListener(seListener);

		// Hold the listener lock so its events wait until syncAllId holds this job's id.
		synchronized (seListener) {
			syncAllId = null;
			doSync();
			if (syncAllId == null) {
				m.removeSyncEventListener(seListener);
				return false;
			}
		}
		return true;

	}

	/**
	 * 
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	public void widgetDisposed(DisposeEvent e) {

	}

	/**
	 * Returns true if the shutdown may go on: no sync units are present, the
	 * end sync has finished, or no sync on exit is wanted.
	 * 
	 * Otherwise, if sync on exit is wanted, starts a sync with a listener that
	 * closes the workbench window once it ends, and returns false; if that sync
	 * does not start, returns true.
	 * 
	 * @param terminateType
	 * 
	 * @see com.ibm.rcp.platform.IShutdownListener2#handlePersonalityShutdown(java.lang.String)
	 */
	public boolean handlePersonalityShutdown(String terminateType) {
		logger.entering(CLASS_NAME, "handlePersonalityShutdown", terminateType);

		if (SyncManagerFactory.areSyncUnitsPresent() == false) {
			logger.exiting(CLASS_NAME, "handlePersonalityShutdown", "No Sync Units present");
			return true;
		}

		// Check if we are in the middle of a sync
		if (END_SYNC_STATUS == END_SYNC_STATUS_ENDED) {
			logger.exiting(CLASS_NAME, "handlePersonalityShutdown",
					"Sync has ended");
			return true;
		} else if (END_SYNC_STATUS == END_SYNC_STATUS_CLEAN) {
			if (!SyncPreferenceManager.getBoolean(
					"SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT",
					false)) {
				logger.exiting(CLASS_NAME, "handlePersonalityShutdown",
						"Sync on Exit not enabled");
				return true;
			}

			if (SyncPreferenceManager.getBoolean(
					"SYNCHRONIZE_OTHER_SHUTDOWN_CLIENT_PROMPT",
					false)) {

				// Unlike startSync, this dialog is shown on the calling thread and blocks until
				// answered.
				boolean shouldSync = MessageDialog
						.openConfirm(
								PlatformUI.getWorkbench()
										.getActiveWorkbenchWindow().getShell(),
								SyncScheduleMessages.syncPreference_confirmSyncDialog_title,
								SyncScheduleMessages.syncPreference_confirmSyncDialog_msg);

				if (shouldSync) {
					if (!doEndSyncAndListen()) {
						return true;
					}
				} else {
					logger.exiting(CLASS_NAME, "handlePersonalityShutdown",
							"User declined to sync on exit");
					return true;
				}

			} else if (!doEndSyncAndListen()) {
				return true;
			}
		} else if (END_SYNC_STATUS == END_SYNC_STATUS_STARTED_PENDING) {
			logger.logp(Level.FINER, CLASS_NAME, "handlePersonalityShutdown",
					"Sync currently in progress");

			SyncManager m = SyncManagerFactory.getSyncManager();
			try {
				String[] units = m.getSyncUnitUris();
				if (units != null && units.length > 0) {
					int numUnits = units.length;
					for (int i = 0; i < numUnits; i++) {
					}

				}
			} catch (SyncException e) {

			}

		}

		logger.exiting(CLASS_NAME, "handlePersonalityShutdown", "false");
		// Returning false vetoes this shutdown request while the end sync is running.
		return false;

	}

	/**
	 * Always shutdown when this is called
	 * 
	 * @see com.ibm.rcp.platform.IShutdownListener2#handleShutdown()
	 */
	public boolean handleShutdown() {
		// handleShutdown never vetoes. Only handlePersonalityShutdown can hold the exit.
		return true;
	}

	/**
	 * Helper method to start sync up to completion
	 */

	private void startSyncToComplete(boolean promptUser) {
		// With no active sync units, return before any listener is added.
		int numberSyncUnits = SyncManagerFactory.getActiveSyncUnitsCount();
		if (numberSyncUnits == 0)
			return;
		SyncManagerEventListener seListener = new SyncManagerEventListener(
				numberSyncUnits);

		// and add a listener
		SyncManager m = SyncManagerFactory.getSyncManager();
		m.addSyncEventListener(seListener);

		// Without a prompt, background=false runs doSync on the calling thread before the wait
		// loop starts.
		startSync(promptUser, false);

		int retries = 0;
		// Each pass sleeps 200 ms, so 60*5 passes take about 60 s per sync unit. With 2 units that
		// is 600 passes, roughly 120 s, before giving up.
		int maxretries = numberSyncUnits * 60*5; // roughly 1 minute * number
													// of sync units
		while ((retries++) < maxretries) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				logger.logp(Level.SEVERE, CLASS_NAME, "startSyncToComplete",
						SyncScheduleMessages.err_syncPreference_startSync, e);
			}

			// confirmPromptSync turns false when the user declines the prompt, which ends the wait
			// at once. Otherwise the loop waits until the listener reports completion or the
			// passes run out.
			if (confirmPromptSync) {
				if (checkComplete(seListener)) {
					break;
				} 
			} else {
				break;
			}	
		}
		// The listener is removed whether the sync completed, the user declined, or the wait ran
		// out.
		m.removeSyncEventListener(seListener);
	}

	/**
	 * @return true if complete
	 */
	private boolean checkComplete(SyncManagerEventListener seListener) {
		return seListener.isComplete();
	}

	/**
	 * Enable schedulers based on user preferences.
	 */
	private void enableSchedulers() {
		logger.entering(CLASS_NAME, "enableSchedulers");
		BaseSyncSchedulerService baseSyncSchedulerService = BaseSyncSchedulerService
				.getInstance();
		SyncScheduler normalScheduler = null;
		SyncScheduler highScheduler = null;

		try {
			normalScheduler = baseSyncSchedulerService
					.getSyncScheduler("NormalEnabled");
		} catch (SyncException e) {
			// Will be null anyway
		}
		try {
			highScheduler = baseSyncSchedulerService
					.getSyncScheduler("HighEnabled");
		} catch (SyncException e) {
			// Will be null anyway
		}

		// check if we need to enable normal scheduler
		if (SyncPreferenceManager
				.getBoolean(
						"SYNCHRONIZE_NORMAL_PRIORITY_SCHEDULE",
						false)) { //$NON-NLS-1$

			// check if the normal scheduler is not already set
			if (normalScheduler == null) {
				logger
						.logp(
								Level.INFO,
								CLASS_NAME,
								"enableSchedulers", SyncScheduleMessages.SyncSchedulePage_info_initNormalScheduler); //$NON-NLS-1$
				enableScheduler("NormalEnabled");
			}
		}

		// check if we need to enable high priority scheduler
		if (SyncPreferenceManager.getBoolean(
				"SYNCHRONIZE_HIGH_PRIORITY_SCHEDULE", false)) { //$NON-NLS-1$

			// check if the high priority scheduler is not already set
			if (highScheduler == null) {
				// enable high priority scheduler
				logger
						.logp(
								Level.INFO,
								CLASS_NAME,
								"enableSchedulers", SyncScheduleMessages.SyncSchedulePage_info_initHighScheduler); //$NON-NLS-1$
				enableScheduler("HighEnabled");
			}
		}
		logger.exiting(CLASS_NAME, "enableSchedulers");
	}

	/**
	 * helper method to enable a scheduler of a given name
	 * 
	 * @param schedulerName
	 */
	private void enableScheduler(String schedulerName) {
		logger.entering(CLASS_NAME, "enableScheduler", schedulerName);
		BaseSyncSchedulerService baseSyncSchedulerService = BaseSyncSchedulerService
				.getInstance();
		SyncScheduler mapScheduler = null;
		try {
			mapScheduler = baseSyncSchedulerService
					.getSyncScheduler(schedulerName);
		} catch (SyncException e) {
			// Will be null anyway
		}

		// if we previously added a scheduler, remove it first
		if (mapScheduler != null) {
			// Remove an existing scheduler of the same name first, so only the new one stays set
			// under that name.
			disableScheduler(schedulerName);
		}

		// then enable scheduler
		BaseSyncScheduler scheduler = new BaseSyncScheduler(schedulerName);
		try {
			baseSyncSchedulerService.setSyncScheduler(schedulerName, scheduler);
		} catch (SyncException e) {
			// what can we do?
		}
		logger.exiting(CLASS_NAME, "enableScheduler");
	}

	/**
	 * helper method to disable a scheduler of a given name
	 * 
	 * @param schedulerName
	 */
	private void disableScheduler(String schedulerName) {
		SyncManager m = SyncManagerFactory.getSyncManager();
		SyncScheduler mapScheduler = null;
		try {
			mapScheduler = m.getSyncScheduler(schedulerName);
		} catch (SyncException e) {
			// Will be null anyway
		}

		// Only a scheduler that the SyncManager already knows by this name is removed. A failed
		// removal is ignored.
		if (mapScheduler != null) {
			try {
				m.removeSyncScheduler(schedulerName);
			} catch (SyncException e) {
			}
		}
	}

}
