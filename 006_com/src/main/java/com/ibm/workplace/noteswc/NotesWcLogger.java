package com.ibm.workplace.noteswc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * The logger of the mail-client bridge plug-in (com.ibm.notes.client), and its strings, which come
 * from the plug-in's resource bundle (plugin.properties).
 */
public final class NotesWcLogger {

	private static final String PLUGIN_ID = "com.ibm.notes.client"; //$NON-NLS-1$

	private static final Logger LOGGER = Logger.getLogger(PLUGIN_ID);

	private NotesWcLogger() {
	}

	public static Logger get() {
		return LOGGER;
	}

	/** The plug-in's string for the key, or the key itself when there is none. */
	public static String getResourceString(String key) {
		Bundle bundle = Platform.getBundle(PLUGIN_ID);
		ResourceBundle resources = bundle == null ? null : Platform.getResourceBundle(bundle);
		try {
			return resources != null ? resources.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
