/*
 * Tracks per-unit progress and end state for one sync job and turns unit-level events into
 * job-level events. The constructor registers the handler as a listener on every unit. receive
 * matches each event's context to a unit by instance, updates that unit's progress or end flag,
 * and sends a job completed event once every flag is set. Sending a completed or aborted job event
 * detaches the handler from all units again.
 */
package com.ibm.rcp.sync.manager.internal.job;

import com.ibm.rcp.sync.manager.SyncJobId;
import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventFactory;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.event.context.JobProgress;
import com.ibm.rcp.sync.manager.event.context.SyncUnitContext;
import com.ibm.rcp.sync.manager.event.context.SyncUnitProgress;
import com.ibm.rcp.sync.manager.internal.Messages;
import com.ibm.rcp.sync.manager.internal.event.SyncEventSourceWithFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Utility class to handle events coming from SyncUnits during synchronization
 * 
 * 
 * 
 */
public class SyncJobEventHandler implements SyncEventListener {

	private static final String CLASS_NAME = SyncJobEventHandler.class.getName(); // $NLS-GENCLASSNAME.CLASS-1$
	private static final String PKG = SyncJobEventHandler.class.getPackage().getName();

	private static Logger logger = Logger.getLogger(PKG); // $NLS-GENLOGGER.LOGGERNAME-1$

	private SyncJobId jobId;
	private SyncUnit[] syncUnits;
	/**
	 * These three arrays run parallel to syncUnits: the last total and completed work each unit
	 * reported, and whether it completed, aborted or reported full progress.
	 */
	private int totalUnits[];
	private int completedUnits[];
	private boolean syncEnded[];

	private SyncEventSourceWithFactory seswf;

	public SyncJobEventHandler(SyncJobId jobId, SyncUnit[] syncUnits, SyncEventSourceWithFactory seswf) {
		this.jobId = jobId;
		this.syncUnits = syncUnits;

		totalUnits = new int[syncUnits.length];
		completedUnits = new int[syncUnits.length];
		syncEnded = new boolean[syncUnits.length];
		for (int i = 0; i < syncUnits.length; i++) {
			totalUnits[i] = 0;
			completedUnits[i] = 0;
			syncEnded[i] = false;
		}
		this.seswf = seswf;

		// This registration is what routes the units' progress, abort and completion events into
		// receive; sendJobEvent removes it on completion or abort.
		for (int n = 0; n < syncUnits.length; n++) {
			syncUnits[n].addSyncEventListener(this);
		}
	}

	public void receive(SyncEvent which_event) {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, "receive", new StringBuilder("Job id = ").append(jobId).append(" event = ")
					.append(which_event).toString());
		}

		int index;

		//
		// Parallel Sync Events
		//

		// Progress
		Object ctx = which_event.getEventContext();
		// Only progress events whose context is a SyncUnitProgress for one of this job's units
		// count; an event from any other unit gets index -1 and changes nothing.
		if (which_event.getEventType() == EventType.SYNC_PROGRESS_EVENT && (ctx instanceof SyncUnitProgress)) {
			SyncUnitProgress progress = (SyncUnitProgress) ctx;
			index = findIndexOfJobSyncUnitInstance(progress);
			if (index != -1) {
				processProgressUpdate(index, progress.getTotalWorkUnits(), progress.getCompletedWorkUnits());
			}

			// Abort/Complete
		} else if ((which_event.getEventType() == EventType.SYNC_ABORTED_EVENT || which_event.getEventType() == EventType.SYNC_COMPLETED_EVENT)
				&& (which_event.getEventContext() instanceof SyncUnitContext)) {

			index = findIndexOfJobSyncUnitInstance((SyncUnitContext) which_event.getEventContext());
			if (index != -1) {

				if (logger.isLoggable(Level.FINEST)) {
					logger.logp(Level.FINEST, CLASS_NAME, "receive", new StringBuilder("Setting syncEnded[")
							.append(index).append("] = ").append("true").toString());
				}
				// An abort sets the same flag as a completion, so an aborted unit counts as ended
				// and the job can still reach its completed event.
				syncEnded[index] = true;
			}
		}

		// Are we done?
		boolean done = true;
		StringBuffer sb = null;

		if (logger.isLoggable(Level.FINEST)) {
			sb = new StringBuffer(200);

			sb.append("This Job id : ").append(jobId).append('\n'); //$NON-NLS-1$
		}

		for (int i = 0; i < syncUnits.length; i++) {

			if (logger.isLoggable(Level.FINEST)) {
				sb.append("syncUnit[").append(i).append("] = ").append(syncUnits[i]); //$NON-NLS-1$ //$NON-NLS-2$
				sb.append(", syncEnded = ").append(syncEnded[i]).append('\n'); //$NON-NLS-1$
			}
			// done ends true only if every flag is set; with three units flagged true, false, true
			// it is false, and with an empty array it stays true, so any event received then sends
			// completion.
			done = done && syncEnded[i];
		}

		if (logger.isLoggable(Level.FINEST)) {
			logger.logp(Level.FINEST, CLASS_NAME, "receive", sb.toString());
		}

		if (done) {
			sendJobCompletedEvent();
		}
		logger.exiting(CLASS_NAME, "receive");
	}

	/**
	 * With units present, completion comes later through receive; with none, no unit events can
	 * arrive, so completion is sent straight after the start event.
	 */
	public void sendJobStartEvent() {
		sendJobEvent(EventType.SYNC_STARTED_EVENT);
		if (syncUnits.length > 0) {
			return;
		}

		// If they tried to synch nothing, just send back completed.
		sendJobCompletedEvent();
	}

	public void sendJobCompletedEvent() {
		logger.entering(CLASS_NAME, "sendJobCompletedEvent", jobId);

		sendJobEvent(EventType.SYNC_COMPLETED_EVENT);
		if (logger.isLoggable(Level.INFO)) {
			logger.logp(Level.INFO, CLASS_NAME, "sendJobCompletedEvent", NLS.bind(Messages.SyncJobCompleted, jobId));
		}

		logger.exiting(CLASS_NAME, "sendJobCompletedEvent");
	}

	public void sendJobAbortedEvent() {
		sendJobEvent(EventType.SYNC_ABORTED_EVENT);
		if (logger.isLoggable(Level.INFO)) {
			logger.info(NLS.bind(Messages.SyncJobAborted, jobId));
		}
	}

	public void sendJobEvent(EventType eventType) {

		logger.entering(CLASS_NAME, "sendJobEvent", new Object[] {eventType, jobId});

		seswf.sendSyncEvent(eventType, jobId);

		// Done
		if (eventType == EventType.SYNC_COMPLETED_EVENT || eventType == EventType.SYNC_ABORTED_EVENT) {
			// Detaching here means later events from these units no longer reach receive for this
			// job.
			for (int n = 0; n < syncUnits.length; n++) {
				syncUnits[n].removeSyncEventListener(this);
			}
		}

		logger.exiting(CLASS_NAME, "sendJobEvent");
	}

	/**
	 * Returns the first unit the context reports as the same instance, or -1 when none matches.
	 */
	private int findIndexOfJobSyncUnitInstance(SyncUnitContext event) {
		SyncUnitContext context = event;
		for (int i = 0; i < syncUnits.length; i++) {
			if (context.sameInstance(syncUnits[i])) {
				return i;
			}
		}

		return -1;
	}

	private void processProgressUpdate(int index, int totalWorkUnits, int completedWorkUnits) {
		int totalJobWork = 0;
		int completedJobWork = 0;
		// With several units each counts as 1000 job work units, scaled by integer division, and
		// units with no total yet add nothing: two units, one at 3 of 4 and one unreported, give
		// 2000 total and 750 completed. A single unit's counts pass through unscaled, and the end
		// flag below follows whether completed equals total, so a later lower report clears it.
		if (syncUnits.length != 1) {
			totalUnits[index] = totalWorkUnits;
			completedUnits[index] = completedWorkUnits;
			for (int i = 0; i < syncUnits.length; i++) {
				totalJobWork += 1000;
				if (totalUnits[i] != 0) {
					completedJobWork += ((1000 * completedUnits[i]) / totalUnits[i]);
				}
			}
		} else {
			totalJobWork = totalWorkUnits;
			completedJobWork = completedWorkUnits;
		}

		// Did this unit finish (Internal Progress)
		syncEnded[index] = (totalWorkUnits == completedWorkUnits);

		seswf.sendJobProgressEvent(new JobProgress(jobId, totalJobWork, completedJobWork));
	}

	/**
	 * Creates a sync error event and a sync aborted event for each unit and processes them
	 * 
	 * @param syncUnits
	 * @param ex
	 */
	public void createSyncAbortedEvent(SyncUnit[] syncUnits, Exception ex) {
		// Feeds an error event and an aborted event per given unit through receive as if the unit
		// had sent them; once the aborts have marked every job unit ended, a job completed event
		// follows.
		for (int i = 0; i < syncUnits.length; i++) {
			SyncEvent errorEvent = SyncEventFactory.createSyncErrorEvent(jobId, syncUnits[i], ex.getMessage());
			SyncEvent abortEvent = SyncEventFactory.createSyncEvent(jobId, EventType.SYNC_ABORTED_EVENT, syncUnits[i]);
			receive(errorEvent);
			receive(abortEvent);
		}
	}

}
