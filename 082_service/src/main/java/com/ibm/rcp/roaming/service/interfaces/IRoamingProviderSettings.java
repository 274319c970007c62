package com.ibm.rcp.roaming.service.interfaces;

/**
 * The provider settings class is a generic form of encapsulating all the configuration that a provider
 * will need in order to function. This may be different per provider specific classes can subclass this and
 * be used in the implementation to pass in the specific settings the provider will need to configure the object
 * and get data from it.
 */
public interface IRoamingProviderSettings {
	
}
