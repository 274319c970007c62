/*
 * Defines the dotted string keys under which subscription properties, such as identifier, title,
 * URL, category, update schedule, startup update, last update, change alerts, content age limit
 * and the secure flag, are named in the persistence layer.
 */
package com.ibm.rcp.feedreader.internal.persistence;

/**
 * Class which defines Key names for subscription properties with respect to persistence layer.
 */
public class FileSystemPropertyKeys {
	
	/**
	 * Changing any of these strings means values stored under the old key no longer match.
	 */
	public static final String SUBSCRIPTION_UNID = "subscription.unid";
	public static final String SUBSCRIPTION_TITLE = "subscription.title";
	public static final String SUBSCRIPTION_URL = "subscription.url";
	public static final String SUBSCRIPTION_CATEGORY = "subscription.category";
	public static final String SUBSCRIPTION_UPDATE_SCHEDULE = "subscription.update.schedule";
	public static final String SUBSCRIPTION_UPDATE_ON_STARTUP = "subscription.update.onstartup";
	public static final String SUBSCRIPTION_LAST_UPDATE = "subscription.update.last";
	public static final String SUBSCRIPTION_ALERT_ON_CHANGE = "subscription.alert.onchange";
	public static final String SUBSCRIPTION_MAX_CONTENT_AGE = "subscription.content.maxage";
	public static final String SUBSCRIPTION_IS_SECURE = "subscription.security.secure";

}
