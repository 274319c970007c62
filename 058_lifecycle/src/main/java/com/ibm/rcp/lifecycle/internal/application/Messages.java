/*
 * Loads the localized log message texts into these static fields from the named resource bundle
 * when the class is first used.
 */
package com.ibm.rcp.lifecycle.internal.application;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.lifecycle.internal.application.application"; //$NON-NLS-1$
	public static String BundleControl_14;
	public static String BundleControl_27;
	public static String BundleControlImpl_legacygone;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
