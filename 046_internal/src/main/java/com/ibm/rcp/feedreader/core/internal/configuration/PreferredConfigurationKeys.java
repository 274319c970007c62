package com.ibm.rcp.feedreader.core.internal.configuration;

/**
 * All the Keys that identify a preferred provider. Note that no provider is
 * supposed to be missing from this list.
 * 
 */
public class PreferredConfigurationKeys {

	/**
	 * Property keys read by ConfigurationManager. Each must be present, or building the
	 * configuration fails with the key named in the message. A file line looks like
	 * provider.security=someProviderId.
	 */
	public static final String SECURITY_PROVIDER_KEY = "provider.security"; //$NON-NLS-1$

	public static final String ALERTS_PROVIDER_KEY = "provider.alerts"; //$NON-NLS-1$

	public static final String POLICY_PROVIDER_KEY = "provider.policy"; //$NON-NLS-1$

	public static final String NETWORK_PROVIDER_KEY = "provider.network"; //$NON-NLS-1$

	public static final String SEARCH_PROVIDER_KEY = "provider.search"; //$NON-NLS-1$

	public static final String PRERSISTENCE_PROVIDER_KEY = "provider.persistence"; //$NON-NLS-1$

	public static final String PREFERENCE_PROVIDER_KEY = "provider.preference"; //$NON-NLS-1$

	public static final String FEED_SUBSCRIPTION_PROVIDER_KEY = "provider.feedsubscription"; //$NON-NLS-1$

	public static final String RSS_PARSING_PROVIDER_KEY = "provider.rssparser"; //$NON-NLS-1$
	
	public static final String ATOM_PARSING_PROVIDER_KEY = "provider.atomparser"; //$NON-NLS-1$

	public static final String OFFLINE_PROVIDER_KEY = "provider.offline"; //$NON-NLS-1$
}
