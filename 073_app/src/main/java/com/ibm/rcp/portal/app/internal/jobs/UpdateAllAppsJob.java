package com.ibm.rcp.portal.app.internal.jobs;

import com.ibm.rcp.managedsettings.ManagedSettings;
import com.ibm.rcp.portal.app.JobMessages;
import com.ibm.rcp.portal.app.Messages;
import com.ibm.rcp.portal.app.internal.activator.CaiPlugin;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.exceptions.PendingRestartException;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Goes through all installed applications, and looks for updates.
 */
public class UpdateAllAppsJob extends Job 
{
	/**
	 * Both an UpdateAllAppsJob instance and this class's name count as the family. This lets
	 * defaultSchedule find every instance through find(this).
	 */
	@Override
	public boolean belongsTo(Object family) 
	{
		if (family instanceof UpdateAllAppsJob)
		{
			return true;
		}
		if (family instanceof String)
		{
			String s = (String) family;
			if (s.equals(UpdateAllAppsJob.class.getName()))
			{
				return true;
			}
		}
		return super.belongsTo(family);
	}

	private static final CaiPlugin caiPlugin = CaiPlugin.getDefault();
	private final static Logger logger = Logger.getLogger("com.ibm.rcp.portal.app");
	private static final String CLASSNAME = UpdateAllAppsJob.class.getName();

	/** Stored in {@link CaiPlugin} preferences. */
	public static final String LAST_RUN_TIME = "LastUpdateTime"; //$NON-NLS-1$
	/** Stored in {@link CaiPlugin} preferences. */ 
	public static final String UPDATE_INTERVAL = "UpdateInterval"; //$NON-NLS-1$
	
	/** {@link CaiPlugin} preferences preference store file. */
	private Preferences store = caiPlugin.getPluginPreferences();

	private boolean jobRunning = false;
	
	/** Default time between updates is 1 day. */
	public static final long DEFAULT_UPDATE_INTERVAL = 24 * 60 * 60 * 1000;

	public UpdateAllAppsJob(String name)
	{
		super(name);
	}

	@Override
	protected synchronized IStatus run(IProgressMonitor monitor)
	{
		if (logger.isLoggable(Level.FINER))
		{
			logger.entering(CLASSNAME, "run", getName());
		}
		
		if (jobRunning)
		{
			logger.exiting(CLASSNAME, "run", Status.OK_STATUS);
			return Status.OK_STATUS;
		}
		
		try
		{
			jobRunning = true;
			monitor.beginTask(JobMessages.str_caiplugin_jobs_loading_ui, 4);

			// First just load all the applications
			CompositeApplicationAdapterService adapter = CaiPlugin.getDefault().getAdapterService();
			adapter.loadApplications(monitor);
			monitor.worked(1);
			
			// Runs only after loadApplications returns without throwing.
			ManagedSettings.runUpdate(true, true);
			monitor.worked(1);

			// Record the last time that updates were run. Also used for scheduling future update loads.
			Date now = new Date();
			// Written only after a successful run. On a failure or a pending restart the previous
			// value stays, so defaultSchedule measures from the last successful update.
			store.setValue(LAST_RUN_TIME, now.getTime());
			caiPlugin.savePluginPreferences();
			monitor.worked(1);

			monitor.done();
			logger.exiting(CLASSNAME, "run", Status.OK_STATUS);
			return Status.OK_STATUS;
		} catch (PendingRestartException e)
		{
			logger.exiting(CLASSNAME, "run", Status.OK_STATUS);
			return Status.OK_STATUS;
		}
		catch (Exception e)
		{
			String errorMessage = Messages.str_caiplugin_updating_applications_error;
			logger.logp(Level.SEVERE, CLASSNAME, "run", errorMessage, e);
			IStatus errorStatus = new Status(IStatus.ERROR, "com.ibm.rcp.portal.app", 400, errorMessage, e);
			logger.exiting(CLASSNAME, "run", errorStatus);
			return errorStatus;
		} finally
		{
			monitor.done();
			jobRunning = false;
		}
	}

	/**
	 * Schedules the job for the remainder of the update interval, or 3 minutes from now if the
	 * interval has already elapsed.
	 */
	public void defaultSchedule()
	{
		// Counts this job only if it is already scheduled. Any match beyond this job itself means
		// some other instance exists.
		if (Job.getJobManager().find(this).length > (this.getState() == Job.NONE ? 0 : 1))
		{
			logger.logp(Level.FINEST, CLASSNAME, "defaultSchedule", "UpdateAllAppsJob already exists; not scheduling a new one.");
			return;
		}
		
		// Is the job scheduled or running already.
		if (this.getState() == Job.SLEEPING || this.getState() == Job.WAITING)
		{
			logger.logp(Level.FINEST, CLASSNAME, "defaultSchedule", "UpdateAllAppsJob already waiting/sleeping; not scheduling it again.");
		}
		else
		{
			Date now = new Date();
			// Both values read as 0 when unset. A never-run job therefore sees a huge elapsed
			// time, and a zero interval always falls through to the 3-minute branch.
			long lastTime = store.getLong(LAST_RUN_TIME);
			Date lastUpdate = new Date(lastTime);
			long interval = store.getLong(UPDATE_INTERVAL);
			// This is the time elapsed since the last update. Example: interval 86,400,000 and
			// last run 36,000,000 ms ago gives a delay of 50,400,000 ms (14 h). A last-run time in
			// the future gives a non-positive value and the 3-minute delay.
			long timeToNext = now.getTime() - lastUpdate.getTime();

			if (timeToNext > 0 && timeToNext < interval)
			{
				if (logger.isLoggable(Level.FINEST))
				{
					logger.logp(Level.FINEST, CLASSNAME, "defaultSchedule", "Scheduling UpdateAllAppsJob CAI job for " + (interval - timeToNext) + " milliseconds.");
				}
				schedule(interval - timeToNext);
			}
			else
			{
				if (logger.isLoggable(Level.FINEST))
				{
					// Run the update 3 minutes from now instead of instantly.
					logger.logp(Level.FINEST, CLASSNAME, "defaultSchedule", "Scheduling UpdateAllAppsJob CAI job for 180000 milliseconds.");
				}
				// 180,000 ms is 3 minutes.
				schedule(180000);
			}
		}
	}
}
