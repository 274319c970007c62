/*
 * Runs a one-time collect pass as an Eclipse job: it loads the roaming operation settings through
 * the shared operation manager, runs the collect operations, and then records in the roaming
 * preferences that collection finished.
 */
package com.ibm.rcp.roaming.service.jobs;

import com.ibm.rcp.roaming.service.interfaces.IOperationManager;
import com.ibm.rcp.roaming.service.operations.internal.OperationManager;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;
import com.ibm.rcp.roaming.service.operations.util.PrefsUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Job used to perform collect operations during runtime.
 * Starts up preference listeners needed and any other collect operations.
 * The Collect operation will need to set the application id
 */
public class RoamingRuntimeCollectJob extends Job {

	/**
	 * Any two instances of this rule type conflict, so this job never runs alongside the startup
	 * or start-level jobs that carry the same rule.
	 */
	private RoamingJobSchedulingRule _jobRule = new RoamingJobSchedulingRule();

	private static final String CLASS_NAME = RoamingRuntimeCollectJob.class
			.getName();

	private static LoggingHelper _loggingHelper = null;

	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(StartLevelChangeJob.class
					.getPackage().getName());
		}
		return _loggingHelper;
	}

	public RoamingRuntimeCollectJob() {
		super("Roaming Runtime Collection Job");
		this.setPriority(INTERACTIVE);
		setRule(_jobRule);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		doRuntimeCollect(monitor);
		return Status.OK_STATUS;
	}

	private void doRuntimeCollect(IProgressMonitor monitor) {
		Object originalSettings = null;
		try {
			getLogger().logTraceEnter(CLASS_NAME,
					"doRuntimeCollect"); //$NON-NLS-1$
			IOperationManager operationManager = OperationManager.getOperationManager();
			// Settings are loaded before collecting, and IGNORE_STARTUP_LEVEL (-1) is passed
			// instead of a real start level.
			operationManager.processRoamingOperationSettings(IOperationManager.IGNORE_STARTUP_LEVEL,monitor);
			operationManager.processCollectOperations(monitor);
			// Reached only if both calls above returned without throwing, so the flag stays unset
			// after a failed pass.
			PrefsUtils.setRoamingPreferenceBoolean("COLLECT_ON_UPGRADE_COMPLETED",true); //$NON-NLS-1$
		} catch (Exception e) {
			// Exceptions are logged and swallowed; run still reports OK_STATUS.
			getLogger().printStackTrace(CLASS_NAME,
					"doRuntimeCollect", e); //$NON-NLS-1$
		} finally {
			getLogger()
					.logTraceExit(CLASS_NAME,
							"doRuntimeCollect"); //$NON-NLS-1$
		}
	}
}
