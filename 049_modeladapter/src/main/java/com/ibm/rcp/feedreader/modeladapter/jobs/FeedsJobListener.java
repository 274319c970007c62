/*
 * Logs each Eclipse job lifecycle event (scheduled, about to run, running, sleeping, awake, done)
 * with the job's name at FINEST level and does nothing else. The job manager passes instances to
 * jobs as their change listeners, so one listener can trace whichever job it is given.
 */
package com.ibm.rcp.feedreader.modeladapter.jobs;

import com.ibm.rcp.feedreader.core.internal.logging.LoggingHelper;

import java.util.logging.Level;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;

public class FeedsJobListener implements IJobChangeListener
{
	private static final String CLASS_NAME = FeedsJobListener.class.getName();

	/**
	 * Static, so every instance, including subclass instances, shares the one logger built on
	 * first use.
	 */
	private static LoggingHelper                        _loggingHelper             = null;

	private LoggingHelper getLogger()
	{
		if (_loggingHelper == null)
		{
			_loggingHelper = new LoggingHelper(FeedsJobListener.class.getPackage().getName());
		}

		return _loggingHelper;
	}

	public void aboutToRun(IJobChangeEvent event)
	{
		// Testing the level first skips the job-name lookup and argument array when FINEST is off;
		// each callback repeats this guard.
		if (getLogger().isLoggable(Level.FINEST))
		{
			Object[] parms = { event.getJob().getName() };
			getLogger().logFinest(CLASS_NAME, "aboutToRun", "{0} : job about to run", parms);
		}
	}

	public void awake(IJobChangeEvent event)
	{
		if (getLogger().isLoggable(Level.FINEST))
		{
			Object[] parms = { event.getJob().getName() };
			getLogger().logFinest(CLASS_NAME, "awake", "{0} : job awake", parms);
		}
	}

	/**
	 * Logs only; the job's result status carried by the event is not examined.
	 */
	public void done(IJobChangeEvent event)
	{
		if (getLogger().isLoggable(Level.FINEST))
		{
			Object[] parms = { event.getJob().getName() };
			getLogger().logFinest(CLASS_NAME, "done", "{0} : job done", parms);
		}
	}

	public void running(IJobChangeEvent event)
	{
		if (getLogger().isLoggable(Level.FINEST))
		{
			Object[] parms = { event.getJob().getName() };
			getLogger().logFinest(CLASS_NAME, "running", "{0} : job running", parms);
		}
	}

	public void scheduled(IJobChangeEvent event)
	{
		if (getLogger().isLoggable(Level.FINEST))
		{
			Object[] parms = { event.getJob().getName() };
			getLogger().logFinest(CLASS_NAME, "scheduled", "{0} : job scheduled", parms);
		}
	}

	public void sleeping(IJobChangeEvent event)
	{
		if (getLogger().isLoggable(Level.FINEST))
		{
			Object[] parms = { event.getJob().getName() };
			getLogger().logFinest(CLASS_NAME, "sleeping", "{0} : job sleeping", parms);
		}
	}
}
