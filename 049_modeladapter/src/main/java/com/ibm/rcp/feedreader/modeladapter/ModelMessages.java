package com.ibm.rcp.feedreader.modeladapter;

import org.eclipse.osgi.util.NLS;

/**
 * Access key used to fetch values from properties files.
 * Properties file specified by BUNDLE_NAME
 */
public class ModelMessages extends NLS
{		
	
	/**
	 * Together with BUNDLE_FILENAME this gives com.ibm.rcp.feedreader.modeladapter.messages, the
	 * messages properties file in this package.
	 */
	private static final String BUNDLE_PACKAGE = ModelMessages.class.getPackage().getName() + "."; //$NON-NLS-1$
	private static final String BUNDLE_FILENAME = "messages";                         //$NON-NLS-1$
	private static final String BUNDLE_NAME = BUNDLE_PACKAGE + BUNDLE_FILENAME;
	
	/**
	 * Authentication dialog title
	 */
	public static String FeedAuthenticationDialog_authentication_required;
	/**
	 * Authentication dialog instructions
	 */
	public static String FeedAuthenticationDialog_instructions;
	/**
	 * Header string that indicates which feed requires authentication
	 */
	public static String FeedAuthenticationDialog_authentication_required_for_feed;
	/**
	 * Username field string
	 */
	public static String FeedAuthenticationDialog_username;
	/**
	 * Password field string
	 */
	public static String FeedAuthenticationDialog_password;
	/**
	 * 'use for all subscriptions' checkbox string
	 */
	public static String FeedAuthenticationDialog_reuse;
	/**
	 * 'Get Login Job' progress monitor job name
	 */
	public static String GetAndParseFeed_get_login_job;
	
    static
    {
        // NLS fills each public static String field from the bundle key of the same name, so field
        // names must match the property keys exactly.
        NLS.initializeMessages( BUNDLE_NAME, ModelMessages.class );
    }	
	
	
}
