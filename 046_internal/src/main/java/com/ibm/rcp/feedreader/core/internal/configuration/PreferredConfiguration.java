/*
 * Holds the provider ID strings, one per provider kind, that ConfigurationManager reads from
 * configuration properties and later hands to ProviderManager for lookup. Getters are public and
 * serve the IPreferredConfiguration interface. The constructor and setters are protected, so only
 * code in this package or a subclass can create or fill an instance.
 */
package com.ibm.rcp.feedreader.core.internal.configuration;

import com.ibm.rcp.feedreader.core.internal.interfaces.IPreferredConfiguration;

/**
 * Retains the information regarding the preferred providers to use by the
 * service on this particular device.
 * 
 */
public class PreferredConfiguration implements IPreferredConfiguration {

	/**
	 * All IDs start null; an instance built by createPreferredConfigurationFromProperties has
	 * every one set to a non-null string, but one built directly stays null until each setter is
	 * called.
	 */
	private String _alertsProviderID = null;
	private String _atomFeedParsingProviderID = null;
	private String _rssFeedParsingProviderID = null;
	private String _feedSubscriptionProviderID = null;	
	private String _networkProviderID = null;
	private String _persistenceProviderID = null;
	private String _policyProviderID = null;
	private String _preferenceProviderID = null;
	private String _searchProviderID = null;
	private String _securityProviderID = null;
	private String _offlineProviderID = null;
	

	/**
	 * Only a {@link ConfigurationManager} ought to create instances of this
	 * class.
	 */
	protected PreferredConfiguration() {
		
	}
	
	
	/**
	 * Getters do no defaulting, so a null stored here passes straight into the ProviderManager
	 * lookup in getConfiguation.
	 */
	public String getOfflineProviderID() {
		return _offlineProviderID;
	}
	
	public String getAlertsProviderID() {
		return _alertsProviderID;
	}

	public String getAtomFeedParsingProviderID() {
		return _atomFeedParsingProviderID;
	}

	public String getFeedSubscriptionProviderID() {
		return _feedSubscriptionProviderID;
	}

	public String getNetworkProviderID() {
		return _networkProviderID;
	}
	
	public String getPersistenceProviderID() {
		return _persistenceProviderID;
	}

	public String getPolicyProviderID() {
		return _policyProviderID;
	}

	public String getPreferenceProviderID() {
		return _preferenceProviderID;
	}

	public String getRSSFeedParsingProviderID() {
		return _rssFeedParsingProviderID;
	}

	public String getSearchProviderID() {
		return _searchProviderID;
	}

	public String getSecurityProviderID() {
		return _securityProviderID;
	}

	/**
	 * Setters accept any string, including null, and overwrite the previous value; nothing checks
	 * that an ID matches an existing provider.
	 */
	protected void setOfflineProviderID(String offlineProviderID) {
		this._offlineProviderID = offlineProviderID;
	}

	protected void setAlertsProviderID(String alertsProviderID) {
		this._alertsProviderID = alertsProviderID;
	}

	protected void setAtomFeedParsingProviderID(String atomFeedParsingProviderID) {
		this._atomFeedParsingProviderID = atomFeedParsingProviderID;
	}

	protected void setFeedSubscriptionProviderID(
			String feedSubscriptionProviderID) {
		this._feedSubscriptionProviderID = feedSubscriptionProviderID;
	}

	protected void setNetworkProviderID(String networkProviderID) {
		this._networkProviderID = networkProviderID;
	}

	protected void setPersistenceProviderID(String persistenceProviderID) {
		this._persistenceProviderID = persistenceProviderID;
	}

	protected void setPolicyProviderID(String policyProviderID) {
		this._policyProviderID = policyProviderID;
	}

	protected void setPreferenceProviderID(String preferenceProviderID) {
		this._preferenceProviderID = preferenceProviderID;
	}

	/**
	 * The parameter is called rssParsingProviderID but fills the RSS feed parsing slot read by
	 * getRSSFeedParsingProviderID.
	 */
	protected void setRSSFeedParsingProviderID(String rssParsingProviderID) {
		this._rssFeedParsingProviderID = rssParsingProviderID;
	}

	protected void setSearchProviderID(String searchProviderID) {
		this._searchProviderID = searchProviderID;
	}

	protected void setSecurityProviderID(String securityProviderID) {
		this._securityProviderID = securityProviderID;
	}

}
