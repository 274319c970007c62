package com.ibm.rcp.portal.app.internal.remote.util;

/**
 * These are compile-time constants that are copied into the classes using them. Changing a value
 * means recompiling those classes.
 */
public interface AAFConstants {
	/**
	 * The empty string value ""
	 */
	public static final String EMPTY_STR = ""; //$NON-NLS-1$
	/**
	 * The false string "false"
	 */
	public static final String FALSE = "false";  //$NON-NLS-1$
	/**
	 * The true string "true"
	 */
	public static final String TRUE = "true";  //$NON-NLS-1$
	
	/**
	 * The WAR property, and allowMultiple property value
	 */
	public static final String ALLOWMULTIPLE = "allowMultiple"; //$NON-NLS-1$

	/**
	 * The WebId component property
	 */
	public static final String WEBID = "com.ibm.rcadmin.layout";  //$NON-NLS-1$
	/**
	 * The servletId component property
	 */
	public static final String SERVLETID = "Portlet_2";  //$NON-NLS-1$
	
	/**
	 * The portlet id component property
	 */
	public static final String PORTLETAPPID = "com.ibm.rcadmin.layout.1"; //$NON-NLS-1$
	
	/**
	 * The place holder component property
	 */
	public static final String PLACEHOLDER = "PlaceHolder_Portlet";  //$NON-NLS-1$
	
	/**
	 * The portlets unique name component property
	 */
	public static final String UNIQUENAME = "com.ibm.lotus.rp.1";  //$NON-NLS-1$
	
	/**
	 * The connector portlet full Web module ID
	 */
	public static final String WEBMODID = "1_G0Q03FH2081800266V5VQN18R4";  //$NON-NLS-1$
		
	/**
	 * The value contains spaces and must be compared exactly as written.
	 */
	public static final String HOME_PORTAL_ACCOUNT = "Home Portal Account"; //$NON-NLS-1$

}
