/*
 * Syncs a hierarchy in one job, one unit at a time. run sends the start event, walks from the root
 * depth-first, syncing each unit before its children, then sends the completed event; any
 * exception sends the aborted event instead. workingUnit records the unit last handed to sync so
 * that cancelJob can cancel it.
 */
package com.ibm.rcp.sync.manager.internal.job;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.SyncUnitHierarchy;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.exception.SyncException;
import com.ibm.rcp.sync.manager.internal.Messages;
import com.ibm.rcp.sync.manager.internal.SyncCompletedListener;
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
 * This version will create a single job to sync a unit. The units are synchronized serially.
 * 
 * 
 * 
 */
public class SyncJobHierarchySerial1 extends SyncJob {

	// $NLS-GENCLASSNAME.CLASS-1$
	private static final String CLASS_NAME = SyncJobHierarchySerial1.class.getName();
	// $NLS-GENPACKAGENAME.PACKAGE-1$
	private static final String PKG = SyncJobHierarchySerial1.class.getPackage().getName();
	// $NLS-GENLOGGER.LOGGERNAME-1$
	private static Logger logger = Logger.getLogger(PKG);

	private final SyncUnitManager sum;
	private final SyncUnitHierarchy hierarchy;
	private SyncUnit rootSyncUnit;
	/**
	 * Null until run reaches its first unit, in which case cancelJob cancels no unit sync.
	 */
	private SyncUnit workingUnit = null;

	public SyncJobHierarchySerial1(SyncUnit[] units, SyncServices sss, TypeServices tss, SyncUnitManager sum,
			SyncUnitHierarchy hierarchy, SyncUnit hierarchyRoot) throws SyncException {

		super(units, sss, tss);
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASS_NAME, "<constructor>", LoggerHelper.format(units));//$NON-NLS-1$ 
		}
		this.sum = sum;
		this.hierarchy = hierarchy;
		this.rootSyncUnit = hierarchyRoot;

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, "<constructor>", getJobId());//$NON-NLS-1$
		}
	}

	/**
	 * Returns OK, or CANCEL once cancelled. A failure is reported only through the aborted event and the log.
	 */
	protected IStatus run(IProgressMonitor monitor) {
		logger.entering(CLASS_NAME, "run", getJobId());//$NON-NLS-1$ 

		eventHandler.sendJobStartEvent();

		// Recursive sync
		try {
			runSync(rootSyncUnit, monitor);
			// A run cancelled during the walk returns CANCEL without a completed event; the
			// aborted event comes from cancelJob.
			if (monitor.isCanceled()) {
				logger.exiting(CLASS_NAME, "run", Status.CANCEL_STATUS);//$NON-NLS-1$
				return Status.CANCEL_STATUS;
			}
			eventHandler.sendJobEvent(EventType.SYNC_COMPLETED_EVENT);
		} catch (Exception ex) {
			String excMsg = NLS.bind(Messages.EX_Job, getJobId(), ex);
			logger.logp(Level.INFO, CLASS_NAME, "run", excMsg, ex);//$NON-NLS-1$ 

			eventHandler.sendJobAbortedEvent();
		}

		logger.exiting(CLASS_NAME, "run", Status.OK_STATUS);//$NON-NLS-1$

		return Status.OK_STATUS;
	}

	/**
	 * Syncs the unit and then, recursively, its children.
	 */
	private void runSync(SyncUnit unit, IProgressMonitor monitor) throws SyncException {
		// Checked once per unit, so a cancel skips the next unit and its whole subtree but not a
		// sync already started.
		if (monitor.isCanceled()) {
			return;
		}

		String serviceId = tss.getSyncServiceIdForType(unit);
		SyncCompletedListener scl = new SyncCompletedListener();
		scl.setUnit(unit);
		workingUnit = unit;
		sss.sync(serviceId, unit, scl);

		String[] childrenUris = hierarchy.getChildrenSyncUnitUris(unit.getUri());
		for (int i = 0; i < childrenUris.length; i++) {
			// Each child is looked up by URI through the unit manager; recursion depth equals the
			// depth of the hierarchy.
			runSync(sum.getSyncUnit(childrenUris[i]), monitor);
		}

	}

	/**
	 * Cancels the current unit's sync, marks the Eclipse job cancelled so the monitor checks in
	 * run and runSync see it, then sends the aborted event, which also detaches the handler from
	 * the units.
	 */
	public void cancelJob() throws SyncException {
		cancelSyncUnit(workingUnit);
		super.cancel();
		eventHandler.sendJobAbortedEvent();
	}

	private void cancelSyncUnit(SyncUnit unit) throws SyncException {
		if (unit != null) {
			sss.cancelSync(unit.getUri());
		}
	}

}
