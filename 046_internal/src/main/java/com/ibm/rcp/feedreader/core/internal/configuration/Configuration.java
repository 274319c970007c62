/*
 * Holds one resolved service object for each of eleven provider kinds, so the rest of the service
 * can reach all of them through the IConfiguration interface. ConfigurationManager creates an
 * instance with the protected constructor and fills every slot through the public setters, using
 * ProviderManager lookups. It then hands the instance back typed as IConfiguration, whose getters
 * simply return the stored references. No field is checked or defaulted, so a slot holds whatever
 * its setter last received.
 */
package com.ibm.rcp.feedreader.core.internal.configuration;

import com.ibm.rcp.feedreader.core.internal.interfaces.IAlertsProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IAtomFeedParsingProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IConfiguration;
import com.ibm.rcp.feedreader.core.internal.interfaces.IFeedSubscriptionProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.INetworkProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IOfflineProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPersistenceProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPolicyProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IPreferenceProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.IRSSFeedParsingProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.ISearchProvider;
import com.ibm.rcp.feedreader.core.internal.interfaces.ISecurityProvider;

/**
 * Retains the information regarding the providers to use by the service on this particular device.
 * 
 */
public class Configuration implements IConfiguration {

	/**
	 * Every slot starts null and stays null until its setter runs, so a getter called on an
	 * instance that was never filled returns null rather than a provider.
	 */
	private IRSSFeedParsingProvider _rssFeedProvider = null;
	private IAtomFeedParsingProvider _atomFeedProvider = null;	
	private ISearchProvider _searchProvider = null;
	private ISecurityProvider _securityProvider = null;	
	private IPersistenceProvider _persistanceProvider = null;
	private IPreferenceProvider _preferenceProvider = null;
	private IPolicyProvider _policyProvider = null;
	private IFeedSubscriptionProvider _feedSubsciptionProvider = null;
	private INetworkProvider _networkProvider = null;
	private IAlertsProvider _alertsProvider = null;
	private IOfflineProvider _offlineProvider = null;
	
	
	/**
	 * Only the {@link ConfigurationManager} will create new instances of this
	 * class.
	 */
	protected Configuration() {
	}
		
	
	/**
	 * Each getter returns the stored reference directly, with no lookup, copy or lazy creation;
	 * the value is exactly what ConfigurationManager passed to the matching setter.
	 */
	@Override
	public IAlertsProvider getAlertsProvider() {
		return _alertsProvider;
	}

	@Override
	public IAtomFeedParsingProvider getAtomFeedParsingProvider() {
		return _atomFeedProvider;
	}

	@Override
	public IFeedSubscriptionProvider getFeedSubscriptionProvider() {
		return _feedSubsciptionProvider;
	}

	@Override
	public INetworkProvider getNetworkProvider() {
		return _networkProvider;
	}
	
	@Override
	public IPersistenceProvider getPersistenceProvider() {
		return _persistanceProvider;
	}

	@Override
	public IPolicyProvider getPolicyProvider() {
		return _policyProvider;
	}

	@Override
	public IPreferenceProvider getPreferenceProvider() {
		return _preferenceProvider;
	}

	@Override
	public IRSSFeedParsingProvider getRSSFeedParsingProvider() {
		return _rssFeedProvider;
	}

	@Override
	public ISearchProvider getSearchProvider() {
		return _searchProvider;
	}

	@Override
	public ISecurityProvider getSecurityProvider() {
		return _securityProvider;
	}
	
	@Override
	public IOfflineProvider getOfflineProvider() {
		return _offlineProvider;
	}
	
	/**
	 * @param offlineProvider offlineProvider to set
	 */	
	public void setOfflineProvider(IOfflineProvider offlineProvider) {
		// Setters accept null and replace any earlier value without checks; calling one after the
		// instance has been handed out changes what later getter calls return for every holder of
		// that instance.
		_offlineProvider = offlineProvider;
	}

	/**
	 * The parameter shares the field's name, so the this prefix is what makes the assignment reach
	 * the field instead of the parameter itself.
	 */
	public void setAlertsProvider(IAlertsProvider _alertsProvider) {
		this._alertsProvider = _alertsProvider;
	}

	/**
	 * Setter names do not all mirror their getters: getAtomFeedParsingProvider pairs with
	 * setAtomFeedProvider, getRSSFeedParsingProvider with setRssFeedProvider, and
	 * getPersistenceProvider with setPersistanceProvider.
	 */
	public void setAtomFeedProvider(IAtomFeedParsingProvider atomFeedProvider) {
		this._atomFeedProvider = atomFeedProvider;
	}

	public void setFeedSubsciptionProvider(
			IFeedSubscriptionProvider feedSubsciptionProvider) {
		this._feedSubsciptionProvider = feedSubsciptionProvider;
	}

	public void setNetworkProvider(INetworkProvider networkProvider) {
		this._networkProvider = networkProvider;
	}

	public void setPersistanceProvider(IPersistenceProvider persistanceProvider) {
		this._persistanceProvider = persistanceProvider;
	}

	public void setPolicyProvider(IPolicyProvider policyProvider) {
		this._policyProvider = policyProvider;
	}

	public void setPreferenceProvider(IPreferenceProvider preferenceProvider) {
		this._preferenceProvider = preferenceProvider;
	}

	public void setRssFeedProvider(IRSSFeedParsingProvider rssFeedProvider) {
		this._rssFeedProvider = rssFeedProvider;
	}

	public void setSearchProvider(ISearchProvider searchProvider) {
		this._searchProvider = searchProvider;
	}

	public void setSecurityProvider(ISecurityProvider securityProvider) {
		this._securityProvider = securityProvider;
	}

}
