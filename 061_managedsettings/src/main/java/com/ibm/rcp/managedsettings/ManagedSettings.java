package com.ibm.rcp.managedsettings;

import com.ibm.rcp.managedsettings.internal.UpdateJob;
import com.ibm.rcp.managedsettings.internal.util.Messages;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * Static entry point over UpdateJob.INSTANCE. The private constructor below keeps it from being
 * instantiated.
 */
public class ManagedSettings
{
	private static final String CLAZZ_NAME = ManagedSettings.class.getName();
	private static Logger _logger = Logger.getLogger("com.ibm.rcp.managedsettings");
	
	private ManagedSettings() {}
	
	/**
	 * Cancels any currently running update, then runs an update from all known
	 * providers and blocks until it has finished (or failed.)
	 * 
	 * @param force If true, then all providers are forced to update, even if their update period has not expired.
	 */
	public static void runSynchronousUpdate(boolean force)
	{
		String methodName = "runSynchronousUpdate";
		
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.logp(Level.FINER, CLAZZ_NAME, methodName, methodName + " called with force=" + force + ".");
		}
		
		// Job.cancel() returns false when the job is already running. In that case only an info
		// message is logged, and the update below still goes ahead without waiting for the old run
		// to end.
		if (!UpdateJob.INSTANCE.cancel())
			if (_logger.isLoggable(Level.INFO))
					_logger.logp(Level.INFO, CLAZZ_NAME, methodName, Messages.info_canceling_job);
		
		UpdateJob.INSTANCE.update(null, force, true);
		
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLAZZ_NAME, methodName);
		}
	}
	
	/**
	 * Stops any currently running update job, and then starts a new one.
	 * If synchronous is false, runUpdate stops the current job, schedules a new
	 * job, and returns immediately. 
	 * 
	 * If synchronous is true, runUpdate stops the current job, and then joins the 
	 * job until it is finished, so the thread blocks until the job is finished. 
	 *
	 * @param force If true, runUpdate will clear out the provider update times, so all providers will do full updates.
	 */
	public static void runUpdate(final boolean force, final boolean synchronous)
	{
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLAZZ_NAME, "runUpdate", "Force=" + force + " and synchronous=" + synchronous);
		}
		
		final UpdateJob updateJob = UpdateJob.INSTANCE;
		
		
		// This is either registered as a job-change listener and fires after the running job ends,
		// or it is called directly with a null event. For that reason done() never reads its event
		// argument.
		JobChangeAdapter jobChangeAdapter = new JobChangeAdapter()
		{
			private boolean fired;
			
			/**
			 * @see org.eclipse.core.runtime.jobs.JobChangeAdapter#done(org.eclipse.core.runtime.jobs.IJobChangeEvent)
			 */
			public void done(IJobChangeEvent event)
			{
				synchronized (this)
				{
					if (fired)
						return;
					fired = true;
				}
				
				// The listener detaches itself first, so it fires once. Left attached, every later
				// end of the shared job would run it again and reschedule the job.
				updateJob.removeJobChangeListener(this);
				
				// If the Force option was selected, clear the last attempt times
				if (force)
				{
					_logger.logp(Level.FINEST, CLAZZ_NAME, "runUpdate", "Clearing provider update times.");
					// Times are cleared after the old run has ended and before the new one is
					// scheduled, so the new run sees them cleared.
					updateJob.clearProviderUpdateTimes();
					_logger.logp(Level.FINEST, CLAZZ_NAME, "runUpdate", "Finished clearing provider update times.");
				}
				
				if (synchronous)
				{
					try
					{
						_logger.logp(Level.FINEST, CLAZZ_NAME, "runUpdate", "Calling Job.join().");
						// The job is scheduled 5 ms out, and join() then blocks this thread until
						// that run finishes.
						updateJob.schedule(5);
						updateJob.join();
						_logger.logp(Level.FINEST, CLAZZ_NAME, "runUpdate", "Job.join() returned.");
					}
					catch (InterruptedException ie)
					{
						_logger.logp(Level.WARNING, CLAZZ_NAME, "runUpdate", Messages.warning_update_interupted, ie);
					}
				}
				else
				{
					updateJob.schedule();
				}
			}
		};
		
		if (synchronous)
		{
			try
			{
				// If cancel() fails, the job is still running, so join() waits it out before
				// done() runs on this thread.
				if (!updateJob.cancel())
				{
					updateJob.join();
				}
				_logger.logp(Level.FINEST, CLAZZ_NAME, "runUpdate", "Any previously running job has finished canceling.");
				jobChangeAdapter.done(null);
			}
			catch (InterruptedException e)
			{
				_logger.logp(Level.WARNING, CLAZZ_NAME, "runUpdate", Messages.warning_update_interupted, e);
			}
		}
		else
		{
			// When the job is running, scheduling is deferred to the listener. Otherwise it
			// happens right away on the calling thread.
			if (!updateJob.cancel())
			{
				updateJob.addJobChangeListener(jobChangeAdapter);
				if (updateJob.getState() != Job.RUNNING)
				{
					jobChangeAdapter.done(null);
				}
			}
			else
			{
				jobChangeAdapter.done(null);
			}
		}
		_logger.exiting(CLAZZ_NAME, "runUpdate");
	}
	
	/**
	 * Returns true if any data has been collected by the managed settings system
	 * 
	 * @return <code>true</code> if data exists, <code>false</code> otherwise.
	 */
	public static boolean hasData()
	{
		return UpdateJob.INSTANCE.hasData();
	}
	
	public static void addUpdateJobChangeListener(IJobChangeListener jobChangeListener)
	{
		UpdateJob.INSTANCE.addJobChangeListener(jobChangeListener);
	}
	
	public static void removeUpdateJobChangeListener(IJobChangeListener jobChangeListener)
	{
		UpdateJob.INSTANCE.removeJobChangeListener(jobChangeListener);
	}
}
