package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;

import java.util.Properties;
import java.util.Set;

/**
 * Internal extension to ProviderFactory: creates service providers from their configuration.
 */
public abstract class ProviderFactoryInternal extends ProviderFactory {

	private static final ProviderFactoryInternal _providerFactory = new ProviderFactoryImpl();

	/**
	 * @return the shared instance of ProviderFactoryInternal.
	 */
	public static ProviderFactoryInternal getInstanceInternal() {
		return _providerFactory;
	}

	/**
	 * @return a new service provider configured by the properties, supporting the capabilities.
	 */
	public abstract ServiceProviderInternal createServiceProvider(Properties properties, Set<String> capabilities);
}
