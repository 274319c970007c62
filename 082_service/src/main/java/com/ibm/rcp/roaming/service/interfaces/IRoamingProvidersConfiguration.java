package com.ibm.rcp.roaming.service.interfaces;

/**
 * Roaming Providers Configuration object holds all of the configuration information for a single roaming configuration.
 * This object holds all information that is required for a set of bundles to roam their data. IRoamingProviders must match by type to
 * an IRoamingOperation implementation.
 */
public interface IRoamingProvidersConfiguration {

	/**
	 * Accesses the name of this configuration. Every configuration should have a unique name for easy reference
	 * @return uniqueName
	 */
	public String getConfigurationID();
	
	/**
	 * Accesses the unique ID of the ICollectAndRestoreOperationsProvider
	 * associated with this configuration.
	 * @return unique ID of the collect and restore provider
	 */
	public String getCollectAndRestoreProviderID();
	
	/**
	 * Accesses the unique ID of the IPreTransportOperationProvider
	 * associated with this configuration.
	 * @return unique ID of the pre transport provider
	 */
	public String getPreTransportProviderID();
	
	/**
	 * Accesses the unique ID of the IPostTransportOperationProvider
	 * associated with this configuration.
	 * @return unique ID of the post transport provider
	 */
	public String getPostTransportProviderID();
	
	/**
	 * Accesses the unique ID of the ITransportOperationProvider
	 * associated with this configuration.
	 * @return unique ID of the transport provider
	 */
	public String getTransportProviderID();
	
	/**
	 * Accesses the unique ID of the ICleanupOperationProvider
	 * associated with this configuration.
	 * @return unique ID of the clean up provider 
	 */
	public String getCleanupProviderID();
}
