package com.ibm.rcp.feedreader.core.internal.interfaces;

import com.ibm.rcp.feedreader.core.internal.exceptions.ProviderNotFoundException;

/**
 * Method to allow retrieval of providers based on the Id of the provider.
 */
public interface IProviderManager
{
	/**
	 * Gets a security provider
	 * based off an Id of that provider.
	 *
	 * @param id the identifier of the provider
	 * @return Security provider
	 *
	 * @exception ProviderNotFoundException If the provider cannot be found
	 */
	public ISecurityProvider getSecurityProvider(String id) throws ProviderNotFoundException;

	/**
	 * Gets an alerts provider
	 * based off an Id of that provider.
	 *
	 * @param id the identifier of the provider
	 * @return Alerts provider
	 *
	 * @exception ProviderNotFoundException If the provider cannot be found
	 */
	public IAlertsProvider getAlertsProvider(String id) throws ProviderNotFoundException;

	/**
	 * Gets a policy provider
	 * based off an Id of that provider.
	 *
	 * @param id the identifier of the provider
	 * @return Policy provider
	 *
	 * @exception ProviderNotFoundException If the provider cannot be found
	 */
	public IPolicyProvider getPolicyProvider(String id) throws ProviderNotFoundException;

	/**
	 * Gets a network provider
	 * based off an Id of that provider.
	 *
	 * @param id the identifier of the provider
	 * @return Network provider
	 *
	 * @exception ProviderNotFoundException If the provider cannot be found
	 */
	public INetworkProvider getNetworkProvider(String id) throws ProviderNotFoundException;

	/**
	 * Gets a search provider
	 * based off an Id of that provider.
	 *
	 * @param id the identifier of the provider
	 * @return search provider
	 *
	 * @exception ProviderNotFoundException If the provider cannot be found
	 */
	public ISearchProvider getSearchProvider(String id) throws ProviderNotFoundException;

	/**
	 * Gets a persistence provider
	 * based off an Id of that provider.
	 *
	 * @param id the identifier of the provider
	 * @return persistence provider
	 *
	 * @exception ProviderNotFoundException If the provider cannot be found
	 */
	public IPersistenceProvider getPersistenceProvider(String id) throws ProviderNotFoundException;

	/**
	 * Gets a preference provider
	 * based off an Id of that provider.
	 *
	 * @param id the identifier of the provider
	 * @return Preference provider
	 *
	 * @exception ProviderNotFoundException If the provider cannot be found
	 */
	public IPreferenceProvider getPreferenceProvider(String id) throws ProviderNotFoundException;

	/**
	 * Gets a subscription provider
	 * based off an Id of that provider.
	 *
	 * @param id the identifier of the provider
	 * @return the subscription provider
	 *
	 * @exception ProviderNotFoundException If the provider cannot be found
	 */
	public IFeedSubscriptionProvider getFeedSubscriptionProvider(String id) throws ProviderNotFoundException;

	/**
	 * Gets an RSS feed parsing provider
	 * based off an Id of that provider.
	 *
	 * @param id the identifier of the provider
	 * @return RSS feed parsing rule
	 *
	 * @exception ProviderNotFoundException If the provider cannot be found
	 */
	public IRSSFeedParsingProvider getRSSFeedParsingProvider(String id) throws ProviderNotFoundException;

	/**
	 * Gets an ATOM feed parsing provider
	 * based off an Id of that provider.
	 *
	 * @param id the identifier of the provider
	 * @return ATOM feed parsing rule
	 *
	 * @exception ProviderNotFoundException If the provider cannot be found
	 */
	public IAtomFeedParsingProvider getAtomFeedParsingProvider(String id) throws ProviderNotFoundException;
	
	/**
	 * Gets an offline provider
	 * based off an Id of that provider.
	 *
	 * @param id the identifier of the provider
	 * @return Offline provider
	 *
	 * @exception ProviderNotFoundException If the provider cannot be found
	 */
	public IOfflineProvider getOfflineProvider(String id) throws ProviderNotFoundException;	
}
