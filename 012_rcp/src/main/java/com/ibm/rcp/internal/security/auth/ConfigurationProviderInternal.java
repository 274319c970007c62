/*
 * Pairs a loaded JAAS Configuration with the URLs declared for it. ConfigurationFactory builds
 * these pairs and ConfigurationFederator reads them.
 */
package com.ibm.rcp.internal.security.auth;

import java.net.URL;

import javax.security.auth.login.Configuration;

class ConfigurationProviderInternal {

	private Configuration m_configuration;
	
	private URL[] m_configUrls;
	
	public ConfigurationProviderInternal(Configuration configuration, URL[] urls) {
		
		m_configuration = configuration;
		
		m_configUrls = urls;
	}
		
	Configuration getConfiguration() {
		return m_configuration;
	}
	
	URL[] getConfigurationUrls() {
		return m_configUrls;
	}
}
