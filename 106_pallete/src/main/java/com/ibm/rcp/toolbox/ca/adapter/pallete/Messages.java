/*
 * Holds the localized strings for the palette connector; the static initializer fills each public
 * static String field from the messages bundle, matching field names to keys.
 */
package com.ibm.rcp.toolbox.ca.adapter.pallete;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.toolbox.ca.adapter.pallete.messages"; //$NON-NLS-1$

	public static String PaletteConnector_toolbox;

        public static String PaletteConnector_recognizer;
    
        public static String PaletteConnector_recognizerdescription;
    
        public static String PaletteConnector_updateJob;
    
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
