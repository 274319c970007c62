package com.ibm.rcp.bizcard.aggregator;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.ui.progress.UIJob;

/**
 * This class was designed with the intention of taking an array of long running
 * jobs, running them at the same time, and updating the progress of those jobs
 * as each of them completes.
 * 
 */
public class MultipleUpdatesAggregator extends Aggregator {

	/**
	 * Delay before post-completion jobs are scheduled after each successful job.
	 * ContinuousUpdatesAggregator sets it to 0.
	 */
	protected int SCHEDULING_DELAY_IN_MILLISECONDS_FOR_COMPLETE_JOBS = 1000;

	/**
	 * One listener is shared by all jobs. cleanup detaches it and sets it to null.
	 */
	JobDoneListener jobDoneListener = new JobDoneListener();

	/**
	 * This is a public constructor. This first thing this does is add the given
	 * jobs to the aggregation (as a subclass of {@link Aggregator}). Then they
	 * are told to listen to completion.
	 * 
	 * @param jobs
	 *            A valid list of jobs ( { @link java.util.List } ).
	 * @param timeoutInSeconds
	 *            The given timeout interval in seconds.
	 */
	public MultipleUpdatesAggregator(List jobs, int timeoutInSeconds) {
		super(jobs, timeoutInSeconds);
		// Attached after the super constructor, so it covers the jobs list as stored there.
		addJobDoneListener();
	}

	/**
	 * This is a public constructor. This first thing this does is add the given
	 * jobs and post-completion jobs to the aggregation (as a subclass of
	 * Aggregator). Then the jobs are told to listen to completion.
	 * 
	 * @param jobs
	 *            A valid list of jobs ( { @link java.util.List } ).
	 * @param timeoutInSeconds
	 *            The given timeout interval in seconds.
	 * @param postCompletionJobs
	 *            This is a valid list of jobs that are to be run after this job
	 *            is done.
	 */
	public MultipleUpdatesAggregator(List jobs, int timeoutInSeconds,
			List postCompletionJobs) {
		super(jobs, timeoutInSeconds, postCompletionJobs);
		addJobDoneListener();
	}

	/**
	 * This listens to each job in the aggregation and awaits completion.
	 */
	private void addJobDoneListener() {
		// Only jobs in the list at this point get the listener.
		for (Iterator iter = jobs.iterator(); iter.hasNext();) {
			Job job = (Job) iter.next();
			job.addJobChangeListener(jobDoneListener);
		}
	}

	/**
	 * This is an inner class. It derives from {@link JobChangeAdapter} and
	 * schedules the post-completion jobs whenever a job finishes successfully.
	 */
	class JobDoneListener extends JobChangeAdapter {
		public void done(IJobChangeEvent event) {
			// This compares by identity with Status.OK_STATUS. Failed or cancelled jobs, or an OK
			// status held in another object, schedule nothing.
			if (event.getJob().getResult() == Status.OK_STATUS) {
				schedulePostCompletionJobs(SCHEDULING_DELAY_IN_MILLISECONDS_FOR_COMPLETE_JOBS);
			}
		}
	}

	/**
	 * Schedules the post-completion jobs after the specified delay time once
	 * all jobs have completed. Until then only the post-completion UI jobs
	 * are scheduled.
	 * 
	 * @param delayInMilliseconds
	 *            The given delay (as an int) in milliseconds.
	 */
	protected void schedulePostCompletionJobs(int delayInMilliseconds) {
		// Post-completion jobs are scheduled in full only once all jobs are done. Before that,
		// only the UI ones are scheduled.
		if (jobsHaveCompleted) {
			super.schedulePostCompletionJobs(delayInMilliseconds);
		} else {
			schedulePostCompletionUIJobs(delayInMilliseconds);
		}
	}

	/**
	 * If any jobs have completed, this runs through the post-completion jobs and
	 * schedules those that extend UIJob, handing them the completed jobs.
	 * 
	 * @param delayInMilliseconds
	 *            The given delay time in milliseconds.
	 */
	private void schedulePostCompletionUIJobs(int delayInMilliseconds) {
		List completedJobs = getCompletedJobs();
		// Nothing is scheduled until at least one job has completed.
		if (completedJobs.size() > 0) {
			synchronized (POST_COMPLETION_JOB_LOCK) {
				for (Iterator iter = postCompletionJobs.iterator(); iter
						.hasNext();) {
					Job postJob = (Job) iter.next();
					if (postJob instanceof UIJob) {
						// Each success reschedules the UI jobs with the current list. For example,
						// with three jobs, the second success hands them a list of two.
						postJob.setProperty(COMPLETED_JOBS_KEY, completedJobs);
						postJob.schedule(delayInMilliseconds);
					}
				}
			}
		}
	}
	
	/**
	 * This method removes the listeners and does some cleanup.
	 */
	public void cleanup() {
		// Listeners are removed from every job before the field is set to null.
		for (Iterator iter = jobs.iterator(); iter.hasNext();) {
			Job job = (Job) iter.next();
			job.removeJobChangeListener(jobDoneListener);
		}
		jobDoneListener = null;
		super.cleanup();
	}
}
