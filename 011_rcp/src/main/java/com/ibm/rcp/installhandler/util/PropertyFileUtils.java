package com.ibm.rcp.installhandler.util;

import com.ibm.rcp.core.internal.utils.Utilities;
import com.ibm.rcp.installhandler.InstallHandlerMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * Utility methods for dealing with property files.
 */
public final class PropertyFileUtils {
	/**
	 * Constant that represents the rcplauncher.properties file.
	 */
	public static final int RCP_LAUNCHER = 0;
	/**
	 * Constant that represents the rcpinstall.properties file.
	 */
	public static final int RCP_INSTALL = 1;
	/**
	 * Constant that represents the plugin_customization.ini file.
	 */
	public static final int PLUGIN_CUSTOMIZATION = 2;

	/**
	 * Filenames of supported property files, indexed by file type.
	 */
	private static final String[] FILENAMES = {"rcplauncher.properties", "rcpinstall.properties",
			"plugin_customization.ini"};

	/**
	 * The name of this class.
	 */
	private static final String CLASS_NAME = PropertyFileUtils.class.getName();

	/**
	 * The package name of this class.  This is used as the logging namespace.
	 */
    private static final String PKG_NAME = PropertyFileUtils.class.getPackage().getName();
	
    /**
	 * The logger for this class.
	 */
	private static Logger LOGGER = Logger.getLogger(PKG_NAME);

	/**
	 * Retrieves the properties from the provided file.
	 * 
	 * @param fileType The type of properties file to retrieve.
	 * @return Properties from the provided file.
	 * @throws CoreException if there is an error retrieving the properties from
	 *             the file.
	 */
	public static Properties getProperties(final int fileType) throws CoreException {
		// Loads the whole file on each call; nothing is cached. fileType must be one of the three
		// constants, since it indexes FILENAMES directly. A missing file fails to open and
		// surfaces as CoreException, so the update methods below never create a file.
		Properties props = new Properties();
		InputStream input = null;
		if(LOGGER.isLoggable(Level.FINER))
		{
			LOGGER.entering(CLASS_NAME, "getProperties", FILENAMES[fileType]);
		}
 
		try {
			// A CoreException from getURL propagates unchanged, without the message added here.
			input = getURL(fileType).openStream();
			props.load(input);
		} catch(final IOException ioe) {
			String msg = NLS.bind(InstallHandlerMessages.PropertyFileUtils_ErrorGettingProperties, FILENAMES[fileType]);
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getProperties", msg, ioe);
			IStatus status =
				InstallHandlerUtils.makeStatus(msg, ioe);
			CoreException ce =
				new CoreException(status);
			LOGGER.throwing(
				CLASS_NAME,
				"getProperties",
				ce);
			throw ce;
		} finally {
			// Close failures are ignored because the properties have already been loaded.
			if(input != null) {
				try {
					input.close();
				} catch(final IOException e) {
					// Ignore
				}
			}
		}

		LOGGER.exiting(CLASS_NAME, "getProperties", props);

		return props;
	}

	/**
	 * Appends the value of the provided property to the existing property in
	 * the rcpinstall.properties file.
	 * 
	 * @param key The key for the property value pair.
	 * @param value The value for the property value pair.
	 * @param separator The separator for the values.
	 * @throws CoreException if there is an error retrieving or saving the
	 *             properties.
	 */
	public static void appendInstallProperty(final String key, String value, final String separator)
			throws CoreException {
		if(LOGGER.isLoggable(Level.FINER))
		{
			// NLS? This is for logging only.
			LOGGER.entering(
				CLASS_NAME,
				"appendInstallProperty",
				(key == null) ? "null" : key + "=" + ((value == null) ? "null" : value));
		}

		if(key == null) {
			LOGGER.exiting(
				CLASS_NAME,
				"appendInstallProperty",
				"null key provided");
			return;
		}

		// Each update reads the full file, changes one key and rewrites it. Properties.store
		// writes only the entries and a timestamp comment, so earlier comments and key order in
		// the file are not kept.
		final Properties props = getProperties(RCP_INSTALL);
		final String originalValue = props.getProperty(key);

		// If there is an existing value, append value to original
		if(originalValue != null) {
			// Example: stored "a.jar", value "b.jar" and separator ";" give "a.jar;b.jar". With no
			// stored value the new value is written alone, without a separator. It must then not
			// be null, since Properties rejects null values.
			value = originalValue + separator + value;
		}

		props.setProperty(key, value);

		saveProperties(RCP_INSTALL, props);

		LOGGER.exiting(CLASS_NAME, "appendInstallProperty");
	}

	/**
	 * Prepends the value of the provided property to the existing property in
	 * the rcpinstall.properties file.
	 * 
	 * @param key The key for the property value pair.
	 * @param value The value for the property value pair.
	 * @param separator The separator for the values.
	 * @throws CoreException if there is an error retrieving or saving the
	 *             properties.
	 */
	public static void prependInstallProperty(final String key, String value, final String separator)
			throws CoreException {
		if(LOGGER.isLoggable(Level.FINER))
		{
			// NLS? This is for logging only.
			LOGGER.entering(
				CLASS_NAME,
				"prependInstallProperty",
				(key == null) ? "null" : key + "=" + ((value == null) ? "null" : value));
		}

		// key must not be null here, as it goes straight to Properties.getProperty.
		final Properties props = getProperties(RCP_INSTALL);
		final String originalValue = props.getProperty(key);

		// If there is an existing value, append original to new value
		if(originalValue != null) {
			// Example: stored "a.jar", value "b.jar" and separator ";" give "b.jar;a.jar".
			value = value + separator + originalValue;
		}

		props.setProperty(key, value);

		saveProperties(RCP_INSTALL, props);

		LOGGER.exiting(CLASS_NAME, "prependInstallProperty");
	}

	/**
	 * Sets the provided property in the specified filename.
	 * 
	 * @param fileType The file to set the property.
	 * @param key The key for the property value pair.
	 * @param value The value for the property value pair.
	 * @throws CoreException if there is an error retrieving or saving the
	 *             properties.
	 */
	public static void setProperty(final int fileType, final String key, final String value)
			throws CoreException {
		if(LOGGER.isLoggable(Level.FINER))
		{
			// NLS? This is for logging only.
			LOGGER.entering(
				CLASS_NAME,
				"setProperty",
				"file=" + FILENAMES[fileType] + " " + (key == null ? "null" : key + "=" + (value == null ? "null" : value)));
		}

		if(key == null) {
			LOGGER.exiting(
				CLASS_NAME,
				"setProperty",
				"null key provided");
			return;
		}

		final Properties props = getProperties(fileType);

		// Properties cannot hold null, so a null value is written as an empty string.
		final String val = value == null ? "" : value; //$NON-NLS-1$
		props.setProperty(key, val);

		saveProperties(fileType, props);

		LOGGER.exiting(CLASS_NAME, "setProperty");
	}

	/**
	 * Remove the provided properties key in the specified filename.
	 * @param fileType The property file
	 * @param key To remove
	 * @throws CoreException if there is an error retrieving or saving the
	 *             properties.
	 */
	public static void removeKey(final int fileType, final String key) throws CoreException {
		if(LOGGER.isLoggable(Level.FINER)){
			// NLS? This is for logging only.
			LOGGER.entering(CLASS_NAME,"removeKey","file=" + FILENAMES[fileType] + " " + (key == null ? "null" : key));
		}

		if(key == null) {
			LOGGER.exiting(CLASS_NAME,
				"removeKey",
				"A null key was provided");
			return;
		}

		final Properties props = getProperties(fileType);
		// The file is rewritten even when the key was not present.
		props.remove(key);

		saveProperties(fileType, props);
		LOGGER.exiting(CLASS_NAME, "removeKey");
	}

	/**
	 * Saves a set of properties to the provided file type.
	 * 
	 * @param fileType The type of property file to save
	 * @param props The properties to save
	 * @throws CoreException if an error occurs storing the properties
	 */
	private static void saveProperties(
			final int fileType,
			final Properties props)
			throws CoreException {
		LOGGER.entering(
			CLASS_NAME,
			"saveProperties",
			props);
		// A null set leaves the file untouched.
		if(props == null) {
			LOGGER.exiting(CLASS_NAME, "saveProperties");
			return;
		}
		OutputStream out = null;
		try {
			// The path part of the URL is used as the file name. Opening the stream truncates the
			// existing file, so if store then fails the file is left incomplete and a
			// CoreException is thrown.
			out = new FileOutputStream(getURL(fileType).getFile());
			props.store(out, null);
		} catch(final IOException ioe) {
			String msg = NLS.bind(InstallHandlerMessages.PropertyFileUtils_ErrorSavingProperties, FILENAMES[fileType]);
			LOGGER.logp(
				Level.SEVERE,
				CLASS_NAME,
				"saveProperties",
				msg,
				ioe);
			IStatus status = InstallHandlerUtils.makeStatus(msg, ioe);
			CoreException ce =
				new CoreException(status);
			throw ce;
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch(final IOException e) {
					// Ignore
				}
			}
		}

		LOGGER.exiting(
			CLASS_NAME,
			"saveProperties");
	}

	/**
	 * Returns the URL to the correct property file based on the provided type.
	 * 
	 * @param fileType The type of file to return the URL for
	 * @return URL for the provided type of property
	 * @throws CoreException if an error occurs getting the URL
	 */
	private static URL getURL(final int fileType) throws CoreException {
		if(LOGGER.isLoggable(Level.FINER)){
			LOGGER.entering(CLASS_NAME, "getURL", FILENAMES[fileType]);
		}

		URL url = null;

		try {
			switch(fileType) {
			case RCP_LAUNCHER:
				url = Utilities.getRCPLauncherPropFile().toURL();
				break;
			case RCP_INSTALL:
				url = Utilities.getRCPInstallPropFile().toURL();
				break;
			case PLUGIN_CUSTOMIZATION:
				url = getPluginCustomizationPropFile().toURL();
				break;
			// Any other number is reported as an invalid file type.
			default:
				String msg = NLS.bind(InstallHandlerMessages.PropertyFileUtils_InvalidFileType, String.valueOf(fileType));
				LOGGER.logp(Level.SEVERE, CLASS_NAME, "getURL", msg);
				IStatus status =
					InstallHandlerUtils.makeStatus(msg, null);
				CoreException ce =
					new CoreException(status);
				LOGGER.throwing(
					CLASS_NAME,
					"getURL",
					ce);
				throw ce;
			}
		} catch(final MalformedURLException mue) {
			String msg = NLS.bind(InstallHandlerMessages.PropertyFileUtils_ErrorGettingPropertiesURL, FILENAMES[fileType]);
			LOGGER.logp(Level.SEVERE, CLASS_NAME, "getURL", msg, mue);
			IStatus status =
				InstallHandlerUtils.makeStatus(msg, mue);
			CoreException ce =
				new CoreException(status);
			LOGGER.throwing(
				CLASS_NAME,
				"getURL",
				ce);
			throw ce;
		}

		LOGGER.exiting(CLASS_NAME, "getURL", url);

		return url;
	}

	/** the path for the root of this rcp installation */
	private static java.io.File rcpHome = null;

	/**
	 * Utility method used to return the root of the rcp folder used for this installation
	 */
	private final static java.io.File getRCPHome() {
		// The value is cached only once rcp.home is set and non-empty. Otherwise null is returned
		// and the property is read again on the next call.
		if(rcpHome == null) {
			final String rcphomePath = System.getProperty("rcp.home");
			if(rcphomePath != null && !rcphomePath.equals("")) { //$NON-NLS-1$
				rcpHome = new java.io.File(rcphomePath);
			}
		}

		return rcpHome;
	}

	/** the plugin customization file */
	private static java.io.File launcherPropFile = null;

	/**
	 * Returns the plugin customization file given by the -plugincustomization
	 * command line argument, or by default
	 * <rcp.home>/rcp/plugin_customization.ini
	 */
	public final static java.io.File getPluginCustomizationPropFile() {
		// Computed once and cached, so later changes to rcp.home or the command line are not seen.
		if(launcherPropFile == null) {
			String plcf = null;

			String prefix = "-plugincustomization";
			String[] strArray = Platform.getCommandLineArgs();
			for(int i = 0; i < strArray.length; i++) {
				// The argument after the match is taken as the file path. The match uses
				// startsWith, so longer arguments beginning with -plugincustomization also match.
				// A matching flag in last position has no value and is skipped.
				if(strArray[i].startsWith(prefix) && strArray.length > i + 1) {
					plcf = strArray[i + 1];
					break;
				}
			}

			// A relative path is made absolute against the current working directory. Example:
			// "-plugincustomization cust.ini" started in /opt/app gives /opt/app/cust.ini.
			if(plcf != null && plcf.length() > 0) {
				launcherPropFile = new java.io.File(plcf).getAbsoluteFile();
			} else {
				// When rcp.home is unset the parent is null, so the result is the relative path
				// rcp/plugin_customization.ini.
				launcherPropFile =
					new java.io.File(getRCPHome(), "rcp");
				launcherPropFile =
					new java.io.File(launcherPropFile, "plugin_customization.ini");
			}
		}

		return launcherPropFile;
	}
}
