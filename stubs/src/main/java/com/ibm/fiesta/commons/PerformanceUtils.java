// Stand-in for the embedded gadget server ("Fiesta", com.ibm.fiesta.*), another product's bundle that no registry serves: only the members the program calls.
package com.ibm.fiesta.commons;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Timing of requests to the gadget server. */
public class PerformanceUtils {

	/**
	 * Logs how long a request took: a WARNING when it took longer than slowWarningMs, FINE
	 * otherwise.
	 */
	public static void profile(Logger logger, String target, long elapsedMs, long slowWarningMs, String className,
			String methodName) {
		if (elapsedMs > slowWarningMs) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.logp(Level.WARNING, className, methodName, "Slow response from {0}: {1} ms", //$NON-NLS-1$
						new Object[] { target, elapsedMs });
			}
		} else if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, className, methodName, "Response from {0}: {1} ms", //$NON-NLS-1$
					new Object[] { target, elapsedMs });
		}
	}
}
