/*
 * Holds localized message strings: the static block has NLS.initializeMessages load the properties
 * bundle named by BUNDLE_NAME and fill each public static String field whose name matches a key,
 * and other classes read the fields directly.
 */
package com.ibm.rcp.composite.container.nativeapp.internal;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
	
	/**
	 * Base name of the properties bundle; it must keep matching the bundle's package path, or the
	 * fields stay unfilled.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.composite.container.nativeapp.internal.messages"; //$NON-NLS-1$

	public static String Activator_1;

	public static String NativeWindowComposite_0;

	public static String NativeWindowComposite_1;

	public static String ViewManager_0;

	public static String ViewManager_1;

	public static String ViewManager_2;

	public static String ViewManager_3;

	public static String ViewManager_4;

	public static String ViewManager_5;

	public static String ViewManager_6;

	public static String ViewManager_7;

	public static String ViewManager_8;

	public static String ViewManager_9;


	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
