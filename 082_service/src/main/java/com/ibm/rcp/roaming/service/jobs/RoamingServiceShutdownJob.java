/*
 * Wraps the operation manager's shutdown pass in an interactive-priority Eclipse job; it sets no
 * scheduling rule, so it is not serialized against the other roaming jobs in this package.
 */
package com.ibm.rcp.roaming.service.jobs;

import com.ibm.rcp.roaming.service.interfaces.IOperationManager;
import com.ibm.rcp.roaming.service.operations.internal.OperationManager;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Roaming Service Job class. This job will be kicked off on shutdown.
 */

public class RoamingServiceShutdownJob extends Job {

	private static final String CLASS_NAME = RoamingServiceShutdownJob.class
			.getName();

	private static LoggingHelper _loggingHelper = null;

	/**
	 * Default Job Constructor. Sets an interactive priority.
	 */
	public RoamingServiceShutdownJob() {
		super("Roaming Shutdown Job"); //$NON-NLS-1$
		this.setPriority(Job.INTERACTIVE);
	}

	private LoggingHelper getLogger() {
		// Lazily built once and shared through the static field by every instance.
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(RoamingServiceShutdownJob.class
					.getPackage().getName());
		}
		return _loggingHelper;
	}

	public IStatus run(IProgressMonitor monitor) {
		return doRoamingShutdown(monitor);
	}

	private IOperationManager getOperationManager() {
		return OperationManager.getOperationManager();
	}

	
	/**
	 * Per the operation manager contract, processShutdownOperations is asynchronous when called
	 * from a background thread, as it is inside a job. Any exception is logged and the job still
	 * returns OK_STATUS.
	 */
	private IStatus doRoamingShutdown(IProgressMonitor monitor) {
		try {
			getLogger().logTraceEnter(CLASS_NAME,"doRoamingShutdown"); //$NON-NLS-1$
			getOperationManager().processShutdownOperations(monitor);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "doRoamingShutdown", e); //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME,"doRoamingShutdown"); //$NON-NLS-1$
		}
		return Status.OK_STATUS;
	}
}
