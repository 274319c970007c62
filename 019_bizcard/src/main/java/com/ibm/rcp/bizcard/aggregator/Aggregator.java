package com.ibm.rcp.bizcard.aggregator;

import com.ibm.rcp.bizcard.Activator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.UIJob;

/**
 * This class is used to aggregate multiple Jobs.
 * It provides a timer-driven update mechanism to report progress of the jobs.
 * It also supports a post-completion execution mechanism of a single on or more jobs.
 * Passing an AggregatorCompleteHandler gives the aggregator creator a hook to perform actions on complete.
 */
public class Aggregator
{
    public static final QualifiedName COMPLETED_JOBS_KEY = new QualifiedName(Aggregator.class.getName(), "completed_jobs_key");
    public static final QualifiedName ASYNCH_FINISH_KEY = new QualifiedName(Aggregator.class.getName(), "async_finish_key");
    public static final int DEFAULT_TIMER_INTERVAL_IN_SECONDS = 1;
    public static final int DEFAULT_TIMER_INTERVAL_IN_MILLISECONDS = DEFAULT_TIMER_INTERVAL_IN_SECONDS * 1000;

    private long timeOutInMilliseconds;
    protected Job timerJob;
    protected Job timeOutJob;
    protected List jobs;
    protected List postCompletionJobs;
    protected List monitors;
    private ISchedulingRule TIMER_RULE;
	private boolean jobsHaveBeenScheduled;
	protected boolean jobsHaveCompleted;
	private final Object JOBS_ALREADY_STARTED_LOCK;
	protected final Object POST_COMPLETION_JOB_LOCK;
    private int timerIntervalInMilliseconds;
	private AggregatorCompleteHandler completeHandler;
	private static final String classNameForLogs = Aggregator.class.getName();


    /**
     * Constructs the Aggregator with the delivered list of jobs.
     * The jobs will not start to be scheduled until the startJobs() method is called.
     * All jobs are scheduled by the aggregator.  Do not schedule the jobs separately.
     * 
     * @param jobs list of jobs to aggregate
     * @param timeOutInSeconds time after which unfinished jobs are canceled and the aggregation completes
     */
    public Aggregator(List jobs, int timeOutInSeconds)
    {
    	// The caller's list is kept, not copied. Later changes to it are seen here, and cleanup()
    	// clears it.
    	this.jobs = jobs;
        // Int arithmetic: 30 gives 30000, but values above 2147483 seconds overflow before
        // widening to long.
        this.timeOutInMilliseconds = timeOutInSeconds * 1000;

        this.postCompletionJobs = new ArrayList();
        this.monitors = new ArrayList();
        // This rule conflicts only with itself. TimerJob and TimeOutJob share it, so timer() and
        // timeOut() never run at the same time.
        this.TIMER_RULE = new ISchedulingRule()
        {
            public boolean contains(ISchedulingRule rule)
            {
                if (rule == this)
                    return true;

                return false;
            }
            
            public boolean isConflicting(ISchedulingRule rule)
            {
                if (rule == this)
                    return true;

                return false;
            }
        };

        this.timerJob = new TimerJob();
        this.timeOutJob = new TimeOutJob();

        jobsHaveBeenScheduled = false;
        jobsHaveCompleted = false;
        JOBS_ALREADY_STARTED_LOCK = new Object();
        POST_COMPLETION_JOB_LOCK = new Object();
        timerIntervalInMilliseconds = DEFAULT_TIMER_INTERVAL_IN_MILLISECONDS;
    }

    /**
     * Constructs the Aggregator with the delivered list of jobs.
     * The jobs will not start to be scheduled until the startJobs() method is called.
	 * All jobs are scheduled by the aggregator.  Do not schedule the jobs separately.
     * 
     * @param list list of jobs to aggregate
     * @param timeOutInSeconds time after which unfinished jobs are canceled and the aggregation completes
     * @param monitors list of progress monitors indicating jobs
     */
    public Aggregator(List list, int timeOutInSeconds, List monitors)
    {
        this(list, timeOutInSeconds);
        this.monitors = monitors;
    }

    /**
     * Adds AggregatorCompleteHandler to the Aggregator instance.  When the Aggregator completes, the aggregatorCompleted() method of the handler will be called.
     * 
     * @param handler the class that handles the completion of the instance of the Aggregator
     */
    public void setAggregatorCompleteHandler(AggregatorCompleteHandler handler)
    {
        this.completeHandler = handler;
    }

    /**
     * Call to start running the jobs with the given timer interval and timeout interval.
     * If jobs have already been scheduled and have not completed, the call to startJobs will have no effect.
     * If you want to restart jobs, call restartJobs()
     */
    public void startJobs()
    {
        synchronized (JOBS_ALREADY_STARTED_LOCK)
        {
            // Runs only on the first call or after completion. A second call while jobs are
            // running does nothing.
            if (!jobsHaveBeenScheduled || jobsHaveCompleted)
            {
                for (Iterator it = jobs.iterator(); it.hasNext(); )
                {
                    Job job = (Job) it.next();

                    job.schedule();
                }

                timerJob.schedule(timerIntervalInMilliseconds);
                scheduleTimeoutJob();

                jobsHaveBeenScheduled = true;
                jobsHaveCompleted = false;
            }
        }
    }
    
    /**
	 * This allows Subclasses to schedule timeout job differently
	 */
	protected void scheduleTimeoutJob() {
		timeOutJob.schedule(timeOutInMilliseconds);
	}

	/**
     * Clear the jobsHaveBeenScheduled flag and call startJobs() again.
     * Used for needing to restart jobs.
     */
    public void restartJobs()
    {
        synchronized(JOBS_ALREADY_STARTED_LOCK)
        {
            jobsHaveBeenScheduled = false;
            jobsHaveCompleted = false;
        }

        startJobs();
    }

    /**
     * Used to check to see if the jobs have finished.
     */
    public class TimerJob extends Job
    {
        public TimerJob()
        {
            super("TimerJob");
            setRule(TIMER_RULE);
            setSystem(true);
            setUser(false);
        }

        protected IStatus run(IProgressMonitor monitor)
        {
            Aggregator.this.timer();

            // complete(), called from timer() inside this run, cancels this job. This check then
            // stops it from rescheduling itself.
            if (monitor.isCanceled())
                return Status.CANCEL_STATUS;
            
            schedule(timerIntervalInMilliseconds);

            return Status.OK_STATUS;
        }
    }

    /**
     * Called every timer interval.
     * Allows for punching holes in the timing mechanism if the timing interval should be dynamic.
     * For instance, different intervals for different jobs.  However, that is not supported by this class.
     */
    protected void timer()
    {
    	if (allJobsAreComplete())
		{
			complete();
		}
		else
		{
			updateProgressMonitors();
		}
    }

    /**
     * If you need to focus on getting the timer interval really small, use this method.
     * 
     * @param timerIntervalInMilliseconds
     */
    protected void setTimerIntervalInMilliseconds(int timerIntervalInMilliseconds)
    {
        this.timerIntervalInMilliseconds = timerIntervalInMilliseconds;
    }

    /**
     * See description of setTimerIntervalInMilliseconds(int timerIntervalInMilliseconds).
     * 
     * @param timerIntervalInSeconds
     */
    protected void setTimerIntervalInSeconds(int timerIntervalInSeconds)
    {
        this.timerIntervalInMilliseconds = timerIntervalInSeconds * 1000;
    }

    /**
     * See description of setTimerintervalInMilliseconds(int timerIntervalInMilliseconds).
     * 
     * @param timerIntervalInMinutes
     */
    protected void setTimerIntervalInMinutes(int timerIntervalInMinutes)
    {
        // For example, 2 gives 120000. Values above 35791 minutes overflow int.
        this.timerIntervalInMilliseconds = timerIntervalInMinutes * 60 * 1000;
    }

    /**
     * true if all jobs are complete or there are no jobs.
     * false otherwise.
     * @return boolean
     */
    private boolean allJobsAreComplete()
    {
        boolean allComplete = true;

        // After cleanup() jobs is null, and this reports complete.
        if (jobs == null)
            return allComplete;

        for (Iterator it = jobs.iterator(); it.hasNext(); )
        {
            Job job = (Job) it.next();
            
            Object r = job.getResult();
            // A null result means not finished, and ASYNC_FINISH means still finishing elsewhere.
            // Any other result, including error or cancel, counts as complete.
            if (r == null || r.equals(Job.ASYNC_FINISH))
            	allComplete = false;
        }
        
        return allComplete;
    }

    /**
     * Called when allJobsAreComplete() returns true from the periodic timer.
     * 
     * This method assumes that there is only one listener on the completion of the aggregation.
     */
    protected void complete()
    {
        if (timerJob != null)
            timerJob.cancel();

        if (timeOutJob != null)
            timeOutJob.cancel();
        
    	// Set before post-completion scheduling so that removePostCompletionJob() can act from
    	// this point on.
    	jobsHaveCompleted = true;

    	// schedule post-completion jobs that are still in the list:
		schedulePostCompletionJobs(0);

		if (completeHandler != null)
        {
            completeHandler.aggregatorCompleted(this);
        }
    }
    
    /**
     * Schedule a single post-completion job
     * 
     * @param jobB
     */
    private void schedulePostCompletionJob(Job jobB) {
		List completedJobs = getCompletedJobs();
		// A job added after some jobs finished OK is scheduled at once with the current list. It
		// may be scheduled again when complete() runs.
		if (completedJobs.size() > 0) {
			jobB.setProperty(COMPLETED_JOBS_KEY, completedJobs);
			// schedule the post-completion jobs now:
			jobB.schedule();
		}
	}

    protected void schedulePostCompletionJobs(int delay)
    {
    	List completedJobs = getCompletedJobs();
    	if (completedJobs.size() > 0) {
    		synchronized (POST_COMPLETION_JOB_LOCK) {
				for (Iterator it = this.postCompletionJobs.iterator(); it
						.hasNext();) {
					Job postCompletionJob = (Job) it.next();
					postCompletionJob.setProperty(COMPLETED_JOBS_KEY,
							completedJobs);
					// schedule the post-completion job now:
					postCompletionJob.schedule(delay);
				}
        	}
    	}
    }
    
    /**
     * Returns list of jobs as part of this aggregation that completed with Status.OK.
     * 
     * @return List of jobs as part of this aggregation that completed with Status.OK.
     */
    protected List getCompletedJobs()
	{
    	List completedJobs = new ArrayList();
		
		for (Iterator it = jobs.iterator(); it.hasNext(); )
		{
			Job job = (Job) it.next();
			
			Object r = job.getResult();
			// Identity check: only jobs returning the shared OK_STATUS instance count, not other
			// OK-severity Status objects.
			if (r == Status.OK_STATUS)
				completedJobs.add(job);			
		}
    	
		return completedJobs;
	}
    
    /**
     * Run through all the progress monitors and provide incremental worked notification.
     * This does not provide progress of each job.
     */
    protected void updateProgressMonitors()
    {
        // Each tick adds one unit of work to every monitor, whatever the actual job progress.
        for (Iterator it = monitors.iterator(); it.hasNext(); )
        {
            IProgressMonitor monitor = (IProgressMonitor) it.next();
            monitor.worked(1);
        }
    }

	public void addPostCompletionJob(Job jobBToBeRunDuringRun) { 
	    Logger logger = Activator.getLogger();
		if ( logger.isLoggable(Level.FINEST) ) {		
			logger.logp(Level.FINEST, classNameForLogs, "addPostCompletionJob", "arraylist ^^^^^^^^^ name "+jobBToBeRunDuringRun.toString()+" "+postCompletionJobs.size());
		}
		
		synchronized (POST_COMPLETION_JOB_LOCK) {
			if (jobBToBeRunDuringRun instanceof AggregatorVisitorJob) {
				((AggregatorVisitorJob)jobBToBeRunDuringRun).setAggregator(this);
			}
			
			postCompletionJobs.add(jobBToBeRunDuringRun);
			// schedule job if some of the jobs have already completed
			schedulePostCompletionJob(jobBToBeRunDuringRun);
		}
	}

	public void removePostCompletionJob(Job jobBToBeRunDuringRun) {
	    
		removePostCompletionJob(jobBToBeRunDuringRun, true);
    }
	
	public void removePostCompletionJob(Job jobBToBeRunDuringRun, boolean removeCompleted) {
	    
	    Logger logger = Activator.getLogger();
		if ( logger.isLoggable(Level.FINEST) ) {		
			logger.logp(Level.FINEST, classNameForLogs, "removePostCompletionJob", "arraylist ^^^^^^^^^ name "+jobBToBeRunDuringRun.toString()+" "+postCompletionJobs.size());
		}
		
		synchronized (POST_COMPLETION_JOB_LOCK) {
			// Before completion, removal requests are ignored and the job stays in the list.
			if ( jobsHaveCompleted ) {
				postCompletionJobs.remove(jobBToBeRunDuringRun);
				if (removeCompleted) {
					removeCompletedJobs();
				}
			}
		}
    }

	/**
	 * @param listOfJobsToBeRunDuringRun
	 */
	public void addPostCompletionJobs(List listOfJobsToBeRunDuringRun) {
		synchronized (POST_COMPLETION_JOB_LOCK) {
			for (Iterator it = listOfJobsToBeRunDuringRun.iterator(); it.hasNext(); ) {
				Job jobBToBeRunDuringRun = (Job) it.next();
			
				if (jobBToBeRunDuringRun instanceof AggregatorVisitorJob) {
					((AggregatorVisitorJob)jobBToBeRunDuringRun).setAggregator(this);
				}
				
				postCompletionJobs.add(jobBToBeRunDuringRun);
				// schedule job if some of the jobs have already completed
				schedulePostCompletionJob(jobBToBeRunDuringRun);
			}
		}
	}
	
	/**
	 * Returns true if no more post-completion jobs need to be performed.
	 * @return true if no more post-completion jobs need to be performed.
	 */
	public boolean isPostCompletionJobsListEmpty()
	{
		return postCompletionJobs.isEmpty();
	}

    /**
     * Used to know when the jobs have run long enough.
     * Used even if intermediate jobs have a Job timeout.
     */
    public class TimeOutJob extends Job
    {
        public TimeOutJob()
        {
            super("TimerJob");
            setRule(TIMER_RULE);
            setSystem(true);
            setUser(false);
        }

        protected IStatus run(IProgressMonitor monitor)
        {
            if (monitor.isCanceled())
                return Status.CANCEL_STATUS;

            Aggregator.this.timeOut();

            return Status.OK_STATUS;
        }
    }

    /**
     * Called if job has taken too long.
     * Default implementation cancels all jobs that have not completed with Status.OK
     * and then calls complete().
     */
    protected void timeOut()
    {
        // Holding the start lock keeps startJobs() and restartJobs() from interleaving with the
        // cancel and complete steps.
        synchronized(JOBS_ALREADY_STARTED_LOCK)
        {
        	cancelAllRunningJobs();
        	
        	complete();
        }
    }

    /**
     * Cancels the aggregated jobs that have not completed with Status.OK.
     * Jobs that are ASYNC_FINISH, not yet scheduled or marked with ASYNCH_FINISH_KEY are set to a cancel status instead.
     */
	protected void cancelAllRunningJobs() {
		// Jobs that already ended OK keep their result and still reach the post-completion jobs.
		for (Iterator it = jobs.iterator(); it.hasNext(); ) {
			Job job = (Job) it.next();

			if (job.getResult() != Status.OK_STATUS) {
				setStillRunningAndAsyncJobsToCancelStatus(job);
			}
		}
	}
	
	private void setStillRunningAndAsyncJobsToCancelStatus(Job job) {
		Object r = job.getResult();
		// Jobs that are finishing asynchronously, were never scheduled, or are marked with
		// ASYNCH_FINISH_KEY are ended with done(). Any other job gets cancel(), which for a
		// running job is only a request.
		if (r == Job.ASYNC_FINISH
				|| ((r == null) && (job.getState() == Job.NONE))
				|| (job.getProperty(ASYNCH_FINISH_KEY) != null)) {
			job.done(Status.CANCEL_STATUS);
		} else {
			job.cancel();
		}
	}
	
	public List getJobs() {
		return jobs;
	}
	
	/** 
	 * Returns true if any of the post-completion jobs is a UIJob.
	 * @return true if any of the post-completion jobs is a UIJob
	 */
	public boolean hasPostCompletionUIJobsLeft() {
		boolean hasPostCompletionUIJobsLeft = false;
		synchronized (POST_COMPLETION_JOB_LOCK) {
			for (Iterator it = postCompletionJobs.iterator(); it.hasNext(); ) {
				Job job = (Job) it.next();
				// Only the job type is checked, not whether the job already ran.
				if ( job instanceof UIJob ) {
					hasPostCompletionUIJobsLeft = true;
					break;
				}
			}
		}
		return hasPostCompletionUIJobsLeft;
	}
	
	public boolean haveJobsCompleted() {
		return jobsHaveCompleted;
	}
	
/**
	 * Call to tell the aggregator that it is ok to release its resources
	 */
	public void cleanup() {
		
		timerJob.cancel();
		timerJob = null;
		
		timeOutJob.cancel();
		timeOutJob = null;
		
		// Must run before jobs is cleared, since it walks that list. After cleanup the start,
		// timer and post-completion methods cannot be used.
		cleanupJobs();
		
		jobs.clear();
		jobs = null;
		
		postCompletionJobs.clear();
		postCompletionJobs = null;
		
		monitors.clear();
		monitors = null;
		
		completeHandler = null;
		
		TIMER_RULE = null;
		
	}
	
	private void cleanupJobs() {
		if (jobs != null) {
			Iterator jobsIter = jobs.iterator();
			while (jobsIter.hasNext()) {
				Job nextJob = (Job) jobsIter.next();
				if (nextJob instanceof CleanupJob) {
					CleanupJob cleanupJob = (CleanupJob) nextJob;
					cleanupJob.cleanup();
				}
				
			}
		}
	}
	
	/**
	 * Removes completed jobs from the list;
	 */
	private void removeCompletedJobs() {
		
		Logger logger = Activator.getLogger();
		
		Iterator iter = postCompletionJobs.iterator();
		
		while (iter.hasNext()) {
			Job nextJob = (Job) iter.next();
			// finished jobs are in state NONE
			if (nextJob.getState() == Job.NONE) {
				if ( logger.isLoggable(Level.FINEST) ) {
					logger.logp(Level.FINEST, classNameForLogs, "removeCompletedJobs",  "^^^^^^^^^ removeCompletedJobs removing job "+postCompletionJobs.size());
				}
				iter.remove();
			}
		}
	}
}
