package com.ibm.rcp.core.launcher;

import com.ibm.rcp.core.internal.daemon.Messages;
import com.ibm.rcp.core.internal.utils.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides the API to set the locale and bidi for the next RCP
 * debugging session. It manages the internal properties that are stored in the
 * current configuration.
 * <p>
 * The next expected RCP Launch will use the new values.
 * 
 */
public class Launcher {

	/** bidi constant: RTL=Right to Left. **/
	public static final String RTL = "rtl"; //$NON-NLS-1$

	/** bidi constant: LTR=Left to Right **/
	public static final String LTR = "ltr"; //$NON-NLS-1$

	/** Locale property key in the rcpinstall.properties file **/
	private static final String LOCALE_ID = "com.ibm.rcp.core.locale"; //$NON-NLS-1$

	/** Bidi property key in the rcpinstall.properties file **/
	private static final String BIDI_ID = "com.ibm.rcp.core.bidi"; //$NON-NLS-1$

	private static final String CLAZZ_NAME = Launcher.class.getName();

	private static final String PKG = Launcher.class.getPackage().getName();

	private static Logger _logger = Logger.getLogger(PKG);

	// hide constructor
	private Launcher() {
	}

	/**
	 * Set the bidi default for the next RCP debugging session.
	 * 
	 * @param bidi
	 *            the new bidi value: RTL or LTR. If the bidi is set to null the
	 *            default property is removed.
	 */
	public static final synchronized void setBidiDefault(String bidi) {
		_logger.logp(Level.FINEST, CLAZZ_NAME, "setBidiDefault", bidi); //$NON-NLS-1$

		// Reads fresh from disk on each call. The synchronized methods serialize this
		// read-modify-write only among callers of this class.
		Properties prop = getRCPInstallProperties();

		if (bidi == null) {
			prop.remove(BIDI_ID);
		} else {
			// Case is ignored when validating, so "RTL" is accepted and stored as given. Any other
			// value is dropped without saving or logging.
			if (bidi.compareToIgnoreCase(RTL) != 0
					&& bidi.compareToIgnoreCase(LTR) != 0) {
				// invalid bidi. Do nothing
				return;
			}
			// if similar then do nothing...
			if (bidi.equals(prop.getProperty(BIDI_ID))) {
				return;
			}
			prop.setProperty(BIDI_ID, bidi);
		}
		// Save failures are logged, not thrown. Properties are reloaded from disk on every call,
		// so the change is then lost.
		try {
			saveRCPInstallProperties(prop);
		} catch (IOException e) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "setBidiDefault", //$NON-NLS-1$
					Messages.warn_setBidi_io_exception, e);
		}
		return;
	}

	/**
	 * Return the current bidi used for the RCP debugging sessions.
	 * 
	 * @return the bidi RTL or LTR. Null is returned if the preference is empty.
	 *         Null is also returned in case of error
	 */
	public static final synchronized String getBidiDefault() {
		_logger.entering(CLAZZ_NAME, "getBidiDefault"); //$NON-NLS-1$
		// The value is returned exactly as stored, in whatever case setBidiDefault accepted or the
		// file contains.
		String raw = getRCPInstallProperties().getProperty(BIDI_ID);
		_logger.exiting(CLAZZ_NAME, "getBidiDefault", raw); //$NON-NLS-1$
		return raw;
	}

	/**
	 * Set the locale default for the next RCP debugging sesion.
	 * 
	 * @param locale
	 *            the new locale value. If the locale is set to null the
	 *            default property is removed.
	 */
	public static final synchronized void setLocaleDefault(String locale) {
		_logger.logp(Level.FINEST, CLAZZ_NAME, "setLocaleDefault", locale); //$NON-NLS-1$
		Properties prop = getRCPInstallProperties();
		if (locale == null) {
			prop.remove(LOCALE_ID);
		} else {
			if (locale.equals(prop.getProperty(LOCALE_ID))) {
				return; // Identical, do nothing!
			}
			prop.setProperty(LOCALE_ID, locale);
		}

		try {
			saveRCPInstallProperties(prop);
		} catch (IOException e) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "setLocaleDefault", //$NON-NLS-1$
					Messages.warn_setLocale_io_exception, e);
		}
		return;
	}

	/**
	 * Return the current locale used for the RCP debugging sessions.
	 * 
	 * @return the locale, or null if the preference is empty (it means that the
	 *         system is in charge. Null is also returned in case of error
	 */
	public static final synchronized String getLocaleDefault() {
		_logger.entering(CLAZZ_NAME, "getLocaleDefault"); //$NON-NLS-1$
		String raw = getRCPInstallProperties()
				.getProperty(LOCALE_ID);
		_logger.exiting(CLAZZ_NAME, "getLocaleDefault", raw); //$NON-NLS-1$
		return raw;
	}

	/**
	 * Get the current RCP Properties.
	 * 
	 * @return the loaded properties, or empty properties if the property file
	 *         is missing, unreadable or cannot be loaded
	 */
	private static Properties getRCPInstallProperties() {
		Properties prop = new Properties();
		File propFile = Utilities.getRCPInstallPropFile();
		// A missing or unreadable file yields empty properties. Getters then return null and
		// setters start from no entries.
		if ((propFile.exists() == false) || (propFile.canRead() == false)) {
			// No file or cannot read it... return the empty properties
			return prop;
		}

		InputStream is = null;
		try {
			is = new FileInputStream(propFile);
			prop.load(is);
		} catch (IOException e) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "getRCPInstallProperties", //$NON-NLS-1$
					Messages.warn_getProp_io_exception, e);
		} catch (SecurityException e) {
			_logger.logp(Level.SEVERE, CLAZZ_NAME, "getRCPInstallProperties", //$NON-NLS-1$
					Messages.warn_getProp_security_exception, e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				_logger.logp(Level.SEVERE, CLAZZ_NAME,
						"getRCPInstallProperties", //$NON-NLS-1$
						Messages.warn_getProp_close_exception, e);
			}
		}

		return prop;
	}

	/**
	 * Save the RCP Properties into the existing property file.
	 * 
	 * @param prop
	 *            properties that will be saved to disk.
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private static final void saveRCPInstallProperties(Properties prop)
			throws IOException {
		// Nothing is written while fewer than two entries remain. Removing one of only two keys,
		// or setting the first key in an empty file, therefore leaves the file on disk unchanged.
		if (prop.size() < 2) {
			// do not store fewer than two properties
			return;
		}
		// The file is only rewritten when it already exists as a regular file, so this method
		// never creates it. store replaces the whole file content.
		if (Utilities.getRCPInstallPropFile() != null
				&& Utilities.getRCPInstallPropFile().exists()
				&& Utilities.getRCPInstallPropFile().isFile()) {

			OutputStream stream = null;
			try {
	    	    stream = new FileOutputStream(Utilities.getRCPInstallPropFile());
	    	    prop.store(stream, null);
    		} finally {
    			// Close the stream
    		    try {
    		        if (stream != null) {
    		            stream.close();
    		        }
    		    } catch (IOException e) {
    		     // Do nothing
    		    }
    		}
		}
	}

}
