/*
 * Declares message strings for composite application remote service logging. The strings are
 * public static fields filled from a resource bundle when the class is loaded.
 */
package com.ibm.rcp.portal.app.internal.remote.api;

import org.eclipse.osgi.util.NLS;

public class CompositeApplicationRemoteServiceLogMessages extends NLS {
	
	/**
	 * Base name of the properties bundle that NLS.initializeMessages reads; the file must sit at
	 * this package path for the fields below to receive values.
	 */
	private static final String BUNDLE_NAME = "com.ibm.rcp.portal.app.internal.remote.api.LogMessages"; //$NON-NLS-1$

	/**
	 * Private so the class is only a holder of static fields and is never created as an object.
	 */
	private CompositeApplicationRemoteServiceLogMessages() {
		// Do not instantiate
	}
	
	/**
	 * NLS matches each of these field names to a key of the same name in the bundle, so renaming a
	 * field means renaming its key too.
	 */
	public static String err_AAF_65000;
	public static String err_AAF_65001;
	public static String err_AAF_65050;
	public static String err_AAF_65051;
	public static String err_AAF_65052;
	public static String err_AAF_65053;
	public static String err_AAF_65054;
	public static String err_AAF_65055;
	public static String err_AAF_65056;
	public static String err_AAF_65057;
	public static String err_AAF_65058;
	public static String err_AAF_65100;
	public static String err_AAF_65101;
	public static String err_AAF_65102;
	public static String err_AAF_65103;
	public static String err_AAF_65104;
	public static String err_AAF_65105;
	public static String err_AAF_65106;
	public static String err_AAF_65107;
	public static String err_AAF_65108;
	public static String err_AAF_65109;
	public static String err_AAF_65110;
	public static String err_AAF_65111;
	public static String err_AAF_65150;
	public static String err_AAF_65151;
	public static String err_AAF_65152;
	public static String err_AAF_65153;
	public static String err_AAF_65154;
	public static String err_AAF_65155;
	public static String err_AAF_65156;
	public static String err_AAF_65157;
	public static String err_AAF_65201;
	public static String err_AAF_65202;
	public static String err_AAF_65203;
	public static String err_AAF_65204;
	public static String err_AAF_65205;
	public static String err_AdaptorError_ErrCodeNotFound;
	public static String err_PortletAdaptor_ErrorConnectingToServer;
	public static String err_XMLReader_IllegalStackState;


	static {
		// Runs once, at class load, before any field is read; it assigns every declared message
		// field from the bundle named above.
		NLS.initializeMessages(BUNDLE_NAME, CompositeApplicationRemoteServiceLogMessages.class);
	}

}
