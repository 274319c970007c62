/*
 * Logs every job lifecycle notification it receives at FINEST level, using the callback name as
 * the source method and keeping no state of its own. Only the scheduled callback adds any detail,
 * which is the delay carried by the event, so the listener is useful for tracing a job only when
 * FINEST logging is on for the managed settings logger.
 */
package com.ibm.rcp.managedsettings.internal;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

public class UpdateJobChangeListener implements IJobChangeListener {

	private final static String CLAZZ_NAME = UpdateJobChangeListener.class.getName();
	
	private static Logger _logger = Logger.getLogger("com.ibm.rcp.managedsettings"); //$NON-NLS-1$
		
	public void aboutToRun(IJobChangeEvent event) {
		_logger.logp(Level.FINEST, CLAZZ_NAME, "aboutToRun", ""); //$NON-NLS-1$ //$NON-NLS-2$
		
	}

	public void awake(IJobChangeEvent event) {
		_logger.logp(Level.FINEST, CLAZZ_NAME, "awake", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void done(IJobChangeEvent event) {
		_logger.logp(Level.FINEST, CLAZZ_NAME, "done", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void running(IJobChangeEvent event) {
		_logger.logp(Level.FINEST, CLAZZ_NAME, "running", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void scheduled(IJobChangeEvent event) {
		// The event's delay is the wait, in milliseconds, that was requested when the job was
		// scheduled.
		_logger.logp(Level.FINEST, CLAZZ_NAME, "scheduled", "delay = " + event.getDelay()); //$NON-NLS-1$ //$NON-NLS-2$
		
	}

	public void sleeping(IJobChangeEvent event) {
		_logger.logp(Level.FINEST, CLAZZ_NAME, "sleeping", ""); //$NON-NLS-1$ //$NON-NLS-2$
		
	}

}
