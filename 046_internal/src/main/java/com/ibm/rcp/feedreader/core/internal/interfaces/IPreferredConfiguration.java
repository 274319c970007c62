package com.ibm.rcp.feedreader.core.internal.interfaces;

/**
 * Interface for recoding the data required during failover.
 */
public interface IPreferredConfiguration
{
	/**
	 * Gets the security provider that is preferred.
	 *
	 * @return the ID of the security provider preferred, or null if from XML
	 */
	public String getSecurityProviderID();
	
	/**
	 * Gets the alerts provider that is preferred.
	 *
	 * @return the ID of the alerts provider preferred, or null if from XML
	 */	
	public String getAlertsProviderID();
	
	/**
	 * Gets the policy provider that is preferred.
	 *
	 * @return the ID of the policy provider preferred, or null if from XML
	 */
	public String getPolicyProviderID();
	
	/**
	 * Gets the network provider that is preferred.
	 *
	 * @return the ID of the network provider preferred, or null if from XML
	 */
	public String getNetworkProviderID();
	
	/**
	 * Gets the search provider that is preferred.
	 *
	 * @return the ID of the search provider preferred, or null if from XML
	 */
	public String getSearchProviderID();
	
	/**
	 * Gets the persistence provider that is preferred.
	 *
	 * @return the ID of the persistence provider preferred, or null if from XML
	 */
	public String getPersistenceProviderID();
	
	/**
	 * Gets the preference provider that is preferred.
	 *
	 * @return the ID of the preference provider preferred, or null if from XML
	 */
	public String getPreferenceProviderID();
	
	/**
	 * Gets the subscription provider that is preferred.
	 *
	 * @return the ID of the subscription provider preferred, or null if from XML
	 */
	public String getFeedSubscriptionProviderID();
	
	/**
	 * Gets the RSS feed parsing provider that is preferred.
	 *
	 * @return the ID of the RSS feed parsing provider preferred, or null if from XML
	 */
	public String getRSSFeedParsingProviderID();
	
	/**
	 * Gets the ATOM feed parsing provider that is preferred.
	 *
	 * @return the ID of the ATOM feed parsing provider preferred, or null if from XML
	 */
	public String getAtomFeedParsingProviderID();
		
	/**
	 * Gets the offline provider that is preferred.
	 *
	 * @return the ID of the offline provider preferred, or null if from XML
	 */
	public String getOfflineProviderID();
}
