package com.ibm.rcp.core.internal.logger.boot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Formatter;
import java.util.logging.LogManager;

/**
 * This class starts and configures the underlying logging framework. This class should be referenced by any other necessary
 * bundle to configure the framework.
 */
public class LoggerConfig {

	/*
	 * The file path for the plugin (if necessary) This is used in the xsl hyper link to get at the css/js directory
	 */
	private static String loggerPluginPath = null;
	// The location of the folder where the LoggerConfig is going to write its logs and traces
	// This should have the workspace location within it ("{workspace}/logs" for example)
	private static File logDir = null;
	// Booleans identifying if user is using CBE log formatter
	private static boolean logCBE = false;
	private static boolean traceCBE = false;
	// Property keys and their defaults for the log and trace handlers
	private static final String LOG_SIZE_KEY = "com.ibm.rcp.core.internal.logger.boot.RCPLogHandler.size";
	private static final String TRACE_SIZE_KEY = "com.ibm.rcp.core.internal.logger.boot.RCPTraceHandler.size";
	private static final String SIZE_DEFAULT = "2485760";
	private static final int MINIMUM_SIZE = 100000;

	private static final String LOG_GENERATIONS_KEY = "com.ibm.rcp.core.internal.logger.boot.RCPLogHandler.count";
	private static final String TRACE_GENERATIONS_KEY = "com.ibm.rcp.core.internal.logger.boot.RCPTraceHandler.count";
	private static final String GENERATIONS_DEFAULT = "12";

	private static final String LOG_APPEND_KEY = "com.ibm.rcp.core.internal.logger.boot.RCPLogHandler.append";
	private static final String TRACE_APPEND_KEY = "com.ibm.rcp.core.internal.logger.boot.RCPTraceHandler.append";
	private static final String APPEND_DEFAULT = "false";

	private static final String LOG_PATTERN = "com.ibm.rcp.core.internal.logger.boot.RCPLogHandler.pattern";
	private static final String LOG_PATTERN_DEFAULT = "error-log-%g";
	private static final String TRACE_PATTERN = "com.ibm.rcp.core.internal.logger.boot.RCPTraceHandler.pattern";
	private static final String TRACE_PATTERN_DEFAULT = "trace-log-%g";
	/**
	 * Used in place of the configured trace pattern for daemon launches.
	 */
	private static final String RCPD_PATTERN_DEFAULT = "rcpd-trace-%g";
	private static final String RCPD_HANDLER = "com.ibm.rcp.core.internal.logger.boot.RCPTraceHandler";

	private static final String LOG_FILE_FORMATTER_KEY = "com.ibm.rcp.core.internal.logger.boot.RCPLogHandler.formatter";
	private static final String FILE_FORMATTER_DEFAULT = "com.ibm.rcp.core.internal.logger.boot.RCPFormatter";
	private static final String TRACE_FILE_FORMATTER_KEY = "com.ibm.rcp.core.internal.logger.boot.RCPTraceHandler.formatter";
	private static final String CBE_FORMATTER = "com.ibm.rcp.core.internal.logger.cbe.CBE101Formatter";

	private static final String HANDLERS_KEY = "handlers";
	// Add the RCPLogHandlers to this node if you want them to be used
	private static final String DEFAULT_HANDLERS = "java.util.logging.ConsoleHandler " +
			"com.ibm.rcp.core.internal.logger.boot.RCPLogHandler " +
			"com.ibm.rcp.core.internal.logger.boot.RCPTraceHandler";
	private static final String CONSOLE_HANDLER = "java.util.logging.ConsoleHandler";

	private static final String ROOT_LOGGER_LEVEL_KEY = ".level";
	private static final String STRING_LEVEL_WARNING = "WARNING";
	private static final String STRING_LEVEL_SEVERE = "SEVERE";

	private static final String SYSTEM_CONFIG_FILE = "rcpinstall.properties";

	// Set the rcpData from the system properties
	private static final String rcpData = System.getProperty("rcp.data");
	// Get user.home
	private static final String userHome = System.getProperty("user.home");
	// Set the debug variable off using the user.home directory
	private static final File DEBUG_FLAG = new File(userHome, "loggerDebug.flag");
	// Initialize java properties object for obtaining override and initial logger properties
	private static Properties initProps = new Properties();
	// Plugin Name
	private static final String BASE_PLUGIN = "com.ibm.rcp.base";
	// XSL File Name for Log Viewer
	private static final String LOG_VIEWER_XSL_FILE = "Log_Viewer.xml";
	// XSL File Name for Trace Viewer
	private static final String TRACE_VIEWER_XSL_FILE = "Trace_Viewer.xml";
	private static final String LOCALE_STRING_FILE = "Viewer_Translations.js";
	// Launch flags (console and daemon launch)
	private static boolean consoleEnabled = false;
	/**
	 * These launch flags are static and reset by each constructor, so the static getters reflect
	 * the most recent LoggerConfig.
	 */
	private static boolean rcpDaemonLaunch;

	protected static final boolean DEBUG;
	// A StdErr Stream will be available for debug tracing in case of issues
	protected static PrintStream ERR;
	static {
		// The flag file is checked once, at class load. Each run writes a new file whose name ends
		// with the current time in milliseconds.
		DEBUG = DEBUG_FLAG.exists();
		if (DEBUG) {
			try {
				ERR = new PrintStream(new FileOutputStream(userHome + File.separator + "logger.log" + System.currentTimeMillis()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			ERR = null;
		}
	}

	/**
	 * The logger configuration class - should be instantiated prior to calls to Logger such that the logger is correctly
	 * configured
	 */
	public LoggerConfig() {

		if (DEBUG) {
			ERR.println("Enter LoggerConfig");
		}
		// Boolean.getBoolean is true only when a system property literally named "-console" equals
		// "true", ignoring case. Otherwise the eclipse.commands text is searched for the
		// substring.
		consoleEnabled = Boolean.getBoolean("-console");
		if (!consoleEnabled) {
			String cmd = System.getProperty("eclipse.commands", null);
			if (cmd != null) {
				if (cmd.indexOf("-console") >= 0) {
					consoleEnabled = true;
				}
			}
		}

		if (DEBUG && consoleEnabled) {
			ERR.println("Launched with -console");
		}
		// Same rule as "-console": a system property named "-useDaemon" set to "true".
		rcpDaemonLaunch = Boolean.getBoolean("-useDaemon");

		if (DEBUG && rcpDaemonLaunch) {
			ERR.println("This is an rcpDaemon Launch");
		}
		//Need to make sure the init Properties are CLEAR
		initProps.clear();
		//See if an override file is present.  IF so.  Use it's values
		if (!loadOverrides()) {
			//Else LOAD actual defaults of what we used to have
			loadHandlerDefaults();
			// Defaults are used only when no override file loaded. A loaded file replaces them
			// entirely, so any handler or level key it omits is simply absent; the size, count,
			// append and formatter getters still fall back to their own defaults.
			loadLoggerDefaults();
		}

		//Finally initialize the logger itself using the properties
		initLoggerProperties();

		if (DEBUG) {
			ERR.println("Exiting LoggerConfig<init>");
		}
	}

	/**
	 * private routine to load the contents of rcpinstall.properties file if it is present and to override default values
	 * with these. If not present, obvious choice is to not override anything
	 * 
	 * @return whether the override file was loaded or not
	 */
	private boolean loadOverrides() {
		// This becomes false when no file is found or when load throws. In that case any entries
		// read before the failure stay in initProps and are joined by the defaults.
		boolean loaded = true;
		File logOverride = null;
		if (DEBUG) {
			ERR.println(rcpData + " = RCP Data");
		}
		// Check the System Property first!
		String logOverrideFileName = System.getProperty("com.ibm.rcp.core.logger.boot.config.file");
		if (logOverrideFileName != null) {
			logOverride = new File(logOverrideFileName);
			if (DEBUG) {
				ERR.println("Override Config File = " + logOverride);
			}
		}
		// If not there use the rcpData property
		if (logOverride == null && rcpData != null) {
			logOverride = new File(rcpData + File.separator + ".config" + File.separator + SYSTEM_CONFIG_FILE);
			if (DEBUG) {
				ERR.println("Default Config File = " + logOverride);
			}

		}
		// This lookup is reached only when neither the system property nor rcp.data is set. An
		// unset osgi.instance.area makes new URL throw MalformedURLException, which leaves
		// logOverride null.
		if (logOverride == null) {
			try {
				String loc = new URL(System.getProperty("osgi.instance.area")).getFile();
				if (loc != null) {
					logOverride = new File(loc + File.separator + ".config" + File.separator + SYSTEM_CONFIG_FILE);
					if (DEBUG) {
						ERR.println("Default Config File = " + logOverride);
					}
				}
			} catch (MalformedURLException e) {
			}
		}
		// This fallback is also taken when a file named by the system property or under rcp.data
		// does not exist. It then looks for rcpinstall.properties next to the com.ibm.rcp.base
		// entry.
		if (logOverride == null || !logOverride.exists()) {
			logOverride = new File(getLoggerPluginPath() + File.separator + SYSTEM_CONFIG_FILE);
			if (DEBUG) {
				ERR.println("Override Config File = " + logOverride);
			}
		}
		// Finally attempt to load the override file
		FileInputStream overrideStream = null;
		if (logOverride.exists()) {
			try {
				overrideStream = new FileInputStream(logOverride);
				initProps.load(overrideStream);
			} catch (Exception e) {
				if (DEBUG) {
					ERR.println("Override file " + logOverride + " not loaded");
				}
				loaded = false;
			} finally {
				try {
					if (overrideStream != null) {
						overrideStream.close();
					}
				} catch (IOException e) {
				}
			}
		} else {
			if (DEBUG) {
				ERR.println("No Override file. Using defaults");
			}
			loaded = false;
		}
		return loaded;
	}

	/**
	 * @return the location of the log file
	 */
	protected static String getLogFilePath() {
		if (DEBUG) {
			ERR.println("Entering getTraceFilePath");
		}
		String name = initProps.getProperty(LOG_PATTERN, LOG_PATTERN_DEFAULT);
		// getLogDir must run before logCBE is read, because the first call to getLogDir is what
		// sets logCBE from the formatter property. Reading the flag earlier would give ".html"
		// even when a CBE formatter is configured.
		File logDir = getLogDir();
		String extension = ".html";
		if (logCBE) {
			extension = ".xml";
		}
		// The %g marker is kept in the name, e.g. "error-log-%g.html" under logDir.
		// generateValidPath turns it into "error-log-0.html".
		File logFile = new File(logDir, name + extension);
		if (DEBUG) {
			ERR.println("Exiting getLogFile - returning " + logFile);
		}
		return logFile.getAbsolutePath();
	}

	/**
	 * @return the location of the trace file
	 */
	protected static String getTraceFilePath() {
		if (DEBUG) {
			ERR.println("Entering getTraceFilePath");
		}
		String name;
		if (rcpDaemonLaunch) {
			// A daemon launch ignores the configured trace pattern and always uses the rcpd name.
			name = RCPD_PATTERN_DEFAULT;
		} else {
			name = initProps.getProperty(TRACE_PATTERN, TRACE_PATTERN_DEFAULT);
		}
		File logDir = getLogDir();
		String extension = ".html";
		if (traceCBE) {
			extension = ".xml";
		}
		File traceFile = new File(logDir, name + extension);
		if (DEBUG) {
			ERR.println("Exiting getTraceFile - returning " + traceFile);
		}
		return traceFile.getAbsolutePath();
	}

	/**
	 * Retrieves the directory where the logs and traces are written to in this Logger. If it does not exist, this method
	 * creates it.
	 * 
	 * @return absolute location of the logs directory
	 */
	private static File getLogDir() {
		// The directory, the logCBE/traceCBE flags and the viewer-file copies are settled only on
		// the first call. A later LoggerConfig with different properties does not change them.
		if (logDir != null) {
			// We have created the Log Dir already and just need to hand it back.
			return logDir;
		}
		if (DEBUG) {
			ERR.println(rcpData + " = rcpData");
		}
		String location;
		if (LoggerConfig.rcpData != null) {
			// We have an rcpData directory
			location = LoggerConfig.rcpData;
		} else {// Use our {workspace} as a default location instead of {workspace}/.config
			try {
				// getFile keeps only the path part of the URL, e.g. "file:/home/u/ws/" gives
				// "/home/u/ws/". If osgi.instance.area is unset, the URL constructor throws and
				// user.home is used.
				location = new URL(System.getProperty("osgi.instance.area")).getFile();
			} catch (MalformedURLException e) {
				location = System.getProperty("user.home");
			}
		}
		// Now create that Logs Directory
		logDir = new File(location + File.separator + "logs");
		if (DEBUG) {
			ERR.println("Inside getLogDir: logDir = " + logDir);
		}
		if (!logDir.exists()) {
			if (DEBUG) {
				ERR.println("Inside getLogDir: logDir doesn't exist");
			}
			logDir.mkdirs();
		}
		// equalsIgnoreCase means any capitalisation of the CBE formatter class name selects the
		// XML output and the viewer copy.
		String formatter = (String) initProps.get(LOG_FILE_FORMATTER_KEY);
		if (formatter != null && formatter.equalsIgnoreCase(CBE_FORMATTER)) {
			logCBE = true;
			try {
				copyXSLFile(LOG_VIEWER_XSL_FILE);
			} catch (IOException e) {
				// We couldn't copy xsl file to logDir so we won't be able to convert XML into readable format. OH WELL!
			}
		}
		String traceFormatter = (String) initProps.get(TRACE_FILE_FORMATTER_KEY);
		if (traceFormatter != null && traceFormatter.equalsIgnoreCase(CBE_FORMATTER)) {
			traceCBE = true;
			try {
				copyXSLFile(TRACE_VIEWER_XSL_FILE);
			} catch (IOException e) {
				// We couldn't copy xsl file to logDir so we won't be able to convert XML into readable format. OH WELL!
			}
		}
		// The translations file is shared by both viewers, so it is copied when either output uses
		// CBE.
		if (traceCBE || logCBE) {
			try {
				copyXSLFile(LOCALE_STRING_FILE);
			} catch (IOException e) {
				// We couldn't copy xsl file to logDir so we won't be able to convert XML into readable format. OH WELL!
			}
		}
		// Either format was requested to not be CBE hence copy wasn't needed or the copy was a success for a CBE formatter.
		return logDir;
	}

	/**
	 * This method returns the com.ibm.rcp.base plugin's jar folder. This is necessary for the xsl to be copied to the log
	 * folder so that when a log or trace file is opened. The xsl hyperlink can correctly extract CBE content into readable
	 * html for the viewer.
	 * 
	 * @return folder of the com.ibm.rcp.base jar folder
	 */
	private static String getLoggerPluginPath() {
		if (DEBUG) {
			ERR.println("Inside getLoggerPluginPath");
		}
		if (loggerPluginPath == null) {
			// java.class.path is tried first and sun.boot.class.path only when the former is null
			// or empty.
			String classpathBoot = System.getProperty("java.class.path");
			if (classpathBoot == null || classpathBoot.equals("")) {
				classpathBoot = System.getProperty("sun.boot.class.path");
			}
			if (classpathBoot == null || classpathBoot.equals("")) {
				classpathBoot = System.getProperty("java.class.path");
			}
			if (DEBUG) {
				ERR.println("bootClassPath = " + classpathBoot);
			}
			if (classpathBoot == null) {
				if (DEBUG) {
					System.getProperties().forEach((x, y) -> ERR.println(x + ":" + y));
				}
			}
			if (DEBUG) {
				ERR.println("result.length = " + classpathBoot.split(File.pathSeparator).length);
			}

			for (String entry : classpathBoot.split(File.pathSeparator)) {
				if (DEBUG) {
					ERR.println(entry);
				}
				// The first class-path entry containing "com.ibm.rcp.base" anywhere in it wins.
				// Its parent directory is kept, e.g. "/opt/app/plugins/com.ibm.rcp.base.jar" gives
				// "/opt/app/plugins". If nothing matches, the path stays null and the search runs
				// again on the next call.
				if (entry.indexOf(BASE_PLUGIN) != -1) {
					// We're going to save the name of this path here. We're going to use this more than once.
					File loggerPlugin = new File(entry);
					try {
						String path = loggerPlugin.getCanonicalPath();
						loggerPluginPath = path.substring(0, path.lastIndexOf(File.separator));
						if (DEBUG) {
							ERR.println("loggerPluginPath = " + loggerPluginPath);
						}
					} catch (IOException e) {
						if (DEBUG) {
							ERR.println("IOException when trying getCanonicalPath on " + entry);
						}
					}
					break;
				}
			}
		}
		return loggerPluginPath;
	}

	/*
	 * The rest of these methods exist so that if defaults get overridden the classes using them can always keep a reference
	 * rather than having to permanently set them with a super class
	 */

	/**
	 * @return the property for a log file size
	 */
	protected static int getLogSize() {
		// An unset value uses the default; anything below 100000 is raised to 100000, e.g. "5000"
		// gives 100000. A value that is not a plain integer throws NumberFormatException.
		int size = new Integer(initProps.getProperty(LOG_SIZE_KEY, SIZE_DEFAULT).trim());
		if (size < MINIMUM_SIZE) {
			size = MINIMUM_SIZE;
		}
		return size;
	}

	/**
	 * @return the property for a trace file size
	 */
	protected static int getTraceSize() {
		int size = new Integer(initProps.getProperty(TRACE_SIZE_KEY, SIZE_DEFAULT).trim());
		if (size < MINIMUM_SIZE) {
			size = MINIMUM_SIZE;
		}
		return size;
	}

	/**
	 * @return the amount of generations of the log file
	 */
	protected static int getLogGenerations() {
		// Unlike the sizes, generation counts have no lower bound.
		return new Integer(initProps.getProperty(LOG_GENERATIONS_KEY, GENERATIONS_DEFAULT).trim());
	}

	/**
	 * @return the amount of generations of the trace file
	 */
	protected static int getTraceGenerations() {
		if (rcpDaemonLaunch) {
			// Daemon launches always keep 2 trace generations, whatever the properties say.
			return 2;
		}
		return new Integer(initProps.getProperty(TRACE_GENERATIONS_KEY, GENERATIONS_DEFAULT).trim());
	}

	/**
	 * @return whether the log file is appended to or not
	 */
	protected static boolean getLogAppend() {
		// Only "true", in any case, gives true; any other text gives false.
		return new Boolean(initProps.getProperty(LOG_APPEND_KEY, APPEND_DEFAULT));
	}

	/**
	 * @return whether the trace file is appended to or not
	 */
	protected static boolean getTraceAppend() {
		return new Boolean(initProps.getProperty(TRACE_APPEND_KEY, APPEND_DEFAULT));
	}

	/**
	 * @return the log file formatter
	 */
	private static Formatter getFormatter(String formatter) {
		Formatter logFileformatter = null;
		if (DEBUG) {
			ERR.println("Formatter name is " + formatter);
		}
		try {
			// The named class needs an accessible no-argument constructor. If loading or creating
			// it fails, RCPFormatter is tried; if that also fails, null is returned.
			Class<?> clazz = Class.forName(formatter);
			logFileformatter = (Formatter) clazz.newInstance();

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		/*
		 * This is an assumption that if we can't load the formatter there is a known default.
		 */
		if (logFileformatter == null) {
			try {
				Class<?> clazz = Class.forName(FILE_FORMATTER_DEFAULT);
				logFileformatter = (Formatter) clazz.newInstance();
			} catch (InstantiationException e) {

			} catch (IllegalAccessException e) {

			} catch (ClassNotFoundException e) {

			}
		}
		return logFileformatter;
	}

	protected static Formatter getLogFileFormatter() {
		return getFormatter(initProps.getProperty(LOG_FILE_FORMATTER_KEY, FILE_FORMATTER_DEFAULT));
	}

	/**
	 * @return the trace file formatter
	 */
	protected static Formatter getTraceFileFormatter() {
		return getFormatter(initProps.getProperty(TRACE_FILE_FORMATTER_KEY, FILE_FORMATTER_DEFAULT));
	}

	/**
	 * routine to turn a generation pattern into a concrete path
	 * 
	 * @param pattern
	 * @return the pattern with every %g turned into 0
	 */
	protected static String generateValidPath(String pattern) {
		StringBuilder valid = null;
		// replaceAll treats "%g" as a regular expression and replaces every match, e.g.
		// "trace-log-%g" gives "trace-log-0".
		valid = new StringBuilder(pattern.replaceAll("%g", "0"));
		return valid.toString();
	}

	/**
	 * Loads the set of default values for the handler parameters (in event that anything is missing)
	 */
	private void loadHandlerDefaults() {
		if (DEBUG) {
			ERR.println("Entering loadDefaults");
		}
		initProps.put(HANDLERS_KEY, DEFAULT_HANDLERS);
		initProps.put(LOG_FILE_FORMATTER_KEY, FILE_FORMATTER_DEFAULT);
		initProps.put(LOG_SIZE_KEY, SIZE_DEFAULT);
		initProps.put(LOG_GENERATIONS_KEY, GENERATIONS_DEFAULT);
		initProps.put(LOG_APPEND_KEY, APPEND_DEFAULT);
		initProps.put(LOG_PATTERN, LOG_PATTERN_DEFAULT);
		initProps.put(TRACE_FILE_FORMATTER_KEY, FILE_FORMATTER_DEFAULT);
		initProps.put(TRACE_SIZE_KEY, SIZE_DEFAULT);
		initProps.put(TRACE_GENERATIONS_KEY, GENERATIONS_DEFAULT);
		initProps.put(TRACE_APPEND_KEY, APPEND_DEFAULT);
		initProps.put(TRACE_PATTERN, TRACE_PATTERN_DEFAULT);
		if (DEBUG) {
			ERR.println("Exiting loadDefaults");
		}
	}

	/**
	 * Loads the set of default values for the loggers (in event that anything is missing)
	 */
	private void loadLoggerDefaults() {
		// This is the root
		initProps.put(ROOT_LOGGER_LEVEL_KEY, STRING_LEVEL_WARNING);
		// This is the public
		initProps.put("com.ibm.rcp.core.logger.level", STRING_LEVEL_WARNING);
		// This is the SystemStream
		initProps.put("SystemStreamLogger.Debug.level", STRING_LEVEL_SEVERE);
	}

	/**
	 * Applies the collected properties to the <code>LogManager</code>, adjusting the handlers for daemon launches and
	 * for launches without a console.
	 */
	private void initLoggerProperties() {
		if (DEBUG) {
			ERR.println("Entering initLoggerProperties");
		}
		// With no properties at all, the current LogManager configuration is left untouched.
		if (initProps == null || initProps.isEmpty()) {
			return;
		}
		// HANDLERS
		if (rcpDaemonLaunch) {
			// This is a daemon launch, only the trace handler is used
			initProps.put(HANDLERS_KEY, RCPD_HANDLER);
		}
		if (!consoleEnabled) {
			String handlers = initProps.getProperty(HANDLERS_KEY);
			if (handlers != null) {
				// Remove the "java.util.logging.ConsoleHandler" from the handlers lines if necessary
				StringBuilder handler = new StringBuilder(handlers);
				// Only the first occurrence is removed, and the spaces around it stay. For the
				// default line the result starts with a space, which the trimming below removes.
				int index = handler.indexOf(CONSOLE_HANDLER);
				if (index >= 0) {
					if (DEBUG) {
						ERR.println("Replacing the handlers to remove the ConsoleHandler");
					}
					handler.delete(index, index + CONSOLE_HANDLER.length());
					initProps.put(HANDLERS_KEY, handler.toString());
				}
			}
		}
		// The trimmed copy is what reaches LogManager. A value such as "WARNING " would otherwise
		// keep its trailing space through store and load.
		Properties props = removeTrailingSpaces(initProps);
		LogManager mgr = LogManager.getLogManager();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// LogManager.readConfiguration accepts only a stream, so the properties are written to
			// memory and read back. reset() first closes and drops every existing handler and
			// level, so nothing from an earlier configuration survives.
			props.store(out, null);
			ByteArrayInputStream read = new ByteArrayInputStream(out.toByteArray());
			mgr.reset();
			mgr.readConfiguration(read);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (DEBUG) {
			ERR.println("Exiting initLoggerProperties");
		}
	}

	/**
	 * Convenience method for removing leading and trailing spaces off the values in a properties set
	 * 
	 * @param prop
	 *            - a properties set
	 * @return prop properties set with spaces removed
	 */
	private static Properties removeTrailingSpaces(Properties prop) {
		if (prop == null) {
			return null;
		}
		Properties newProp = new Properties();
		Enumeration<?> keys = prop.propertyNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = prop.getProperty(key);
			value = value.trim();
			newProp.put(key, value);
		}
		return newProp;
	}

	/**
	 * Copies the given file from the com.ibm.rcp.base plugin folder into the log folder, where it is hyperlinked to by
	 * the log and trace files when the format selected is an RCP CBE 1.0.1 Formatter. An existing file is not overwritten.
	 * 
	 * @param file
	 */
	private static void copyXSLFile(String file) throws IOException {
		// When called from getLogDir, logDir is already set, so only the plugin path may still
		// need resolving here.
		if (loggerPluginPath == null) {
			getLoggerPluginPath();
		}
		if (logDir == null) {
			getLogDir();
		}
		File destination = new File(logDir, file);
		File source = new File(loggerPluginPath, file);
		// An existing viewer file is kept as is, so a copy is made only once per log directory.
		if (destination.exists()) {
			// We wont overwrite an existing xsl file.
			return;
		}
		InputStream in;
		OutputStream out;
		in = null;
		out = null;
		try {
			in = new FileInputStream(source);
			destination.createNewFile();
			out = new FileOutputStream(destination);
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

}
