/*
 * Holds translated message strings. When the class loads, NLS fills each public static String
 * field from the BUNDLE_NAME properties bundle.
 */
package com.ibm.rcp.composite.jwidget.core.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.composite.jwidget.core.internal.messages"; //$NON-NLS-1$
	public static String unable_to_create_jwidget;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
