package com.ibm.rcp.roaming.service.interfaces;

/**
 * Roaming Operation Settings. These settings are passed into the roaming operation in order to tell
 * it what needs to be roamed. For example a List of preference keys to roam.
 */

public interface IRoamingOperationSettings {
	
	/**
	 * Gets the Bundle configurations found in these settings
	 * @return the IRoamingBundleConfiguration objects held in these settings
	 */
	public IRoamingBundleConfiguration[] getBundleConfigurations();
	
	/**
	 * Gets the provider configuration found in these settings
	 * @return the IRoamingProviderConfiguration object held in these settings
	 */
	public IRoamingProvidersConfiguration getRoamingProvidersConfiguration();

}
