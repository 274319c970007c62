package com.ibm.rcp.bizcard.aggregator;

import com.ibm.rcp.bizcard.Activator;

import java.util.List;

/**
 * This class updates results continuously on a specific time interval,
 * restarting its jobs on every tick. It extends
 * {@link MultipleUpdatesAggregator} but schedules no timeout job.
 * 
 */
public class ContinuousUpdatesAggregator extends MultipleUpdatesAggregator {

	public ContinuousUpdatesAggregator(List jobs, int timeoutInSeconds) {
		super(jobs, timeoutInSeconds);
		setTimerIntervalInMinutes(Activator.getDefault()
				.getStatusUpdateIntervalInMinutes());
		// Set after the super constructor, so it overrides the 1000 ms field default. done() reads
		// the field at event time, so post-completion jobs are scheduled at once.
		SCHEDULING_DELAY_IN_MILLISECONDS_FOR_COMPLETE_JOBS = 0;
	}

	public ContinuousUpdatesAggregator(List jobs, int timeoutInSeconds,
			List postCompletionJobs) {
		super(jobs, timeoutInSeconds, postCompletionJobs);
		setTimerIntervalInMinutes(Activator.getDefault()
				.getStatusUpdateIntervalInMinutes());
		SCHEDULING_DELAY_IN_MILLISECONDS_FOR_COMPLETE_JOBS = 0;
	}

	/**
	 * The jobs of this aggregator are restarted on every timer tick, so they
	 * always count as completed.
	 * 
	 * @return True. Always.
	 */
	public boolean haveJobsCompleted() {
		// This lets removeAggregator drop the aggregator as soon as no post-completion UI jobs are
		// left.
		return true;
	}

	/**
	 * Overrides the default so that no timeout job is scheduled.
	 */
	protected void scheduleTimeoutJob() {
	}

	/**
	 * This is called when the timer fires. It calls restartJobs() and
	 * updateProgressMonitors().
	 */
	protected void timer() {
		// Jobs are restarted before the monitors are updated on each tick.
		restartJobs();
		super.updateProgressMonitors();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rcp.bizcard.aggregator.Aggregator#timeOut()
	 */
	public void timeout() {
		// The lowercase name delegates to the inherited timeOut.
		super.timeOut();
	}
}
