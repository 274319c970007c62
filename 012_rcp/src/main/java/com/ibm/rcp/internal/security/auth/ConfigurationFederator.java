package com.ibm.rcp.internal.security.auth;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * Serves JAAS configuration entries by asking each provider from ConfigurationFactory in turn and
 * caching the first non-empty answer for each name. Before each query the provider's URLs are
 * published through ProviderUrlController, so the provider searches its own locations. Both public
 * methods are synchronized, so lookups, cache writes and refresh never interleave.
 */
class ConfigurationFederator extends Configuration {

	private static final String CLASS_NAME = ConfigurationFederator.class.getName();	
	
	private static Logger s_logger = Logger.getLogger(ConfigurationFederator.class.getPackage().getName());	
	
	/**
	 * Loaded on the first lookup and kept across refresh, which only asks each loaded
	 * Configuration to reload.
	 */
	private ConfigurationProviderInternal[] m_federatedConfigs = null;
	
	/**
	 * Maps a configuration name to its entry array. Only non-empty results are stored, so a name
	 * that is never found is searched again on every call.
	 */
	private Hashtable m_configCache = new Hashtable();
	
	/**
	 * Maps a configuration name to the class name of the provider that supplied it, which tells a
	 * same-class duplicate apart from a different-class one.
	 */
	private Hashtable m_configToProviderMap = new Hashtable();

	public synchronized AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		
		s_logger.entering(CLASS_NAME, "getAppConfigurationEntry", name);  //$NON-NLS-1$		
		
		AppConfigurationEntry[] entries = (AppConfigurationEntry[]) m_configCache
				.get(name);

		if (entries == null) {
		
			if (s_logger.isLoggable(Level.FINE))
				s_logger.logp(Level.FINE, CLASS_NAME, "getAppConfigurationEntry",  //$NON-NLS-1$
						"Searching for JAAS Configuration with name {0}", new Object[]{name});			
			
			ConfigurationProviderInternal[] providers = getFederatedConfigs();
			boolean addToCache = false;

			for (int i = 0; i < providers.length; i++) {

				// Set the URLs to allow the provider to search these.
				ProviderUrlController.setProviderUrls(providers[i]
						.getConfigurationUrls());

				AppConfigurationEntry[] configEntries = providers[i]
						.getConfiguration()
						.getAppConfigurationEntry(name);

				if (configEntries != null) {

					String className = (String) m_configToProviderMap.get(name);
					String newClassName = providers[i]
							.getConfiguration().getClass().getName();
					// className is null until a provider has answered for this name. Example:
					// provider A supplies "other" first. A later provider of A's class that also
					// answers logs err_duplicate_jaas_config_2, while one of another class logs
					// err_duplicate_jaas_config_1. The first answer is kept in both cases.
					if (className == null || className.equals(newClassName)) {
						if (addToCache == false) {
							
							// A configuration with zero entries is treated as not found.
							if(configEntries.length > 0) {
								
								if (s_logger.isLoggable(Level.FINE))
									s_logger.logp(Level.FINE, CLASS_NAME, "getAppConfigurationEntry",  //$NON-NLS-1$
											"Located and loaded JAAS Configuration with name {0}, adding to cache", new Object[]{name});												

								entries = configEntries;
								
								m_configToProviderMap.put(name, providers[i]
										.getConfiguration().getClass().getName());

								m_configCache.put(name, entries);

								// After a hit the loop still queries the remaining providers, and
								// they are used only to report duplicates.
								addToCache = true;								
							}
						} else {
							s_logger.logp(
									Level.SEVERE,
									CLASS_NAME,
									"getAppConfigurationEntry",  //$NON-NLS-1$
									MessageAccess.err_duplicate_jaas_config_2,
									new Object[] { name, className });
						}
					} else {
						s_logger.logp(Level.SEVERE, CLASS_NAME,
								"getAppConfigurationEntry",  //$NON-NLS-1$
								MessageAccess.err_duplicate_jaas_config_1,
								new Object[] { name, className });
					}
				}
			}
			
			if (entries == null || entries.length == 0)
				s_logger.logp(Level.FINE, CLASS_NAME, "getAppConfigurationEntry",  //$NON-NLS-1$
						"Could not locate JAAS Configuration with name {0}, verify that the configuration exists and is non-empty", new Object[]{name});				
		
		} else {
			
			if (s_logger.isLoggable(Level.FINE))
				s_logger.logp(Level.FINE, CLASS_NAME, "getAppConfigurationEntry",  //$NON-NLS-1$
						"Located cached JAAS Configuration with name {0}" , new Object[]{name});		
		}
		
		if (s_logger.isLoggable(Level.FINER))
			s_logger.exiting(CLASS_NAME, "getAppConfigurationEntry",  //$NON-NLS-1$
					Arrays.toString(entries));		

		return entries;
	}

	/**
	 * Clears the cached entries and provider mappings, so the next lookup asks the providers
	 * again.
	 */
	public synchronized void refresh() {
		
		s_logger.entering(CLASS_NAME, "refresh");  //$NON-NLS-1$
		
		if (s_logger.isLoggable(Level.FINE))
			s_logger.logp(Level.FINE, CLASS_NAME, "refresh", "Flushing cached JAAS Configurations");  //$NON-NLS-1$ //$NON-NLS-2$
										
		// Providers are loaded lazily; nothing to refresh before the first lookup
		if (m_federatedConfigs != null)
			for (int i = 0; i < m_federatedConfigs.length; i++)
				m_federatedConfigs[i].getConfiguration().refresh();
		
		m_configCache.clear();
		
		m_configToProviderMap.clear();
		s_logger.exiting(CLASS_NAME, "refresh");  //$NON-NLS-1$	
	}

	/**
	 * Not synchronized itself, but it is only reached from the synchronized
	 * getAppConfigurationEntry.
	 */
	private ConfigurationProviderInternal[] getFederatedConfigs() {
		if (m_federatedConfigs == null)
			m_federatedConfigs = ConfigurationFactory.getInstance()
					.getConfigurations();

		return m_federatedConfigs;
	}

}
