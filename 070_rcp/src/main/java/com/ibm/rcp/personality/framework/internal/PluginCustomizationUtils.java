package com.ibm.rcp.personality.framework.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;

/**
 * Reads keys from a plugin customization ini file. A value starting with "%" is replaced by a
 * lookup in the matching properties file.
 */
public class PluginCustomizationUtils {

	/**
	 * %
	 */
	private static final String PROPERTY_EXPANSION_CHAR = "%"; //$NON-NLS-1$

	/**
	 * The filename for plugin customizations (ini file) {@value}
	 */
	private static final String PLUGIN_CUSTOMIZATION_INI = "plugin_customization.ini"; //$NON-NLS-1$

	/**
	 * The filename for plugin customizations (properties file) {@value}
	 */
	private static final String PLUGIN_CUSTOMIZATION_PROPS = "plugin_customization.properties"; //$NON-NLS-1$

	private static final String CLAZZ_NAME = PluginCustomizationUtils.class
			.getName();

	private static final String PKG = PluginCustomizationUtils.class.getPackage()
			.getName();

	private static Logger _logger = Logger.getLogger(PKG);

	/**
	 * Answer the plugin customization for the given key, from the given
	 * plugin_customization.ini file, if there is one.
	 * 
	 * @param iniFile
	 *            the plugin_customization.ini file to use to find the key, both
	 *            ini file and properties will be searched for both the key and
	 *            its value.
	 * @param key
	 *            the plugin customization key
	 * @return the plugin customization value or null if it is not found
	 */
	public static String getPluginCustomization(File iniFile, String key) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLAZZ_NAME, "getPluginCustomization", new Object[] { //$NON-NLS-1$
						iniFile, key });
		}

		String value = null;
		try {
			// The properties file sits next to the ini file, with the same base name
			String fileString = iniFile.getCanonicalPath();
			int dotIndex = fileString.lastIndexOf("."); //$NON-NLS-1$
			String fileStringSansExtension = (dotIndex < 0) ? fileString
					: fileString.substring(0, dotIndex);
			String personalityPropertiesString = new StringBuilder(
					fileStringSansExtension).append(".properties").toString(); //$NON-NLS-1$

			Properties[] props = loadPluginCustomizations(iniFile.toURL(),
					new File(personalityPropertiesString).toURL());

			value = props[0].getProperty(key);
			// Leading whitespace before "%" is ignored. Example: "%title" looks up "title", and if
			// that key is absent, the raw "%title" is returned.
			if ((value != null) && (value.trim().startsWith(PROPERTY_EXPANSION_CHAR))) {
				String lookupKey = value.trim().substring(1);
				value = props[1].getProperty(lookupKey, value);
			}

		} catch (IOException e) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "getPluginCustomization", //$NON-NLS-1$
					NLS.bind(Messages.err_ioerr_get_plugincustomization,
							iniFile));
			if (_logger.isLoggable(Level.FINER)) {
				_logger
						.logp(
								Level.FINER,
								CLAZZ_NAME,
								"getPluginCustomization", //$NON-NLS-1$
								"Exception while loading plugin_customization.ini file was ", e); //$NON-NLS-1$
			}
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLAZZ_NAME, "getPluginCustomization", value); //$NON-NLS-1$
		}

		// An empty value is reported as null, the same as a missing key. A value of only
		// whitespace is returned as is.
		return ((value == null) || (value.equals(""))) ? null : value; //$NON-NLS-1$

	}

	/**
	 * For the given URLs, answer two loaded Properties objects
	 * 
	 * @param customizationIniFile
	 *            the plugin_customization.ini file
	 * @param customizationPropertiesFile
	 *            the optional properties file used to expand values of the
	 *            ini file
	 * @return Properties[2] => Properties[0] contains the ini file if found,
	 *         Properties[1] contains the properties file if found. Both can be
	 *         empty, but must not be null.
	 */
	public static Properties[] loadPluginCustomizations(URL customizationIniFile, URL customizationPropertiesFile) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLAZZ_NAME, "loadPluginCustomizations", new Object[] { //$NON-NLS-1$
						customizationIniFile, customizationPropertiesFile });
		}

		// Both entries are always non-null, and a failed load leaves its entry empty. A missing
		// ini file is logged as SEVERE, while the optional properties file is logged only at
		// FINER.
		Properties[] ret = new Properties[] { new Properties(), new Properties() };

		InputStream iniStream = null;
		try {
			iniStream = customizationIniFile.openStream();
			ret[0].load(iniStream);
		} catch (IOException e) {
			_logger
					.logp(
							Level.SEVERE,
							CLAZZ_NAME,
							"loadPluginCustomizations", NLS.bind(Messages.err_ioerr_get_plugincustomization, customizationIniFile.toString())); //$NON-NLS-1$
			if (_logger.isLoggable(Level.FINER)) {
				_logger
						.logp(
								Level.FINER,
								CLAZZ_NAME,
								"loadPluginCustomizations", "Exception while loading plugin_customization.ini file was ", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} finally {
			closeStream(iniStream);
		}

		InputStream propsStream = null;
		try {
			propsStream = customizationPropertiesFile.openStream();
			ret[1].load(propsStream);
		} catch (IOException e) {
			if (_logger.isLoggable(Level.FINER)) {
				_logger
						.logp(
								Level.FINER,
								CLAZZ_NAME,
								"loadPluginCustomizations", //$NON-NLS-1$
								"Attempted to load optional {0}, but failed with error {1}", new Object[] { customizationPropertiesFile.toString(), //$NON-NLS-1$
										e.toString() });
			}
		} finally {
			closeStream(propsStream);
		}

		_logger.exiting(CLAZZ_NAME, "loadPluginCustomizations"); //$NON-NLS-1$

		return ret;
	}

	private static void closeStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}

	/**
	 * Answer the plugin customization for the given key, from the
	 * plugin_customization.ini and/or plugin_customization.properties file, if
	 * there is one.
	 * 
	 * @param bundle
	 *            the bundle which contains the plugin_customization.ini and/or
	 *            plugin_customization.properties files.
	 * @param key
	 *            the plugin customization key
	 * @return the plugin customization value or null if it is not found
	 */
	public static String getPluginCustomization(Bundle bundle, String key) {
		// Uses the same "%" expansion rule as the File variant.
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLAZZ_NAME, "getPluginCustomization", new Object[] { bundle, key }); //$NON-NLS-1$
		}
		Properties[] props = getPluginCustomizations(bundle);
		String value = props[0].getProperty(key);
		if ((value != null) && (value.trim().startsWith(PROPERTY_EXPANSION_CHAR))) {
			String lookupKey = value.trim().substring(1);
			value = props[1].getProperty(lookupKey, value);
		}

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLAZZ_NAME, "getPluginCustomization", value); //$NON-NLS-1$ 
		}
		return ((value == null) || (value.equals(""))) ? null : value; //$NON-NLS-1$
	}

	/**
	 * For the given bundle, answer two loaded Properties objects
	 * 
	 * @param bundle
	 *            the bundle whose root holds the plugin_customization.ini
	 *            and/or plugin_customization.properties files.
	 * @return Properties[2] => Properties[0] contains the ini file if found,
	 *         Properties[1] contains the properties file if found. Both can be
	 *         empty, but must not be null.
	 */
	public static Properties[] getPluginCustomizations(Bundle bundle) {

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLAZZ_NAME, "getPluginCustomizations", bundle); //$NON-NLS-1$
		}

		// Both files are resolved against the bundle root. If the URLs cannot be built, two empty
		// Properties are returned.
		URL bundleRoot = bundle.getEntry("/"); //$NON-NLS-1$
		Properties[] ret = new Properties[] { new Properties(),
				new Properties() };
		URL customizationIniFile = null;
		URL customizationPropertiesFile = null;
		try {
			customizationIniFile = new URL(bundleRoot,
					PLUGIN_CUSTOMIZATION_INI);
			customizationPropertiesFile = new URL(bundleRoot,
					PLUGIN_CUSTOMIZATION_PROPS);
			ret = loadPluginCustomizations(customizationIniFile,
					customizationPropertiesFile);
		} catch (IOException e) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "getPluginCustomizations", //$NON-NLS-1$
					Messages.err_ioerr_get_plugincustomization, e);
		}

		_logger.exiting(CLAZZ_NAME, "getPluginCustomizations"); //$NON-NLS-1$

		return ret;

	}

}
