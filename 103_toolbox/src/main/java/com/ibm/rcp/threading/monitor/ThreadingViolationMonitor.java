package com.ibm.rcp.threading.monitor;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Display;

/**
 * Reports code that blocks the UI thread: a call made before blocking work (network I/O) is
 * logged, with its stack, when it runs on a display thread.
 */
public class ThreadingViolationMonitor {

	private static final Logger logger = Logger.getLogger(ThreadingViolationMonitor.class.getPackage().getName());

	private static ThreadingViolationMonitor instance;

	public static synchronized ThreadingViolationMonitor getInstance() {
		if (instance == null) {
			instance = new ThreadingViolationMonitor();
		}
		return instance;
	}

	private ThreadingViolationMonitor() {
	}

	/**
	 * @param blocking true when the caller is about to block (e.g. read from the network)
	 */
	public void checkUIThreadAccess(boolean blocking) {
		if (blocking && Display.getCurrent() != null && logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, "Blocking operation on the UI thread " + Thread.currentThread().getName(), //$NON-NLS-1$
					new Throwable());
		}
	}
}
