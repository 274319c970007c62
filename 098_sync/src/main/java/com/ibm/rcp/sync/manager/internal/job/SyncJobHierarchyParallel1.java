package com.ibm.rcp.sync.manager.internal.job;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.SyncUnitHierarchy;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.Messages;
import com.ibm.rcp.sync.manager.internal.SyncServices;
import com.ibm.rcp.sync.manager.internal.TypeServices;
import com.ibm.rcp.sync.manager.internal.syncunit.SyncUnitManager;
import com.ibm.rcp.sync.manager.internal.util.LoggerHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

/**
 * Creates a sync job around the hierarchy.
 * 
 * This version will create multi jobs each representing the job to sync a unit. The units are synchronized in
 * parallel.
 * 
 * 
 * 
 */
public class SyncJobHierarchyParallel1 extends SyncJob {

	// $NLS-GENCLASSNAME.CLASS-1$
	private static final String CLASS_NAME = SyncJobHierarchyParallel1.class.getName();
	// $NLS-GENPACKAGENAME.PACKAGE-1$
	private static final String PKG = SyncJobHierarchyParallel1.class.getPackage().getName();
	// $NLS-GENLOGGER.LOGGERNAME-1$
	private static Logger logger = Logger.getLogger(PKG);
	/**
	 * Used to resolve child URIs into units for the child jobs.
	 */
	private SyncUnitManager sum;
	private final SyncUnitHierarchy hierarchy;

	/**
	 * Used to track completion
	 */
	protected SyncJobHierarchyParallel1[] syncJobs;
	/**
	 * Set to the number of direct children once runSync creates the child jobs.
	 */
	protected int containedJobCount = 0;

	/**
	 * Guards the creation of the child jobs against a concurrent cancelJob.
	 */
	private final Object childLock = new Object();
	private boolean cancelled = false;

	private final SyncUnit rootSyncUnit;

	/**
	 * Creates a parallel hierarchy job for the given units
	 * 
	 * @param units
	 * @param sss
	 * @param tss
	 * @param sum
	 * @param hierarchy
	 * @param hierarchyRoot
	 * @throws SyncException
	 */
	public SyncJobHierarchyParallel1(SyncUnit[] units, SyncServices sss, TypeServices tss, SyncUnitManager sum,
			SyncUnitHierarchy hierarchy, SyncUnit hierarchyRoot) throws SyncException {
		super(units, sss, tss);
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, "<constructor>", LoggerHelper.format(units));//$NON-NLS-1$  
		}

		this.sum = sum;
		this.hierarchy = hierarchy;
		this.rootSyncUnit = hierarchyRoot;

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "<constructor>", getJobId()); //$NON-NLS-1$

		}
	}

	/**
	 * Always returns OK. A failure is reported only through the aborted event and the log.
	 */
	protected IStatus run(IProgressMonitor monitor) {
		logger.entering(CLASS_NAME, "run", getJobId()); //$NON-NLS-1$

		eventHandler.sendJobStartEvent();

		// Do task sequence
		try {
			runSync();
			// Completed is sent once the root is synced and the children are scheduled. It does
			// not wait for the child jobs to finish.
			eventHandler.sendJobEvent(EventType.SYNC_COMPLETED_EVENT);
		} catch (Exception ex) {
			// Send finished
			String excMsg = NLS.bind(Messages.EX_Job, getJobId(), ex);
			logger.logp(Level.WARNING, CLASS_NAME, "run", excMsg, ex); //$NON-NLS-1$
			eventHandler.sendJobAbortedEvent();
		}

		logger.exiting(CLASS_NAME, "run", Status.OK_STATUS); //$NON-NLS-1$

		return Status.OK_STATUS;
	}

	/**
	 * Syncs the root unit and schedules a separate job for each of its children.
	 */
	private void runSync() throws SyncException {
		String serviceId = tss.getSyncServiceIdForType(rootSyncUnit);
		sss.sync(serviceId, rootSyncUnit);

		String[] childrenUris = hierarchy.getChildrenSyncUnitUris(rootSyncUnit.getUri());
		synchronized (childLock) {
			if (cancelled) {
				return;
			}
			containedJobCount = childrenUris.length;
			syncJobs = new SyncJobHierarchyParallel1[containedJobCount];
			for (int i = 0; i < childrenUris.length; i++) {
				// Each child job gets the same units array, so its own handler also registers on those
				// units. The child syncs its root and schedules the next level, so the subtree becomes
				// a tree of jobs.
				syncJobs[i] = new SyncJobHierarchyParallel1(units, sss, tss, sum, hierarchy, sum.getSyncUnit(childrenUris[i]));
				syncJobs[i].schedule();
			}
		}

	}

	/**
	 * Cancels the root unit's sync and this job, then each child job recursively, and finally
	 * sends an aborted event.
	 */
	public void cancelJob() throws SyncException {
		SyncJobHierarchyParallel1[] jobs;
		synchronized (childLock) {
			cancelled = true;
			jobs = syncJobs;
		}
		sss.cancelSync(rootSyncUnit.getUri());
		super.cancel();

		// Child jobs exist only once runSync has created them
		if (jobs != null) {
			for (int i = 0; i < jobs.length; i++) {
				// A slot is still null if a child constructor threw before the loop reached it.
				if (jobs[i] != null) {
					jobs[i].cancelJob();
				}
			}
		}
		// Aborted is sent even if run has already sent completed.
		eventHandler.sendJobAbortedEvent();
	}

}
