/*
 * Holds the localized message strings for this package. When the class loads, NLS fills each
 * public static field from the properties bundle named by BUNDLE_NAME, matching each property key
 * to a field name.
 */
package com.ibm.rcp.lifecycle.internal.platform;

import org.eclipse.osgi.util.NLS;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.rcp.lifecycle.internal.platform.platform"; //$NON-NLS-1$
	public static String platform_file_failure;
	public static String platform_bundle_start_failure;
	public static String PlatformStartup_15;
	public static String PlatformStartup_18;
	public static String PlatformStartup_19;
	public static String PlatformStartup_34;
	public static String PlatformStartup_35;
	public static String PlatformStartup_24;
	public static String PlatformStartup_25;
	public static String PlatformStartup_26;
	public static String ConfigurationCheck_1;
	public static String ConfigurationCheck_3;
	public static String PlatformStartup_securityfailure;
	public static String PlatformStartup_legacygone;
	public static String PlatformStartup_memservice;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor means the class is used only through its static fields and cannot be
	 * created from outside.
	 */
	private Messages() {
	}
}
