/*
 * Holds the localized strings for this package through Eclipse NLS. The static initializer fills
 * each public static String field from the entry with the same key in the bundle named by
 * BUNDLE_NAME. Other classes here, such as PropertySourceAdapterFactory and SWTActionHandler, read
 * the fields directly, so a renamed field needs its properties key renamed too.
 */
package com.ibm.rcp.propertybroker.swt.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this base name to messages.properties in this package, plus locale-specific
	 * variants.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.propertybroker.swt.internal.messages"; //$NON-NLS-1$
	public static String AbstractWindowListener_0;
	public static String AbstractWindowListener_1;
	public static String AbstractWindowListener_10;
	public static String AbstractWindowListener_11;
	public static String AbstractWindowListener_12;
	public static String AbstractWindowListener_2;
	public static String AbstractWindowListener_20;
	public static String AbstractWindowListener_3;
	public static String AbstractWindowListener_4;
	public static String AbstractWindowListener_5;
	public static String AbstractWindowListener_6;
	public static String AbstractWindowListener_7;
	public static String AbstractWindowListener_8;
	public static String AbstractWindowListener_9;
	public static String PropertySourceAdapterFactory_1;
	public static String PropertySourceAdapterFactory_10;
	public static String PropertySourceAdapterFactory_3;
	public static String PropertySourceAdapterFactory_5;
	public static String PropertySourceAdapterFactory_7;
	public static String PropertySourceAdapterFactory_9;
	public static String SWTActionHandler_0;
	public static String SWTActionHandler_1;
	public static String WindowListener_0;
	public static String WindowListener_1;
	public static String WindowListener_2;
	public static String WindowListener_5;
	public static String WindowListener_6;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class only serves as a holder of static fields.
	 */
	private Messages() {
	}
}
