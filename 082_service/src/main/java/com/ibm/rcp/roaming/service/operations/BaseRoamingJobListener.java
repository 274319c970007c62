package com.ibm.rcp.roaming.service.operations;

import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import java.util.logging.Level;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * Base implementation of the org.eclipse.core.runtime.jobs.IJobChangeListener interface,
 * to be used by the IRoamingOperation implementations to listen to changes on the 
 * underlying Job objects being executed as part of the Roaming Preferences Service.
 *                                                          
 * This class is providing a base implementation as a convenience to implementers, 
 * using this class instead of directly implementing the interface.  All methods simply
 * log a FINEST level trace to indicate to the user that the Job is in that state.
 * 
 */
public class BaseRoamingJobListener implements IJobChangeListener {

	private static final String CLASS_NAME = BaseRoamingJobListener.class.getName();
	
	/**
	 * Shared by every listener instance and created on first use by getLogger.
	 */
	private static LoggingHelper _loggingHelper = null;

	/**
	 * Always read the helper through this method, because the field stays null until the first
	 * call.
	 */
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(BaseRoamingJobListener.class.getPackage().getName());
		}
		return _loggingHelper;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#aboutToRun(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void aboutToRun(IJobChangeEvent event) {
		
		// The level check comes first so that the parameter array and the job name lookup are
		// skipped when FINEST tracing is off.
		if (getLogger().isLoggable(Level.FINEST)) {
			
			Object[] params = new Object[1];
			
			// The job name is the only message parameter. The message text itself comes from
			// RoamingOperationMessages.
			params[0] = event.getJob().getName();
			
			// The literal names the reporting method in the trace. NON-NLS marks it as not for
			// translation.
			getLogger().logFinest(CLASS_NAME, "aboutToRun", RoamingOperationMessages.finest_job_about_to_run, params);  //$NON-NLS-1$

		}
		
		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#awake(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void awake(IJobChangeEvent event) {
		
		// Same pattern as aboutToRun: it only traces the job name at FINEST and never changes the
		// job.
		if (getLogger().isLoggable(Level.FINEST)) {
			
			Object[] params = new Object[1];
			
			params[0] = event.getJob().getName();
			
			getLogger().logFinest(CLASS_NAME, "awake", RoamingOperationMessages.finest_job_awake, params);  //$NON-NLS-1$

		}
		
		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#done(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void done(IJobChangeEvent event) {
		
		// Logged for every completion whatever the outcome, because the event's result status is
		// not recorded.
		if (getLogger().isLoggable(Level.FINEST)) {
			
			Object[] params = new Object[1];
			
			params[0] = event.getJob().getName();
			
			getLogger().logFinest(CLASS_NAME, "done", RoamingOperationMessages.finest_job_done, params);  //$NON-NLS-1$

		}
		
		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#running(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void running(IJobChangeEvent event) {
		
		// Traced only when FINEST logging is enabled.
		if (getLogger().isLoggable(Level.FINEST)) {
			
			Object[] params = new Object[1];
			
			params[0] = event.getJob().getName();
			
			getLogger().logFinest(CLASS_NAME, "running", RoamingOperationMessages.finest_job_running, params);  //$NON-NLS-1$

		}
		
		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#scheduled(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void scheduled(IJobChangeEvent event) {
		
		// Traced only when FINEST logging is enabled.
		if (getLogger().isLoggable(Level.FINEST)) {
			
			Object[] params = new Object[1];
			
			params[0] = event.getJob().getName();
			
			getLogger().logFinest(CLASS_NAME, "scheduled", RoamingOperationMessages.finest_job_scheduled, params);  //$NON-NLS-1$

		}
		
		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.jobs.IJobChangeListener#sleeping(org.eclipse.core.runtime.jobs.IJobChangeEvent)
	 */
	public void sleeping(IJobChangeEvent event) {
		
		// Traced only when FINEST logging is enabled.
		if (getLogger().isLoggable(Level.FINEST)) {
			
			Object[] params = new Object[1];
			
			params[0] = event.getJob().getName();
			
			getLogger().logFinest(CLASS_NAME, "sleeping", RoamingOperationMessages.finest_job_sleeping, params);  //$NON-NLS-1$

		}
		
		
	}

}
