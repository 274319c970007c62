package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Determines the supported and unsupported features
 * of the core APIs implementation.
 */
 public interface ISupportedFeatures
{
	/**
	 * Determines if this plugin supports
	 * parsing RSS feeds e.g. they have the
	 * appropriate provider.
	 *
	 * @return if the implementing code has RSS parser support.
	 */
	public boolean rssParserSupported();

	/**
	 * Determines if this plugin supports
	 * parsing ATOM feed
	 * e.g. they have the appropriate provider.
	 *
	 * @return if the implementing code has an ATOM parser available
	 */
	public boolean atomParserSupported();

	/**
	 * Determines if this plugin supports a search
	 * provider implementation e.g. they have the
	 * appropriate provider.
	 *
	 * @return If the API implementation supports content search.
	 */
	public boolean searchSupported();

	/**
	 * Determines if this plugin supports alerts
	 * e.g. they have the appropriate provider.
	 *
	 * @return If the API implementation supports alerts.
	 */
	public boolean alertsSupported();

	/**
	 * Determines if this plugin supports offline
	 * e.g. they have the appropriate provider.
	 *
	 * @return If the API implementation supports offline features.
	 */
	public boolean offlineSupported();
	
	/**
	 * Determines if an aged content aware persistence manager is available
	 * e.g. they have the appropriate manager.
	 *
	 * @return If age content is supported.
	 */
	public boolean agedContentSupported();

	/**
	 * Determines if an unread mark aware persistence manager is available
	 * e.g. they have the appropriate manager.
	 *
	 * @return If unread marks are supported.
	 */
	public boolean unreadMarksSupported();
	
	/**
	 * Returns if security is supported.
	 *
	 * @return is security supported
	 */
	public boolean securitySupported();
}
