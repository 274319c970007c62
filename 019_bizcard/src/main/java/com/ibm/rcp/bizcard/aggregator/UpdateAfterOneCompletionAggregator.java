package com.ibm.rcp.bizcard.aggregator;

import com.ibm.rcp.bizcard.Activator;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * This class is an aggregator that updates as soon as one of its jobs
 * completes.  It cancels the other jobs as well.  If a job fails though,
 * we don't consider that to be an update, and wait for other data repositories
 * to connect.
 * 
 *
 */
public class UpdateAfterOneCompletionAggregator extends Aggregator {
	
	/**
	 * One listener is shared by all jobs.
	 */
	JobDoneListener jobDoneListener = new JobDoneListener();
	
	/**
	 * True until the first job finishes with OK_STATUS. After that it flips once and never flips
	 * back.
	 */
	boolean firstJobHasNotCompeleted = true;
	
	/**
	 * Guards the flag, so exactly one job can be the first to complete.
	 */
	Object firstJobToCompleteLock = new Object();
	
	Logger logger = Activator.getLogger();
	
	/**
	 *  This is a public constructor.   The given jobs are added to the
	 * aggregation, and a job done listener is added to the jobs. 
	 * 
	 * @param jobs A valid list of jobs.
	 * @param timeoutInSeconds A valid time that is valid before a timeout to occur.
	 */
	public UpdateAfterOneCompletionAggregator(List jobs, int timeoutInSeconds) {
		super(jobs, timeoutInSeconds);
		// Attached after the super constructor, so the stored jobs list is used.
		addJobDoneListener();
	}

	/**
	 *  This is a public constructor.   The given jobs are added to the
	 * aggregation, and a job done listener is added to the jobs. 
	 * 
	 * @param jobs A valid list of jobs.
	 * @param timeoutInSeconds A valid time that is valid before a timeout to occur.
	 * @param postCompletionJobs These are the set of post-completion jobs run after the main jobs complete.
	 */
	public UpdateAfterOneCompletionAggregator(List jobs, int timeoutInSeconds,
			List postCompletionJobs) {
		super(jobs, timeoutInSeconds, postCompletionJobs);
		addJobDoneListener();
	}

	/**
	 * This listens to each job in the UpdateAfterOneCompletionAggregator and awaits completion.
	 */
	private void addJobDoneListener() {
		for (Iterator iter = jobs.iterator(); iter.hasNext();) {
			Job job = (Job) iter.next();
			job.addJobChangeListener(jobDoneListener);
		}
	}
	
	class JobDoneListener extends JobChangeAdapter {
		/**
		 * This forces the parent Aggregator's timeout method to be called, and at the same time
		 * cancels all the unfinished jobs (only for the first one to complete).
		 * 
		 * @param event The event triggered.
		 */
		public void done(IJobChangeEvent event) {
			// Only the first successful job goes on. Failures and later completions do nothing.
			if (isJobCompleteAndThisIsTheFirstToComplete(event.getJob())) {
				event.getJob().done(Status.OK_STATUS);
				// The qualified super call runs Aggregator's timeOut directly, skipping any
				// override in a subclass.
				UpdateAfterOneCompletionAggregator.super.timeOut();
			}
		}
	}
	
	private boolean isJobCompleteAndThisIsTheFirstToComplete(Job job) {
		synchronized (firstJobToCompleteLock) {
			// Once a winner exists, every later event returns false here.
			if (!firstJobHasNotCompeleted) {
				return false;
			}
			// First we have to make sure the triggered event is complete
			if (firstJobHasNotCompeleted &&
					job.getResult() == Status.OK_STATUS) {
				//Now check to see if this is the first one to complete.
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Job in UpdateAfterOneCompletionAggregator " + job.getName()
							+ " is done and canceling other jobs...");
				}
				firstJobHasNotCompeleted = false;
			}
			// True only for the call that just flipped the flag, because later calls already
			// returned above.
			return !firstJobHasNotCompeleted;
		}
	}

	/**
	 * Jobs have completed when the first of the jobs completes successfully.
	 * 
	 * @return True if the first job has completed correctly, false otherwise.
	 */
	public boolean haveJobsCompleted() {
		// True as soon as one job succeeds, even while others are still running. This lets the
		// factory remove the aggregator.
		return !firstJobHasNotCompeleted;
	}
	
}
