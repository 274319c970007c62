package com.ibm.rcp.roaming.service.operations.internal.logging;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * Delegation helper class to provide convenient access to logging functions
 */
public class LoggingHelper {

	private String _packageName = null;
	private Logger _logger = null;

	/**
	 * Create a LoggingHelper instance with the specified package name
	 * 
	 * @param packageName the name of the package to be used by the logger (typically the same
	 *            package name of the class using the logger)
	 */
	public LoggingHelper(String packageName) {
		_packageName = packageName;
	}

	/**
	 * Gets the Logger instance that can be used to log debug information.
	 * 
	 * @return The Logger instance.
	 */
	synchronized private Logger getLogger() {
		if (_logger == null) {
			// A null package name falls back to this class's own package.
			if (_packageName == null)
				_packageName = LoggingHelper.class.getPackage().getName();
			// _logger must be assigned before overRideLoggingLevel runs. That method calls
			// getLogger() again, and with the field still null it would recurse.
			_logger = Logger.getLogger(_packageName);
			overRideLoggingLevel();
		}
		return _logger;
	}

	/**
	 * Method to set the logging level
	 * 
	 * @param level
	 */
	synchronized public void setLevel(Level level) {
		Logger logger = getLogger();
		logger.setLevel(level);
	}

	/**
	 * Set the logger Level to finest if it has been enabled in the default preferences.
	 */
	private void overRideLoggingLevel() {
		Logger logger = null;
		IEclipsePreferences node = null;
		try {
			node = getPreferencesNode("com.ibm.rcp.roaming.service");
			if (node != null && node.getBoolean("logging.finest", false)) {
				logger = getLogger();
				logger.setLevel(Level.FINEST);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * @param bundleName
	 * @return The default scope preferences node, or null if it could not be obtained.
	 */
	private IEclipsePreferences getPreferencesNode(String bundleName) {
		IEclipsePreferences retVal = null;
		IScopeContext context = null;

		try {
			context = new DefaultScope();
			retVal = context.getNode(bundleName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Logs the entry of a method at level FINER.
	 * 
	 * @param strClass is the name of the class.
	 * @param strMethod is the name of the method.
	 */
	synchronized public void logTraceEnter(String strClass, String strMethod) {
		// The level check comes first, so the parameter array is only built when FINER is enabled.
		// The method name fills {0} of the bundled entering text.
		if (getLogger().isLoggable(Level.FINER)) {
			Object[] objParams = { strMethod };
			getLogger().logp(Level.FINER, strClass, strMethod, LoggingMessages.finest_entering,
					objParams);
		}
	}

	/**
	 * Logs the exit of a method at level FINER.
	 * 
	 * @param strClass is the name of the class.
	 * @param strMethod is the name of the method.
	 */
	synchronized public void logTraceExit(String strClass, String strMethod) {
		// Mirrors logTraceEnter, using the bundled exiting text.
		if (getLogger().isLoggable(Level.FINER)) {
			Object[] objParams = { strMethod };
			getLogger().logp(Level.FINER, strClass, strMethod, LoggingMessages.finest_exiting,
					objParams);
		}
	}

	/**
	 * Logs a message at level FINEST.
	 * 
	 * @param strClass is the name of the class.
	 * @param strMethod is the name of the method
	 * @param message is the messasge to log. May contain {0}, {1}, etc, to be replaced by the
	 *            elements of messageParams.
	 * @param messageParams are substitution objects to make up the entire message.
	 */
	public void logFinest(String strClass, String strMethod, String message, Object[] messageParams) {
		logFinest(strClass, strMethod, message, messageParams, null);
	}

	/**
	 * Logs a message at level FINEST.
	 * 
	 * @param strClass is the name of the class.
	 * @param strMethod is the name of the method
	 * @param message is the messasge to log. May contain {0}, {1}, etc, to be replaced by the
	 *            elements of messageParams.
	 * @param messageParams are substitution objects to make up the entire message.
	 * @param t is the throwable.
	 */
	synchronized public void logFinest(String strClass, String strMethod, String message,
			Object[] messageParams, Throwable t) {
		String msg = null;
		try {
			// Formatting and logging failures are reported at SEVERE under class "LogHelper" and
			// are not rethrown.
			if (getLogger().isLoggable(Level.FINEST)) {
				// Replace the keys with the respective params.
				msg = buildMessage(message, messageParams);
				if (t != null)
					getLogger().logp(Level.FINEST, strClass, strMethod, msg, t);
				else
					getLogger().logp(Level.FINEST, strClass, strMethod, msg);
			}
		} catch (Exception ex) {
			printStackTrace("LogHelper", "logFinest", ex);
		}
	}

	public boolean isLoggable(Level level) {
		return getLogger().isLoggable(level);
	}

	/**
	 * Logs an error at level SEVERE.
	 * 
	 * @param strClass is the name of the class.
	 * @param strMethod is the name of the method
	 * @param message is the messasge to log. May contain {0}, {1}, etc, to be replaced by the
	 *            elements of messageParams.
	 * @param messageParams are substitution objects to make up the entire message.
	 */
	synchronized public void logError(String strClass, String strMethod, String message,
			Object[] messageParams) {
		logError(strClass, strMethod, message, messageParams, null);
	}

	/**
	 * Logs an error at level SEVERE.
	 * 
	 * @param strClass is the name of the class.
	 * @param strMethod is the name of the method
	 * @param message is the messasge to log. May contain {0}, {1}, etc, to be replaced by the
	 *            elements of messageParams.
	 * @param messageParams are substitution objects to make up the entire message.
	 * @param t is the throwable.
	 */
	synchronized public void logError(String strClass, String strMethod, String message,
			Object[] messageParams, Throwable t) {
		String msg = null;
		try {
			if (getLogger().isLoggable(Level.SEVERE)) {
				// Replace the keys with the respective params.
				msg = buildMessage(message, messageParams);
				if (t != null)
					getLogger().logp(Level.SEVERE, strClass, strMethod, msg, t);
				else
					getLogger().logp(Level.SEVERE, strClass, strMethod, msg);
			}
		} catch (Exception ex) {
			printStackTrace("LogHelper", "logError", ex);
		}
	}

	/**
	 * Not synchronized and not guarded. It always logs at SEVERE with the bundled caught-exception
	 * text and the throwable attached.
	 */
	public void printStackTrace(String strClass, String strMethod, Throwable t) {
		getLogger().logp(Level.SEVERE, strClass, strMethod, LoggingMessages.error_exception_caught,
				t);
	}

	/**
	 * @param strClass is the name of the class.
	 * @param strMethod is the name of the method
	 * @param message is the messasge to log. May contain {0}, {1}, etc, to be replaced by the
	 *            elements of messageParams.
	 * @param messageParams are substitution objects to make up the entire message.
	 * @param t is the throwable.
	 */
	synchronized public void logWarning(String strClass, String strMethod, String message,
			Object[] messageParams, Throwable t) {
		String msg = null;
		try {
			if (getLogger().isLoggable(Level.WARNING)) {
				// Replace the keys with the respective params.
				msg = buildMessage(message, messageParams);
				if (t != null)
					getLogger().logp(Level.WARNING, strClass, strMethod, msg, t);
				else
					getLogger().logp(Level.WARNING, strClass, strMethod, msg);
			}
		} catch (Exception ex) {
			printStackTrace("LogHelper", "logWarning", ex);
		}
	}

	public void logInfo(String strClass, String strMethod, String message, Object[] messageParams) {
		logInfo(strClass, strMethod, message, messageParams, null);
	}

	public synchronized void logInfo(String strClass, String strMethod, String message,
			Object[] messageParams, Throwable t) {
		String msg = null;
		try {
			if (getLogger().isLoggable(Level.INFO)) {
				// Replace the keys with the respective params.
				msg = buildMessage(message, messageParams);
				if (t != null)
					getLogger().logp(Level.INFO, strClass, strMethod, msg, t);
				else
					getLogger().logp(Level.INFO, strClass, strMethod, msg);
			}
		} catch (Exception ex) {
			printStackTrace("LogHelper", "logInfo", ex);
		}
	}

	public synchronized void logAndThrowError(String strClass, String strMethod, Throwable t)
			throws Exception {
		String message = null;
		// If t is null, nothing is logged or thrown and the method just returns. Without a
		// localized message, the string form of t is used.
		if (t != null) {
			// With null params the message is used verbatim. The new Exception keeps t as its
			// cause.
			message = buildMessage(t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString(), null);
			logError(strClass, strMethod, message, null, t);
			Exception exception = new Exception(message);
			exception.initCause(t);
			throw exception;
		}
	}

	/**
	 * Always throws, after logging the message at SEVERE.
	 */
	public synchronized void logAndThrowError(String strClass, String strMethod, String message)
			throws Exception {
		message = buildMessage(message, null);
		logError(strClass, strMethod, message, null);
		throw new Exception(message);
	}

	public synchronized void logAndThrowError(String strClass, String strMethod, String message,
			Object[] params) throws Exception {
		message = buildMessage(message, params);
		logError(strClass, strMethod, message, null);
		throw new Exception(message);
	}

	/**
	 * Return a string formatted with the passed message and argument.
	 * 
	 * @param message is the message to format.
	 * @param params is the substitution objects to make up the entire message.
	 * @return the formatted message, or the unformatted message if formatting fails.
	 */
	private String buildMessage(String message, Object[] params) {
		String value = null;
		MessageFormat fmt = null;

		try {
			// Without params, braces and apostrophes are left untouched. With params,
			// MessageFormat rules apply, for example "New level = {0}" with {"4"} gives "New level
			// = 4".
			if (params == null) {
				value = message;
			} else {
				fmt = new MessageFormat(message);
				value = fmt.format(params);
				if (value == null)
					value = message;
			}
		} catch (Exception exc) {
			value = message;
		}
		return value;
	}
}
