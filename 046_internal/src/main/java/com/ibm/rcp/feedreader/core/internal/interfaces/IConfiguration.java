package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Represents an FE configuration reader object.
 * The configuration object acts as a reader to an XML configuration file passed
 * in constructing each configuration object.
 */
public interface IConfiguration
{
	/**
	 * Gets the alerts provider.
	 *
	 * @return alerts provider
	 */
	public IAlertsProvider				getAlertsProvider();

	/**
	 * Gets the feed subscription provider.
	 *
	 * @return feedSubscription Provider
	 */
	public IFeedSubscriptionProvider	getFeedSubscriptionProvider();

	/**
	 * Gets the network provider.
	 *
	 * @return network provider
	 */
	public INetworkProvider				getNetworkProvider();

	/**
	 * Gets the persistence provider.
	 *
	 * @return persistence provider
	 */
	public IPersistenceProvider			getPersistenceProvider();

	/**
	 * Gets the policy provider.
	 *
	 * @return the policy provider
	 */
	public IPolicyProvider				getPolicyProvider();

	/**
	 * Gets the preference provider.
	 *
	 * @return the preference provider
	 */
	public IPreferenceProvider			getPreferenceProvider();

	/**
	 * Gets the search provider.
	 *
	 * @return the search provider
	 */
	public ISearchProvider				getSearchProvider();

	/**
	 * Gets the security provider.
	 *
	 * @return the security provider
	 */
	public ISecurityProvider			getSecurityProvider();

	/**
	 * Gets the ATOM feed parsing provider.
	 *
	 * @return the ATOM feed parsing provider
	 */
	public IAtomFeedParsingProvider		getAtomFeedParsingProvider();

	/**
	 * Gets the RSS feed parsing provider.
	 *
	 * @return the RSS feed parsing provider
	 */
	public IRSSFeedParsingProvider		getRSSFeedParsingProvider();
	
	/**
	 * Gets the offline provider.
	 *
	 * @return the offline provider
	 */
	public IOfflineProvider				getOfflineProvider();
}
