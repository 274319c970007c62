package com.ibm.rcp.core.internal.pd.manager;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Bundle activator for the problem determination manager feature of the framework.
 * The start method sets up a scheduled job that manages problem determination files 
 * such as ISA files. The job first runs 5 minutes after start and then reschedules itself.
 *
 */
public class Activator implements BundleActivator {
    
    PDManagerJob job = null;

    private static final String CLAZZ_NAME = Activator.class.getName();
    private static final String PKG = Activator.class.getPackage().getName();
    private static Logger _logger = Logger.getLogger(PKG);

	@Override
	public void start(BundleContext context) throws Exception {
		
		_logger.entering(CLAZZ_NAME, "start");
		// A new job is created on every start; stop cancels it and clears the reference.
		job = new PDManagerJob();
		// The Eclipse Jobs framework hides system jobs from the progress views.
		job.setSystem(true);
		_logger.logp(Level.FINE, CLAZZ_NAME, "start", 
				"Scheduling the PDManagerJob for problem determination artifact management.");
		// 1000L * 5 * 60 = 300,000 ms; after the first run the job reschedules itself.
		job.schedule(1000L * 5 * 60); // wait 5 minutes to kick it off the first time
		_logger.exiting(CLAZZ_NAME, "start");

	}

	@Override
	public void stop(BundleContext context) throws Exception {

		_logger.entering(CLAZZ_NAME, "stop");
		_logger.logp(Level.FINE, CLAZZ_NAME, "stop", 
				"Cancelling the PDManagerJob for problem determination artifact management.");
		// Removes the pending scheduled run of the job.
		job.cancel();
		job = null;
		_logger.exiting(CLAZZ_NAME, "stop");
	}

}
