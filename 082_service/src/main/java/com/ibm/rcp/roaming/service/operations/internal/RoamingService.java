package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.interfaces.IRoamingService;
import com.ibm.rcp.roaming.service.jobs.RegisterShutdownMonitorJob;
import com.ibm.rcp.roaming.service.jobs.RoamingRuntimeCollectJob;
import com.ibm.rcp.roaming.service.jobs.RoamingServiceShutdownJob;
import com.ibm.rcp.roaming.service.jobs.RoamingServiceStartupJob;
import com.ibm.rcp.roaming.service.operations.BaseRoamingJobListener;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;
import com.ibm.rcp.roaming.service.operations.util.PrefsUtils;

import java.util.logging.Level;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.PerformanceStats;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

/**
 * The implementation of the IRoamingService.
 */
public class RoamingService implements IRoamingService {

	/**
	 * One listener instance is both registered through the job at startup and removed at shutdown.
	 * Removal only works if the same object is passed both times.
	 */
	private IWorkbenchListener _shutdownMonitor = new ShutdownMonitor();

	/**
	 * Replaced each time the matching job is created, so each field holds the listener of the most
	 * recent job.
	 */
	private IJobChangeListener _startupJobListener = null;
	private IJobChangeListener _shutdownJobListener = null;

	private final static String CLASS_NAME = RoamingService.class.getName();

	// logging helper
	private static LoggingHelper _loggingHelper = null;

	/**
	 * Retrieve a logger.
	 * 
	 * @return the logger for the class
	 */
	protected LoggingHelper getLogger() {

		// Created on first use and shared by all instances through the static field.
		if (_loggingHelper == null) {
			_loggingHelper = new LoggingHelper(RoamingService.class.getPackage().getName());

		}

		return _loggingHelper;

	}

	/**
	 * Removes the shutdown monitor from the current workbench.
	 * 
	 */
	private void removeShutdownMonitor() {
		// Removes the same `_shutdownMonitor` instance that `addShutdownMonitor` handed to its
		// registration job.
		IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench != null) {
			workbench.removeWorkbenchListener(_shutdownMonitor);
			if (getLogger().isLoggable(Level.FINEST))
				getLogger().logFinest(CLASS_NAME, "removeShutdownMonitor", //$NON-NLS-1$
						"Removed shutdown monitor ", null); //$NON-NLS-1$	
		}

	}

	/**
	 * Schedules a job that collects roaming data at runtime.
	 */
	public void doRuntimeCollect() {
		// Scheduling returns at once and the job runs later. Any exception from creating or
		// scheduling it is only logged, so the caller never sees a failure.
		try {
			getLogger().logTraceEnter(CLASS_NAME, "doRuntimeCollect"); //$NON-NLS-1$
			Job job = new RoamingRuntimeCollectJob();
			job.schedule();
		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME, "doRuntimeCollect", ex); //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "doRuntimeCollect"); //$NON-NLS-1$
		}
	}

	/**
	 * Schedules a job that adds the shutdown monitor to the current workbench.
	 * 
	 */
	private void addShutdownMonitor() {

		// Registration happens in a scheduled job rather than on the calling thread, so the
		// listener may not be registered yet when this method returns.
		try {

			getLogger().logTraceEnter(CLASS_NAME, "addShutdownMonitor"); //$NON-NLS-1$

			RegisterShutdownMonitorJob job = new RegisterShutdownMonitorJob(
					_shutdownMonitor);
			job.schedule();

			if (getLogger().isLoggable(Level.FINEST))
				getLogger().logFinest(CLASS_NAME, "addShutdownMonitor", //$NON-NLS-1$
						"Scheduled a Job to add shutdown monitor ", null); //$NON-NLS-1$

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "addShutdownMonitor", e); //$NON-NLS-1$

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "addShutdownMonitor"); //$NON-NLS-1$
		}

	}

	/**
	 * @see IRoamingService.initService();
	 */
	public void initService() {
		try {

			getLogger().logTraceEnter(CLASS_NAME, "initService"); //$NON-NLS-1$

			// register listener
			registerPrefsChangeListener();

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "initService", e); //$NON-NLS-1$

		} finally {
			getLogger().logTraceExit(CLASS_NAME, "initService"); //$NON-NLS-1$
		}
	}

	/**
	 * @see IRoamingService.doRoamingStartup()
	 */
	public void doRoamingStartup() {
		// Stays null unless `PerformanceStats.ENABLED`. The later `endRun` checks the same flag.
		// If an exception is thrown first, `endRun` is skipped.
		PerformanceStats roamingPerfStats = null;
		boolean roamingVeto = false;
		try {

			if (PerformanceStats.ENABLED) {
				roamingPerfStats = PerformanceStats.getStats(CLASS_NAME + "/doRoamingStartup", this);//$NON-NLS-1$
				roamingPerfStats.startRun();
			}

			getLogger().logTraceEnter(CLASS_NAME, "doRoamingStartup"); //$NON-NLS-1$

			// initialize all Roaming Life Cycle Providers
			OperationManager.getOperationManager().processInitializeLifeCycleProviders();

			// check with veto providers (startup command) to see if we should process
			// roaming work
			roamingVeto = OperationManager.getOperationManager().processRoamingVeto(
					9, new NullProgressMonitor());
			// After this inversion, true means skip the startup work. The shutdown path uses the
			// raw result, where false means skip.
			roamingVeto = !roamingVeto;

			// Only life-cycle initialization and the veto check have run here. The shutdown
			// monitor is still added below.
			if (roamingVeto) {

				if (getLogger().isLoggable(Level.FINEST)) {
					getLogger().logFinest(CLASS_NAME,
							"doRoamingStartup", //$NON-NLS-1$
							"User is not roaming, skipping startup processing", null); //$NON-NLS-1$
				}
			} else {

				// call any pre-startup life cycle providers
				OperationManager.getOperationManager().processPreStartupLifeCycleProviders();

				// do the roaming startup work
				createAndScheduleRoamingStatupJob();

				// make any post startup life cycle provider calls
				OperationManager.getOperationManager().processPostStartupLifeCycleProviders();
			}

			// Add shutdown monitor regardless if user is roaming or not.
			addShutdownMonitor();

			// `roamingPerfStats` is non-null here only because the same flag guarded its creation.
			if (PerformanceStats.ENABLED) {
				roamingPerfStats.endRun();
			}

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "doRoamingStartup", e); //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "doRoamingStartup"); //$NON-NLS-1$
		}

	}

	/**
	 * Creates a job for the roaming shutdown processing.
	 */
	private void createAndScheduleRoamingShutdownJob() {
		try {
			getLogger().logTraceEnter(CLASS_NAME, "createAndScheduleRoamingShutdownJob"); //$NON-NLS-1$

			// The listener is kept in a field but is never removed from the job.
			Job job = new RoamingServiceShutdownJob();
			_shutdownJobListener = new BaseRoamingJobListener();
			job.addJobChangeListener(_shutdownJobListener);

			job.schedule();
			// Blocks until the shutdown job finishes, so the post-shutdown providers run only
			// after it. An interrupt is caught below, and the caller then goes on to the
			// post-shutdown providers.
			job.join();

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createAndScheduleRoamingShutdownJob", e); //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "createAndScheduleRoamingShutdownJob"); //$NON-NLS-1$
		}
	}

	/**
	 * Creates a job for the roaming startup processing.
	 */
	private void createAndScheduleRoamingStatupJob() {
		try {
			getLogger().logTraceEnter(CLASS_NAME, "createAndScheduleRoaminStatupJob"); //$NON-NLS-1$

			// The job's result is not checked, so "Roaming startup is complete" is logged even if
			// the job failed.
			Job job = new RoamingServiceStartupJob();
			_startupJobListener = new BaseRoamingJobListener();
			job.addJobChangeListener(_startupJobListener);

			job.schedule();
			// Blocks the caller until the startup job ends, so the post-startup providers run
			// after the roaming work.
			job.join();

			getLogger().logInfo(CLASS_NAME, "createAndScheduleRoaminStatupJob", //$NON-NLS-1$
					"Roaming startup is complete", null); //$NON-NLS-1$

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "createAndScheduleRoaminStatupJob", e); //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "createAndScheduleRoaminStatupJob"); //$NON-NLS-1$
		}

	}

	/**
	 * @see IRoamingService.doRoamingShutdown()
	 */
	public void doRoamingShutdown() {
		PerformanceStats roamingPerfStats = null;
		boolean roamingVeto = false;
		try {
			if (PerformanceStats.ENABLED) {
				roamingPerfStats = PerformanceStats.getStats(CLASS_NAME + "/doRoamingShutdown", this);//$NON-NLS-1$
				roamingPerfStats.startRun();
			}

			getLogger().logTraceEnter(CLASS_NAME, "doRoamingShutdown"); //$NON-NLS-1$

			// check with veto providers (shutdown command) to see if we should process
			// roaming work
			roamingVeto = OperationManager.getOperationManager().processRoamingVeto(
					-1, new NullProgressMonitor());

			// Used without inversion here: false from the veto check means the user is not
			// roaming.
			if (!roamingVeto) {

				if (getLogger().isLoggable(Level.FINEST)) {
					getLogger().logFinest(CLASS_NAME,
							"doRoamingShutdown", //$NON-NLS-1$
							"User is not roaming, skipping shutdown processing", null); //$NON-NLS-1$
				}

			} else {
				// call any pre-shutdown life cycle providers
				OperationManager.getOperationManager().processPreShutdownLifeCycleProviders();

				// do the roaming shutdown work
				createAndScheduleRoamingShutdownJob();

				// make any post shutdown life cycle provider calls
				OperationManager.getOperationManager().processPostShutdownLifeCycleProviders();

			}

			// Runs whether or not roaming shutdown work was done, mirroring startup, which adds
			// the monitor in both cases.
			removeShutdownMonitor();

			if (getLogger().isLoggable(Level.INFO)) {
				getLogger().logInfo(CLASS_NAME, "doRoamingShutdown", //$NON-NLS-1$
						"Roaming shutdown is complete", null); //$NON-NLS-1$
			}

			if (PerformanceStats.ENABLED) {

				roamingPerfStats.endRun();
			}

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "doRoamingShutdown", e); //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "doRoamingShutdown"); //$NON-NLS-1$
		}

	}

	/**
	 * 
	 * Handles a preference change event for DO_RUNTIME_COLLECT and IS_ROAMING_USER
	 * 
	 * @param event
	 */
	private void handlePreferenceChangeEvent(IEclipsePreferences.PreferenceChangeEvent event) {
		// Only `IS_ROAMING_USER` and `DO_RUNTIME_COLLECT` are acted on. Any other key is ignored.
		// A null key, or a value that is not a String, throws, and that exception is only logged.
		String oldValue = null;
		String newValue = null;
		String key = null;
		boolean runtimeSetting = false;

		try {

			getLogger().logTraceEnter(CLASS_NAME, "handlePreferenceChangeEvent"); //$NON-NLS-1$

			key = event.getKey();

			// `IS_ROAMING_USER` changes are only logged; they start no work.
			if (key.compareTo("IS_ROAMING_USER") == 0) { //$NON-NLS-1$
				oldValue = (String) event.getOldValue();
				newValue = (String) event.getNewValue();

				if (getLogger().isLoggable(Level.FINEST))
					getLogger().logFinest(CLASS_NAME, "handlePreferenceChangeEvent", //$NON-NLS-1$
							"IS_ROAMING_USER setting is switched from {0} to {1} ", //$NON-NLS-1$
							new Object[] { oldValue, newValue });

			} else if (key.compareTo("DO_RUNTIME_COLLECT") == 0) { //$NON-NLS-1$

				oldValue = (String) event.getOldValue();
				newValue = (String) event.getNewValue();

				// Acts only when the key is first set, meaning there was no old value. Later
				// changes and removals are ignored.
				if ((newValue != null) && (oldValue == null)) {
					// do it for 1st time only
					runtimeSetting = Boolean.valueOf(newValue).booleanValue();
					// `Boolean.valueOf` is true only for "true", ignoring case. Any other text,
					// such as "yes", starts no collection.
					if (runtimeSetting) {
						if (getLogger().isLoggable(Level.FINEST))
							getLogger().logFinest(
									CLASS_NAME,
									"handlePreferenceChangeEvent", //$NON-NLS-1$
									"{0} setting is switched from {1} to {2} ", //$NON-NLS-1$
									new Object[] { "DO_RUNTIME_COLLECT", //$NON-NLS-1$
											oldValue, newValue });

						doRuntimeCollect();
					}

				}
			}

		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, "handlePreferenceChangeEvent", e); //$NON-NLS-1$
		} finally {
			getLogger().logTraceExit(CLASS_NAME, "handlePreferenceChangeEvent"); //$NON-NLS-1$
		}

	}

	/**
	 * Register a IPreferenceChangeListener with a preference change event.
	 * 
	 */
	private void registerPrefsChangeListener() {
		// Holds the same value as `CLASS_NAME`.
		final String CLASS_NAME_LOCAL = RoamingService.class.getName();
		final String METHOD_NAME = "registerPrefsChangeListener"; //$NON-NLS-1$
		IEclipsePreferences.IPreferenceChangeListener roamingChangeListener = null;
		IEclipsePreferences roamingPrefsNode = null;

		try {
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);

			// If the node lookup yields null, the exception is logged, no listener is registered,
			// and `initService` still completes normally.
			roamingPrefsNode = PrefsUtils.getRoamingPreferencesNode();
			// The listener is not kept in a field, so it can never be removed from the node. It
			// keeps this service reachable for as long as the node is.
			roamingChangeListener = new IEclipsePreferences.IPreferenceChangeListener() {
				public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {

					handlePreferenceChangeEvent(event);

				}
			};

			roamingPrefsNode.addPreferenceChangeListener(roamingChangeListener);

			return;

		} catch (Exception ex) {
			getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, ex);

			return;
		} finally {
			getLogger().logTraceExit(CLASS_NAME_LOCAL, METHOD_NAME);
		}

	}
}
