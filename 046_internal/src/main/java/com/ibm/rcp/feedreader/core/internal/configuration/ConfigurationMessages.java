/*
 * Localized error texts for configuration loading, bound from a resource bundle in this package
 * named configurationmessages.
 */
package com.ibm.rcp.feedreader.core.internal.configuration;

import org.eclipse.osgi.util.NLS;

public class ConfigurationMessages extends NLS {

	private static final String BUNDLE_PACKAGE = ConfigurationMessages.class.getPackage().getName() + "."; //$NON-NLS-1$
	private static final String BUNDLE_FILENAME = "configurationmessages"; //$NON-NLS-1$
	private static final String BUNDLE_NAME = BUNDLE_PACKAGE + BUNDLE_FILENAME;
	
	public static String error_configuration_file_missing_key;
	public static String error_configuration_file_not_found;

	static {
		// On class load, each public String field is filled from the bundle entry of the same
		// name.
		NLS.initializeMessages(BUNDLE_NAME, ConfigurationMessages.class);
	}	
	
}
