/*
 * Extension point identifiers, one for each of the eleven provider kinds that Configuration holds,
 * plus the strings provider and class under the names PROVIDER_ELEMENT and CLASS_ELEMENT.
 */
package com.ibm.rcp.feedreader.core.internal.configuration;

public class Constants {
	
	public static String RSS_PROVIDER_EXT_POINT_ID = "com.ibm.rcp.feedreader.core.rssfeedparsingprovider";
	public static String ATOM_PROVIDER_EXT_POINT_ID = "com.ibm.rcp.feedreader.core.atomfeedparsingprovider";
	public static String SECURITY_PROVIDER_EXT_POINT_ID = "com.ibm.rcp.feedreader.core.securityprovider";
	public static String SEARCH_PROVIDER_EXT_POINT_ID = "com.ibm.rcp.feedreader.core.searchprovider";
	public static String ALERTS_PROVIDER_EXT_POINT_ID = "com.ibm.rcp.feedreader.core.alertsprovider";
	public static String NETWORK_PROVIDER_EXT_POINT_ID = "com.ibm.rcp.feedreader.core.networkprovider";
	public static String PERSISTENCE_PROVIDER_EXT_POINT_ID = "com.ibm.rcp.feedreader.core.persistenceprovider";
	public static String PREFERENCE_PROVIDER_EXT_POINT_ID = "com.ibm.rcp.feedreader.core.preferenceprovider";
	public static String POLICY_PROVIDER_EXT_POINT_ID = "com.ibm.rcp.feedreader.core.policyprovider";
	public static String FEED_SUBSCRIPTION_PROVIDER_EXT_POINT_ID = "com.ibm.rcp.feedreader.core.feedsubscriptionprovider";
	public static String OFFLINE_PROVIDER_EXT_POINT_ID = "com.ibm.rcp.feedreader.core.offlineprovider";
	/**
	 * Each ID above is the prefix com.ibm.rcp.feedreader.core followed by the provider kind in
	 * lower case.
	 */
	public static String PROVIDER_ELEMENT = "provider";
	public static String CLASS_ELEMENT = "class";
	
	
}
