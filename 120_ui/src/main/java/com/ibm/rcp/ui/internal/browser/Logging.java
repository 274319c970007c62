package com.ibm.rcp.ui.internal.browser;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * INTERNAL
 * Logs the browser's messages to the logger of the caller's package.
 */
public class Logging {

	private Logging() {
	}

	public static void logp(Level level, String packageName, String className, String methodName, String message) {
		Logger.getLogger(packageName).logp(level, className, methodName, message);
	}

	/**
	 * @param params the values of the message's {0}, {1}, ... placeholders
	 */
	public static void logp(Level level, String packageName, String className, String methodName, String message,
			Object[] params) {
		Logger.getLogger(packageName).logp(level, className, methodName, message, params);
	}

	public static void logp(Level level, String packageName, String className, String methodName, String message,
			Throwable thrown) {
		Logger.getLogger(packageName).logp(level, className, methodName, message, thrown);
	}
}
