package com.ibm.rcp.roaming.service.jobs;

import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * Registers a shutdown listener
 */
public class RegisterShutdownMonitorJob extends Job {

	private static final String CLASS_NAME = RegisterShutdownMonitorJob.class
			.getName();

	private static LoggingHelper _loggingHelper = null;

	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(RegisterShutdownMonitorJob.class
					.getPackage().getName());
		}
		return _loggingHelper;
	}

	/**
	 * Counts the number of passes the job had.
	 */
	private static Integer[] pass = { new Integer(0) };

	private IWorkbenchListener _listener = null;

	/**
	 * Default Constructor
	 * @param listener The workbench listener to register
	 */
	public RegisterShutdownMonitorJob(IWorkbenchListener listener) {
		super("RegisterShutdownMonitorJob"); //$NON-NLS-1$
		_listener = listener;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		return registerShutdownListener(monitor);
	}

	private IStatus registerShutdownListener(IProgressMonitor monitor) {
		try {
			getLogger().logTraceEnter(CLASS_NAME, "registerShutdownListener");//$NON-NLS-1$
			
			IWorkbench workbench = null;
			boolean workbenchFound = false;

			// Register a shutdown monitor if we can find a Workbench to 
			// attach to.  Don't pop up a message as workbench will be null
			// if a workbench doesn't exist and we are running headless.
			try {
				workbench = PlatformUI.getWorkbench();
				workbenchFound = true;
			} catch (IllegalStateException e) {
				// If we are told the workbench has not yet been created
				// note this & reschedule the job to wait
				_loggingHelper.logFinest(CLASS_NAME, "", //$NON-NLS-1$
						"Workbench not yet ready pass = {0}. Rescheduling ", //$NON-NLS-1$
						pass);
				// The count is static, so it keeps rising across all instances. The one-element
				// array is passed as the arguments for {0} in the log messages.
				pass[0] = new Integer(pass[0].intValue()+1);
				// PlatformUI.getWorkbench throws IllegalStateException until the workbench exists.
				// The job reschedules itself every 5000 ms, with no retry cap, until it succeeds.
				schedule(5000L);
			}

			// Register only when getWorkbench returned without throwing and gave a non-null
			// workbench.
			if (workbenchFound && workbench != null) {
				// if the workbench was found add the workbench listener
				_loggingHelper.logFinest(CLASS_NAME, "", //$NON-NLS-1$
						"Workbench was created pn = {0}", pass); //$NON-NLS-1$

				workbench.addWorkbenchListener(_listener);
				getLogger().logFinest(
					CLASS_NAME,
					"registerShutdownListener", "Added shutdown monitor ", null);							//$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "registerShutdownListener",
					e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "registerShutdownListener");
		}
		// Always returns OK, even after an exception or while a retry is pending, so this job
		// never reports an error status.
		return Status.OK_STATUS;
	} 
}
