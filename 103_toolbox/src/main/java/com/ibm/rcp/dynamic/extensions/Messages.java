/*
 * NLS fills each public static field from the messages bundle, matching field names to keys, when
 * the class first loads.
 */
package com.ibm.rcp.dynamic.extensions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.rcp.dynamic.extensions.messages"; //$NON-NLS-1$

	public static String err_getting_ext;
	public static String managed_ext_title;
	public static String managed_ext_message;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
