/*
 * Holds localized job names, status and error text; the static block has the OSGi NLS utility fill
 * each public static String field from the properties bundle named by BUNDLE_NAME, matching keys
 * to field names.
 */
package com.ibm.rcp.feedreader.modeladapter.jobs;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings for jobs
 */
public class JobMessages extends NLS
{
	private static final String BUNDLE_NAME = "com.ibm.rcp.feedreader.modeladapter.jobs.jobmessages"; //$NON-NLS-1$

	public static String job_name_background_content_refresh;
	public static String job_name_unread_marks_update;
	public static String job_name_offline_content_purge;
	
	public static String job_name_refresh_feeds_views;
	
	public static String status_job_new_items_downloaded;
	
	public static String error_job_unable_to_parse_feed;
	public static String error_job_unable_to_get_feed;
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, JobMessages.class);
	}

}
