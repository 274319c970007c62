package com.ibm.rcp.portal.app.internal.loader.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

/**
 * Helpers for the progress monitors handed to the loader.
 */
public class MonitorUtils {

	/**
	 * @return the monitor, or a new NullProgressMonitor when it is null
	 */
	public static IProgressMonitor defaultIfNecessary(IProgressMonitor monitor) {
		return monitor != null ? monitor : new NullProgressMonitor();
	}

	/**
	 * @throws OperationCanceledException when the monitor has been canceled
	 */
	public static void checkForCanceled(IProgressMonitor monitor) {
		if (monitor != null && monitor.isCanceled()) {
			throw new OperationCanceledException();
		}
	}
}
