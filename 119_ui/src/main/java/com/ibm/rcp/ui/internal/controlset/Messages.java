/*
 * Holds localized message strings for this package. The static block has NLS fill each public
 * static String field from the controlset properties bundle, matching keys to field names. The
 * private constructor prevents instances.
 */
package com.ibm.rcp.ui.internal.controlset;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.rcp.ui.internal.controlset.controlset";//$NON-NLS-1$

	private Messages() {
		// Do not instantiate
	}

	public static String err_contributionitem_creation;
    public static String info_groupmarkernotaddedtostatusline;
    public static String info_controlnotaddedtostatusline;
	public static String err_toolbarcontrolsetbuilder_restorestate;
	public static String err_toolbarcontrolsetbuilder_savestate;
	public static String err_controldescriptor_invalid_extension_object_id;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
