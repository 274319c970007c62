/*
 * Holds the error texts used by the provider lookup. When the class is first initialized, NLS
 * reads the providermanagermessages bundle in this package and fills each public static String
 * field from the key with the same name.
 */
package com.ibm.rcp.feedreader.core.internal.providermanager;

import org.eclipse.osgi.util.NLS;

/**
 *Localised error messages for logging 
 *
 */
public class ProviderManagerMessages {

	//Helper defined messages
	public static String error_extension_point_not_found;
	public static String error_provider_not_found;
		
	private static final String BUNDLE_PACKAGE = ProviderManagerMessages.class.getPackage().getName() + "."; //$NON-NLS-1$
	private static final String BUNDLE_FILENAME = "providermanagermessages"; //$NON-NLS-1$
	private static final String BUNDLE_NAME = BUNDLE_PACKAGE + BUNDLE_FILENAME;
	
	static
	{
		NLS.initializeMessages(BUNDLE_NAME, ProviderManagerMessages.class);
	}
	
}
