package com.ibm.rcp.feedreader.modeladapter.jobs;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.util.logging.Level;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

/**
 * This class implements a listener that listens to the completion of background
 * job events. This is used to see when the content of feeds have been
 * refereshed so we can update the ui elements.
 *
 */
public class BackgroundContentJobListener implements IJobChangeListener {

	private static final String CLASS_NAME = BackgroundContentJobListener.class
			.getName();
	private static LoggingHelper _loggingHelper = null;

	/**
	 * The logger is named after the package, not the class; CLASS_NAME is passed separately with
	 * each message. It is built on first use and then shared by every listener instance.
	 */
	private LoggingHelper getLogger() {
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(BackgroundContentJobListener.class.getPackage().getName());
		}
		return _loggingHelper;
	}

	/**
	 * This method is called immediately before running the job.
	 * 
	 * @param event The job change event.
	 */
	public void aboutToRun(IJobChangeEvent event) {
		// The level check comes first, so the job name lookup and the parameter array are only
		// built when FINEST output is enabled.
		if (getLogger().isLoggable(Level.FINEST)) {
			// The job name fills the {0} slot in the message below.
			Object[] msgParms = { event.getJob().getName() };
			getLogger().logFinest(CLASS_NAME, "aboutToRun", "{0} : job about to run", msgParms); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * This method is called when a job is asked to wake up.
	 * 
	 * @param event The job change event.
	 */
	public void awake(IJobChangeEvent event) {
		if (getLogger().isLoggable(Level.FINEST)) {
			Object[] msgParms = { event.getJob().getName() };
			getLogger().logFinest(CLASS_NAME, "awake", "{0} : job awake", msgParms); //$NON-NLS-1$ //$NON-NLS-2$
		}

	}

	/**
	 * This method is called when a job finishes.
	 * 
	 * @param event The job change event.
	 */
	public void done(IJobChangeEvent event) {
		// Like every callback in this listener, this only logs at FINEST and changes no state.
		if (getLogger().isLoggable(Level.FINEST)) {
			Object[] msgParms = { event.getJob().getName() };
			getLogger().logFinest(CLASS_NAME, "done", "{0} : job done", msgParms); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * This method is called when a job begins executing.
	 * 
	 * @param event The job change event.
	 */
	public void running(IJobChangeEvent event) {
		if (getLogger().isLoggable(Level.FINEST)) {
			Object[] msgParms = { event.getJob().getName() };
			getLogger().logFinest(CLASS_NAME, "running", "{0} : job running", msgParms); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * This method is called when a job is scheduled.
	 * 
	 * @param event The job change event.
	 */
	public void scheduled(IJobChangeEvent event) {
		if (getLogger().isLoggable(Level.FINEST)) {
			Object[] msgParms = { event.getJob().getName() };
			getLogger().logFinest(CLASS_NAME, "scheduled", "{0} : job scheduled", msgParms); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * This method is called when a job is put to sleep.
	 * 
	 * @param event The job change event.
	 */
	public void sleeping(IJobChangeEvent event) {
		if (getLogger().isLoggable(Level.FINEST)) {
			Object[] msgParms = { event.getJob().getName() };
			getLogger().logFinest(CLASS_NAME, "sleeping", "{0} : job sleeping", msgParms); //$NON-NLS-1$ //$NON-NLS-2$
		}

	}
}
