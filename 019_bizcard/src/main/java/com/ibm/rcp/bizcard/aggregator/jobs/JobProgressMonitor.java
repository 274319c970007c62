package com.ibm.rcp.bizcard.aggregator.jobs;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Progress Monitor that is tied to a given job.
 * 
 */
public abstract class JobProgressMonitor extends JobChangeAdapter implements
		IProgressMonitor {

	/**
	 * The job that is being monitored.
	 */
	Job job;

	/**
	 * The result of the job.
	 */
	IStatus result;

	/** Time the job will take and then automatically time out. */
	int timeOutInSeconds;

	/**
	 * Instantiates a new job progress monitor.
	 * 
	 * @param job
	 *            the job
	 * @param timeOutInSeconds
	 *            the time out in seconds
	 */
	public JobProgressMonitor(Job job, int timeOutInSeconds) {
		// The monitor registers itself so the job's aboutToRun and done events drive it; a null
		// job throws here.
		this.job = job;
		this.timeOutInSeconds = timeOutInSeconds;
		job.addJobChangeListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.jobs.JobChangeAdapter#done(org.eclipse.core.runtime
	 * .jobs.IJobChangeEvent)
	 */
	public void done(IJobChangeEvent event) {
		// The results are compared by identity with the shared OK and CANCEL constants. Any other
		// status, including an error or an equal but distinct object, leaves the monitor neither
		// done nor canceled.
		result = event.getResult();
		if (result == Status.OK_STATUS)
			done();
		else if (result == Status.CANCEL_STATUS)
			setCanceled(true);
	}

	/**
	 * Called when the job is about to run.
	 * 
	 * @param event
	 *            the job event
	 */
	public void aboutToRun(IJobChangeEvent event) {
		// The total work is the timeout in seconds, so worked() counts seconds; a 30-second
		// timeout gives beginTask(name, 30).
		beginTask(event.getJob().getName(), timeOutInSeconds);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#beginTask(java.lang.String,
	 * int)
	 */
	public abstract void beginTask(String name, int totalWork);

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#setCanceled(boolean)
	 */
	public abstract void setCanceled(boolean value);

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#setTaskName(java.lang.String)
	 */
	public abstract void setTaskName(String name);
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#subTask(java.lang.String)
	 */
	public abstract void subTask(String name);

	
	/**
	 * Worked is used to increment how many seconds a job has been working on
	 * getting its result. Called as the job is running, in seconds. Does
	 * something depending on the progress monitor. For example, Eclipse updates
	 * the progress bar.
	 * 
	 * @param work
	 *            the number of seconds the job has been running
	 */
	public abstract void worked(int work);

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#internalWorked(double)
	 */
	public void internalWorked(double work) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IProgressMonitor#isCanceled()
	 */
	public abstract boolean isCanceled();

	/**
	 * Called when a progress monitor is finished, when the job completes
	 * successfully.
	 */
	public abstract void done();

}
