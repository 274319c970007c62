package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.jobs.StartLevelChangeJob;
import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import java.util.logging.Level;

import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;

/**
 * 
 * The StartLevelListener is a listener that gets call every time the OSGi framework reports that
 * there is a new start level. A Job is instantiated and scheduled to handle the new start level.
 * 
 */
public class StartLevelListener implements FrameworkListener {

	private final String CLAZZ = StartLevelListener.class.getName();

	private LoggingHelper loggingHelper = new LoggingHelper(StartLevelListener.class.getPackage()
			.getName());

	/**
	 * @see FrameworkListener#frameworkEvent(FrameworkEvent)
	 */
	public void frameworkEvent(FrameworkEvent event) {
		final String METHOD = "frameworkEvent"; //$NON-NLS-1$
		try {
			// The new level is read from the StartLevel service, not from the event. If that
			// lookup fails it yields 0, and a job is still scheduled with 0.
			if (FrameworkEvent.STARTLEVEL_CHANGED == event.getType()) {
				loggingHelper.logTraceEnter(CLAZZ, METHOD);
				if (event.getType() == FrameworkEvent.STARTLEVEL_CHANGED) {
					int newLevel = StartLevelServiceWrapper.getCurrentStartLeveL();
					if (loggingHelper.isLoggable(Level.FINEST)) {
						Object[] list = { Integer.toString(newLevel) };
						loggingHelper.logFinest(CLAZZ, METHOD, "New level = {0}", list); //$NON-NLS-1$ 
					}
					createAndScheduleStartLevelChangeJob(newLevel);
				}
			}
		} catch (Exception e) {
			// Exceptions are logged and never rethrown into the framework's listener dispatch.
			loggingHelper.printStackTrace(CLAZZ, METHOD, e);
		} finally {
			loggingHelper.logTraceExit(CLAZZ, METHOD);
		}
	}

	/**
	 * Instantiate and schedule a StartLevelChangeJob for the new start level.
	 */
	private void createAndScheduleStartLevelChangeJob(int newLevel) {
		final String METHOD = "createAndSheduleStartLevelChangeJob"; //$NON-NLS-1$
		try {
			loggingHelper.logTraceEnter(CLAZZ, METHOD);
			// The handling runs in a scheduled Job, not on the thread that delivers the framework
			// event.
			StartLevelChangeJob startLevelChangeJob = new StartLevelChangeJob(newLevel);
			startLevelChangeJob.schedule();
		} catch (Exception ex) {
			loggingHelper.printStackTrace(CLAZZ, METHOD, ex);
		} finally {
			loggingHelper.logTraceExit(CLAZZ, METHOD);
		}
	}
}
