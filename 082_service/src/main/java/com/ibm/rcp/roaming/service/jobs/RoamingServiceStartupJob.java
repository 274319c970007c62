/*
 * Runs the roaming startup pass as an interactive-priority Eclipse job, handing the operation
 * manager the default start level and the job's progress monitor. Its rule type conflicts with
 * itself, so it never overlaps the runtime-collect or start-level jobs.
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
 * Roaming Service Job class. This job will be kicked off on startup.
 */

public class RoamingServiceStartupJob extends Job {

	private static final String CLASS_NAME = RoamingServiceStartupJob.class.getName();
	private static LoggingHelper _loggingHelper = null;
	private RoamingJobSchedulingRule _jobRule = new RoamingJobSchedulingRule();

	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(RoamingServiceStartupJob.class
					.getPackage().getName());
		}
		return _loggingHelper;
	}

	private IOperationManager getOperationManager() {
		return OperationManager.getOperationManager();
	}

	/**
	 * Default Constructor for creation of roaming startup job.
	 */
	public RoamingServiceStartupJob() {
		super("Roaming on Startup Job"); //$NON-NLS-1$
		this.setPriority(Job.INTERACTIVE);
		this.setRule(_jobRule);
	}

	public IStatus run(IProgressMonitor monitor) {

		return doRoamingStartup(monitor);
	}

	private IStatus doRoamingStartup(IProgressMonitor monitor) {
		try {
			getLogger().logTraceEnter(CLASS_NAME,"doRoamingStartup"); //$NON-NLS-1$
			// The monitor is begun with 100 units of work before the operation manager receives
			// it; the finally block calls done, so the task is closed even when processing throws.
			monitor.beginTask(Messages.str_startup_begin_task, 100);
			getOperationManager().processStartupOperations(
					IOperationManager.DEFAULT_STARTUP_LEVEL, monitor);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "doRoamingStartup", e); //$NON-NLS-1$
		} finally {
			monitor.done();
			getLogger().logTraceExit(CLASS_NAME,"doRoamingStartup"); //$NON-NLS-1$
		}
		// OK_STATUS is returned even after a logged exception, so the job never reports failure.
		return Status.OK_STATUS;
	}

}
