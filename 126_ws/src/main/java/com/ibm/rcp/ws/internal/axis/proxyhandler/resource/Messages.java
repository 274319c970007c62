/*
 * Holds the localized message strings for the proxy handler; the static block has NLS fill each
 * public static field from the properties bundle named by BUNDLE_NAME.
 */
package com.ibm.rcp.ws.internal.axis.proxyhandler.resource;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties file; its keys must match the field names below.
	 */
	public static final String BUNDLE_NAME = "com.ibm.rcp.ws.internal.axis.proxyhandler.resource.messages";

	public static String CWPWS5000;

	public static String CWPWS5001;

	public static String CWPWS5002;

	public static String CWPWS5003;

	public static String CWPWS5004;

	public static String CWPWS5005;

	public static String CWPWS5007;

	public static String CWPWS5008;

	public static String CWPWS5009;
	
	public static String CWPWS5010;
	
	public static String CWPWS5011;

	public static String CWPWS5012;

	public static String CWPWS5013;
	
	public static String CWPWS5015;
	
	public static String CWPWS5016;
	
	public static String CWPWS5019;



	

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
