package com.ibm.collaboration.realtime.application.workbenchlistener;

import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;

/**
 * Listens to the event of workbench shutdown
 * 
 *         Class to respond to pre and post shutdown of the workbench
 */
public enum WorkbenchListener implements IWorkbenchListener { 
	/**
	 * Singleton instance
	 */
	INSTANCE;
	/**
	 * Logger this class
	 */
	private static final Logger logger = Logger.getLogger(WorkbenchListener.class.getName());
	/**
	 * The job family to be cancelled during workbench shutdown
	 */
	public static final String JOB_FAMILY = "chathistoryjobs";
	
	/**
	 * @see org.eclipse.ui.IWorkbenchListener#postShutdown(org.eclipse.ui.IWorkbench)
	 */
	public void postShutdown(IWorkbench workbench) {
		// cancel chat store jobs during workbench shutdown
		Job.getJobManager().cancel(JOB_FAMILY);
		logger.info("Workbnech completed Shutdown");
	}
	/**
	 * @see org.eclipse.ui.IWorkbenchListener#preShutdown(org.eclipse.ui.IWorkbench, boolean)
	 */
	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		// The job family is cancelled here and again in postShutdown, which catches jobs scheduled
		// while the workbench was closing.
		logger.info("Workbnech Shuttingdown");
		// cancel chat store jobs during workbench shutdown
		Job.getJobManager().cancel(JOB_FAMILY);
		// Always true, so this listener never vetoes a shutdown, forced or not.
		return true;
	}
}
