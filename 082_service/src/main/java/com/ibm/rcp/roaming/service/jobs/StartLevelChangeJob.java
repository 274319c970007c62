/*
 * Runs the startup operations for one given start level as a background Eclipse job at BUILD
 * priority, lower than the INTERACTIVE priority of the startup job. It shares the self-conflicting
 * roaming rule, so it waits for any running startup or runtime-collect job and they wait for it.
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
 * Responsible for processing any operations whose start level is greater than
 * the start level passed in.
 */
public class StartLevelChangeJob extends Job {

	private static final String CLASS_NAME = StartLevelChangeJob.class
			.getName();

	private static LoggingHelper _loggingHelper = null;

	private RoamingJobSchedulingRule _jobRule = new RoamingJobSchedulingRule();
	/**
	 * Set once in the constructor and passed unchanged to processStartupOperations; it holds 0
	 * only until the constructor assigns it.
	 */
	private int _newStartLevel = 0;

	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			// Lazily created and shared statically, under the jobs package name.
			_loggingHelper = new LoggingHelper(StartLevelChangeJob.class
					.getPackage().getName());
		}
		return _loggingHelper;
	}

	/**
	 * @param levelToRun
	 *            the levels whose operations need to be run
	 */
	public StartLevelChangeJob(int levelToRun) {
		super("Start Level Change Job");
		this.setPriority(BUILD);
		this.setRule(_jobRule);
		_newStartLevel = levelToRun;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		doProcessStartupOperations(monitor);
		return Status.OK_STATUS;
	}

	private void doProcessStartupOperations(IProgressMonitor monitor) 
	{
		Object originalSettings = null;
		try {
			getLogger().logTraceEnter(CLASS_NAME,
					"doProcessStartupOperations"); //$NON-NLS-1$
			IOperationManager operationManager = OperationManager.getOperationManager();
			// Exceptions from the operation manager are logged and swallowed; run returns
			// OK_STATUS regardless.
			operationManager.processStartupOperations(_newStartLevel, monitor);
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME,
					"doProcessStartupOperations", e); //$NON-NLS-1$
		} finally {
			getLogger()
					.logTraceExit(CLASS_NAME,
							"doProcessStartupOperations"); //$NON-NLS-1$
		}
	}
}
