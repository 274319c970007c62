package com.ibm.rcp.bizcard.aggregator.jobs;

import com.ibm.rcp.bizcard.Activator;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.Job;

/**
 * Basic progress monitor that simply tells what is being done to a console or
 * logger.
 * 
 */
public class TextJobProgressMonitor extends JobProgressMonitor {

	/** The total work. */
	int totalWork;

	/** The title. */
	String title;

	/** Whether the job was canceled. */
	boolean isCanceled = false;

	/** set flag once done() is called to prevent any more logging. */
	boolean isDone = false;

	/** System logger. */
	Logger logger = Activator.getLogger();

	/**
	 * Instantiates a new text job progress monitor.
	 * 
	 * @param job
	 *            the job
	 * @param timeOutInSeconds
	 *            the time out in seconds
	 */
	public TextJobProgressMonitor(Job job, int timeOutInSeconds) {
		super(job, timeOutInSeconds);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.bizcard.aggregator.jobs.JobProgressMonitor#beginTask(java.lang.String
	 * , int)
	 */
	public void beginTask(String name, int totalWork) {
		// totalWork starts as the timeout budget in seconds that aboutToRun passes in.
		this.totalWork = totalWork;
		this.title = name;
		logFine("Beginning " + name); //$NON-NLS-1$
	}

	/**
	 * Done.
	 * 
	 * @see com.ibm.rcp.bizcard.aggregator.jobs.JobProgressMonitor#done()
	 */
	public void done() {
		logFine(title + " has completed."); //$NON-NLS-1$
		isDone = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.bizcard.aggregator.jobs.JobProgressMonitor#isCanceled()
	 */
	public boolean isCanceled() {
		return isCanceled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.bizcard.aggregator.jobs.JobProgressMonitor#setCanceled(boolean)
	 */
	public void setCanceled(boolean b) {
		this.isCanceled = b;
		if (isCanceled) {
			logFine(title + " was canceled!! Check your configuration."); //$NON-NLS-1$
			// A cancel also marks the monitor done, so worked() logs nothing more.
			isDone = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.bizcard.aggregator.jobs.JobProgressMonitor#setTaskName(java.lang
	 * .String)
	 */
	public void setTaskName(String name) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.bizcard.aggregator.jobs.JobProgressMonitor#subTask(java.lang.String
	 * )
	 */
	public void subTask(String name) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.rcp.bizcard.aggregator.jobs.JobProgressMonitor#worked(int)
	 */
	public void worked(int work) {
		if (!isDone) {
			// The remaining budget is reduced by each increment and is not clamped. For example, a
			// 30-second budget after worked(5) logs 25 left, and it can go below zero.
			totalWork -= work;
			logFine(title + " has been running " + work + " second(s)" + " when there are " + totalWork + " left before timing out"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * Log fine.
	 * 
	 * @param message
	 *            the message
	 */
	public void logFine(String message) {
		// The level check skips the call when FINE is off, but callers have already built the
		// message string.
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(message);
		}
	}

}
