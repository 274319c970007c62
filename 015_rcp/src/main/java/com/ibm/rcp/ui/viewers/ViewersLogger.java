package com.ibm.rcp.ui.viewers;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides a central class for obtaining the viewers plug-in logger.
 * Viewers wishing to use the viewers logger may use <code>ViewersLogger.get()</code> to obtain
 * the loggger and provide their own level checking for outputting log messages, or they may use  
 * the convenience methods provided.
 */
public class ViewersLogger {

    private static final String PKG =  ViewersLogger.class.getPackage().getName();
	/**
	 * The bundle name is the package plus its last segment, for example "com.ibm.rcp.ui.viewers"
	 * becomes "com.ibm.rcp.ui.viewers.viewers".
	 */
	private static final String LOG_RESOURCE_BUNDLE = PKG + "." + PKG.substring(PKG.lastIndexOf('.')+1);

	private ViewersLogger() {}

    /**
     * Logger.getLogger throws MissingResourceException if that bundle cannot be found, which fails
     * class initialization.
     */
    private static Logger _logger = Logger.getLogger(PKG, LOG_RESOURCE_BUNDLE);
	
    /**
     * Provides access to the viewer logger plug-in.
     * @return Logger
     */
	public static final Logger get() { return _logger; }
	
	/**
	 * Logs an array of messages.  The strings should only be externalized strings as we will not call the 
	 * translation on them.
	 * @param level level to check
	 * @param translationKeys keys
	 * @param clazz class whose name is logged
	 */
	public static void log(Class clazz, Level level, String[] translationKeys) {
		// The level is checked first so the joined text is built only when it will be logged.
		if (_logger.isLoggable(level)) {
			StringBuffer st = new StringBuffer();
			// Keys are joined with ", ", for example {"a", "b"} becomes "a, b". An empty array
			// gives an empty string and a null array throws.
			for (int i = 0; i < translationKeys.length; i++) {
				if (i > 0)
					st.append(", ");
				st.append(translationKeys[i]);
			}
			// This resolves to log(Level, String, Object): the class name is the message and the
			// joined keys are its single parameter.
			_logger.log(level, clazz.getName(), st);
		}
	}
	
	/**
	 * Logs <code>message</code> if current log policy allows logging at input <code>level</code>
	 * @param level level
	 * @param message message
	 * @param clazz class whose name is logged
	 */
	public static void log(Class clazz, Level level, String message) {
		if (_logger.isLoggable(level)) {
			_logger.log(level, clazz.getName(), message);
		}
	}

	/**
	 * Logs <code>message</code> and <code>input</code> if current log policy allows logging at input <code>level</code>
	 * @param level level
	 * @param message message
	 * @param input input
	 * @param clazz class whose name is logged
	 */
	public static void log(Class clazz, Level level, String message, String input) {
		if (_logger.isLoggable(level)) {
			_logger.log(level, clazz.getName(), message + ", " + input); //$NON-NLS-1$
		}
	}
	/**
	 * Logs <code>message</code> and <code>input</code> if current log policy allows logging at input <code>level</code>
	 * @param level level
	 * @param message message
	 * @param input input
	 * @param clazz class whose name is logged
	 */
	public static void log(Class clazz, Level level, String message, int input) {
		if (_logger.isLoggable(level)) {
			// No separator is added here, so "count" and 5 give "count5", unlike the String
			// overload, which inserts ", ".
			_logger.log(level, clazz.getName(), message + input);
		}
	}

}
