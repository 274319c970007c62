package com.ibm.rcp.core.internal.daemon;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class contains methods for getting and using the Logger.
 *
 */
public class Logging {

	// Debug logging is on when the launcher command line contains "-debug"
	private final static boolean debug = System
			.getProperty("eclipse.commands") != null
			&& System.getProperty("eclipse.commands")
					.indexOf("-debug") > -1;

	/**
	 * Retrieves a Logger for the specified package name. The package name is
	 * used as the Logger name.
	 * 
	 * @param pkgName A <code>String</code> containing the fully qualified
	 *            package name for which the Logger is being obtained.
	 * @return A <code>Logger</code> for the specified package.
	 */
	public static final Logger getLogger(String pkgName) {
		Logger retLogger = null;
		// A logger that already exists under this name with a different resource bundle makes this
		// call throw IllegalArgumentException.
		retLogger = Logger.getLogger(pkgName, "com.ibm.rcp.core.internal.daemon.messages");
		if (retLogger == null) {
			System.err
					.println(new StringBuffer(
							".getLogger(): ERROR : Unable to retrieve Logger for pkg: ")
							.append(pkgName).toString());
		} else if (getDebug()) {
			// The level is set on the shared named logger, so every holder of this name logs at
			// FINEST once debug is on.
			retLogger.setLevel(Level.FINEST);
		}
		return retLogger;
	}

	/**
	 * Logs an entry. The logged information is the specified values for
	 * level, sourceClass, sourceMethod, message and cause. The class name and
	 * method name specified are recorded
	 * 
	 * @param slogger A Logger
	 * @param level A logging level
	 * @param sclass The source class creating the entry
	 * @param sourceMethod The source method creating the entry
	 * @param msg The message being logged
	 * @param cause The cause of a thrown Exception
	 */
	public static void logp(Logger slogger, Level level,
			String sclass, String sourceMethod, String msg, Throwable cause) {
		// A null logger silently drops the entry instead of throwing.
		if (slogger != null && isLoggable(slogger, level))
			slogger.logp(level, sclass, sourceMethod, msg, cause);
	}

	/**
	 * Logs a FINE message. The logged information is the message.
	 * 
	 * @param slogger The logger.
	 * @param msg The message being logged.
	 */
	public static void fine(Logger slogger, String msg) {
		if (slogger != null && isLoggable(slogger, Level.FINE))
			slogger.fine(msg);
	}

	/**
	 * Logs a FINEST message. The logged information is the message.
	 * 
	 * @param slogger The logger.
	 * @param msg The message being logged.
	 */
	public static void finest(Logger slogger, String msg) {
		if (slogger != null && isLoggable(slogger, Level.FINEST))
			slogger.finest(msg);
	}

	/**
	 * Check if a message of the given level would actually be logged by this
	 * logger. This check is based on the Loggers effective level, which may be
	 * inherited from its parent.
	 * 
	 * @param slogger The logger.
	 * @param level The logging level
	 * @return A boolean indicating if the message is loggable.
	 */
	public static boolean isLoggable(Logger slogger, Level level) {
		// Null counts as not loggable, so callers can pass a missing logger.
		if (slogger != null) {
			return slogger.isLoggable(level);
		} else {
			return false;
		}
	}

	/**
	 * The flag is read once at class load, so changing eclipse.commands later has no effect.
	 */
	private static boolean getDebug() {
		return debug;
	}

}
