package com.ibm.iopes.annotation.systemt;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Manager that handles the configuration data of this plugin. It reads
 * properties from the PLUGIN_ROOT/config.properties file and makes them
 * available to the rest of the classes.
 * <p>
 * The properties considered are:
 * <dl>
 * <dt>com.ibm.iopes.annotation.systemt.aogFile</dt>
 * <dd>Location of the .aog operator graph file relative to the plugin's root
 * dir</dd>
 * <dt>com.ibm.iopes.annotation.systemt.workingDir</dt>
 * <dd>Working directory of the SystemT engine relative to the plugin's root
 * dir</dd>
 * <dt>com.ibm.iopes.annotation.systemt.logLevel</dt>
 * <dd>Logging level (e.g. SEVERE, WARNING, INFO, CONFIG, FINE, FINER, FINEST,
 * ALL)</dd>
 * <dt>ctid.<i>CTID</i></dt>
 * <dd>Maps a Content Type ID to a comma-separated list of System T type
 * names</dd>
 * <dt>additional.<i>typeSet</i></dt>
 * <dd>Maps a name to a comma-separated list of System T type names</dd>
 * </dl>
 */

public class ConfigManager {

	/**
	 * The file name is resolved against the plugin root passed to the constructor, not against the
	 * current working directory.
	 */
	private static final String CONFIG_FILE = "config.properties";

	private static final String PROP_PREFIX = "com.ibm.iopes.annotation.systemt.";

	private static final String PROP_AOG_FILE = PROP_PREFIX + "aogFile";

	private static final String PROP_WORKING_DIR = PROP_PREFIX + "workingDir";

	private static final String PROP_LOG_LEVEL = PROP_PREFIX + "logLevel";

	/**
	 * Prefix for Content Type ID
	 */
	private static final String CONTENT_TYPE_PREFIX = "ctid.";

	/**
	 * Prefix for additional named type sets
	 */
	private static final String ADDITIONAL_TYPES_PREFIX = "additional.";

	/**
	 * Directory in which the configuration file is located
	 */
	private String pluginRoot;

	/**
	 * The configuration properties
	 */
	private Properties configProps;

	/**
	 * Loads the configuration file from the plugin root directory.
	 */
	public ConfigManager(String pluginRoot) throws Exception {
		this.pluginRoot = pluginRoot;
		// Load the configuration properties
		configProps = new Properties();
		// A missing file makes FileInputStream throw FileNotFoundException, which propagates out
		// of the constructor.
		FileInputStream fis = new FileInputStream(new File(pluginRoot,
				CONFIG_FILE));
		try {
			configProps.load(fis);
		} finally {
			fis.close();
		}

		// Basic sanity check--the props files have been loaded and the file
		// names properties have been found.
		if (!(configProps.containsKey(PROP_AOG_FILE)&& configProps
				.containsKey(PROP_WORKING_DIR))) {
			// Only aogFile and workingDir are required; logLevel and the ctid. and additional.
			// entries are optional.
			throw new Exception(Messages
					.getString("err.ConfigManager.MissingPropsInConfigFiles"));
		}
	}

	/**
	 * @return set of all the properties listed in the configuration files
	 */
	public Properties getAllProperties() {
		// Returns the live Properties object, not a copy, so callers see the loaded values
		// directly.
		return configProps;
	}

	/**
	 * 
	 * @return default logging level
	 */
	public Level getLogLevel() {
		String s = configProps.getProperty(PROP_LOG_LEVEL);
		// An absent logLevel turns logging off entirely. An unrecognised level name makes
		// Level.parse throw IllegalArgumentException.
		if (s == null) {
			return Level.OFF;
		} else {
			return Level.parse(s);
		}
	}

	/**
	 * 
	 * @return location of the AOG file
	 */
	public File getAOGFile() {
		// File path is relative to plugin root. Construct an absolute path.
		return new File(pluginRoot, configProps.getProperty(PROP_AOG_FILE));
	}

	/**
	 * 
	 * @return working directory of the engine
	 */
	public File getWorkingDir() {
		// File path is relative to plugin root. Construct an absolute path.
		return new File(pluginRoot, configProps.getProperty(PROP_WORKING_DIR));
	}

	/**
	 * Given a property in the configuration file, find the Content Type ID out
	 * of it. If the property is not a Content Type property, return null.
	 */
	public static String getContentTypeID(String prop) {
		// For example, "ctid.42" yields "42". prop must not be null, because startsWith would
		// throw NullPointerException.
		if (prop.startsWith(CONTENT_TYPE_PREFIX)) {
			// This is a content type property.
			// The substring after the prefix is the content type ID.
			return prop.substring(CONTENT_TYPE_PREFIX.length());
		} else {
			return null;
		}
	}

	/**
	 * Given a property in the configuration file, find the additional type
	 * set name out of it. If the property is not an additional type property,
	 * return null.
	 */
	public static String getAdditionalTypeName(String prop) {
		// For example, "additional.people" yields "people". prop must not be null.
		if (prop.startsWith(ADDITIONAL_TYPES_PREFIX)) {
			// This is an additional type property.
			// The substring after the prefix is the type set name.
			return prop.substring(ADDITIONAL_TYPES_PREFIX.length());
		} else {
			return null;
		}
	}

}
