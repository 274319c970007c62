package com.ibm.rcp.core.internal.logger;

import com.ibm.rcp.core.internal.script.ScriptCommandProvider;
import com.ibm.rcp.core.internal.vm.DumpCommandProvider;

import java.util.logging.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * OSGi comptible plug-in that handles Log Redirections
 * This plug-in routes OSGi log service entries into Java logging
 * and registers console commands.
 * Monitors the OSGi Core LogService for entries to log
 * 
 */
public class LogRedirectorBundle implements BundleActivator
{

	// just get the package and define the logger for OSGi redirector.
	private final static String PKG = OSGiLogRedirector.class.getPackage().getName();
	private LogRedirector osgiLogRedirector = null;
	private Logger logger = null;
	private ServiceRegistration loggerCommandRegistration;
	private ServiceRegistration dumpCommandRegistration;
	private ServiceRegistration scriptCommandRegistration;

	public LogRedirectorBundle()
	{
		// Created once here, so start and stop always act on the same redirector.
		osgiLogRedirector = new OSGiLogRedirector();
	}

	/**
	 * Intialize logger
	 */
	private void getLogger()
	{
		// The logger is looked up only on the first call; later calls keep it.
		if (logger == null) {
			logger = Logger.getLogger(PKG);
			if ( logger == null )
			{
			   System.err.println(LogRedirectorBundle.class.getName()
               + ".getLogger(): ERROR : Unable to retrieve Logger for pkg: "
               + PKG);
			}
		}
	}

	/**
	 * Register the logging command and prepare for logging.
	 * 
	 * @param context
	 */
	public void start(BundleContext context)
			throws Exception
	{

		// register in Console that now we provide a logger for it..
		loggerCommandRegistration = context.registerService(CommandProvider.class.getName(),
				new LoggingCommandProvider(context), null);
		// register in Console that now we provide dump command
		dumpCommandRegistration = context.registerService(CommandProvider.class.getName(),
				new DumpCommandProvider(context), null);
		// register in Console that now we provide script command
		scriptCommandRegistration = context.registerService(CommandProvider.class.getName(),
				new ScriptCommandProvider(context), null);
		// here we retrieve logger.
		getLogger();
		Status metricsEntry = new Status(IStatus.OK, "com.ibm.rcp.core.logger", "Initializing Log and Trace File");
		Platform.getLog(context.getBundle()).log(metricsEntry);
		// The redirector starts last, after the console commands and the initial platform log
		// entry.
		osgiLogRedirector.start(context);
	}

	/**
	 * Clean resources and finish logging.
	 * 
	 * @param context
	 */
	public void stop(BundleContext context)
			throws Exception
	{
		// The redirector started last in start is stopped first here.
		osgiLogRedirector.stop(context);
		// Assumes start completed, since the three registrations are assigned only there.
		loggerCommandRegistration.unregister();
		dumpCommandRegistration.unregister();
		scriptCommandRegistration.unregister();
		// flush the 2 streams those may have buffered data.
		System.err.flush();
		// Flushes output that may still sit in either stream's buffer.
		System.out.flush();
	}

}
