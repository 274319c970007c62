/*
 * Watches workbench shutdown: before shutdown it always lets the workbench close, and after
 * shutdown it asks the RoamingServiceFactory instance to shut roaming down. Any exception is
 * logged rather than passed on, and method exit is traced even on failure.
 */
package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.operations.internal.logging.LoggingHelper;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;

/**
 * Eclipse specific shutdown listener.
 * 
 */
public class ShutdownMonitor implements IWorkbenchListener {
	private static final String CLASS_NAME = ShutdownMonitor.class.getName();

	private static LoggingHelper _loggingHelper = null;

	private LoggingHelper getLogger() {
		// Created on first use and then shared by every instance, since the field is static.
		if (_loggingHelper == null)
			_loggingHelper = new LoggingHelper(ShutdownMonitor.class.getPackage().getName());
		return _loggingHelper;
	}

	/**
	 * Post shutdown - stop roaming service.
	 * 
	 * @see org.eclipse.ui.IWorkbenchListener#postShutdown(org.eclipse.ui.IWorkbench)
	 */
	public void postShutdown(IWorkbench workbench) {
		final String METHOD_NAME = "postShutdown";

		try {
			getLogger().logTraceEnter(CLASS_NAME, METHOD_NAME);
			RoamingServiceFactory.getInstance().doRoamingShutdown();
		} catch (Exception e) {
			getLogger().printStackTrace(CLASS_NAME, METHOD_NAME, e);
		} finally {
			getLogger().logTraceExit(CLASS_NAME, METHOD_NAME);
		}
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchListener#preShutdown(org.eclipse.ui.IWorkbench, boolean)
	 */
	public boolean preShutdown(IWorkbench workbench, boolean forced) {
		// Returning true never vetoes shutdown, whether or not it is forced.
		return true;
	}
}
