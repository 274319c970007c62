package com.ibm.rcp.roaming.service.interfaces;

import java.util.Map;

/**
 * Interface used to retrieve the configuration elements found extending the extension
 * points defined in the roaming service. This information is captured in one instance
 * by the operation manager and returned using the accessor methods
 * 
 */

public interface IRoamingServiceExtensionPointManager {

	/**
	 * Returns the collect and restore operations that were processed from extensions to the 
	 * ICollectAndRestoreOperationProvider.
	 * @return Map of ConfigurationElements where collectAndRestoreOperationID is the key for this map 
	 */
	public Map getCollectAndRestoreOperations();
	
	/**
	 * Returns the transport operations that were processed from extensions to the ITransportOperationsProvider.
	 * @return Map of ConfigurationElement where transportOperationID is the key for this map 
	 */
	public Map getTransportOperations();
	
	/**
	 * Returns the pre transport operations that were processed from extensions to the IPreTransportOperationsProvider.
	 * @return Map of ConfigurationElement where preTransportOperationID is the key for this map 
	 */
	public Map getPreTransportOperations();
	
	/**
	 * Returns the post transport operations that were processed from extensions to the IPostTransportOperationsProvider.
	 * @return Map of ConfigurationElement where postTransportOperationID is the key for this map 
	 */
	public Map getPostTransportOperations();
	
	/**
	 * Returns the cleanup operations that were processed from extensions to the ICleanupOperationProvider.
	 * @return Map of ConfigurationElement where CleanupID is the key for this map 
	 */
	public Map getCleanupOperations();
	
	/**
	 * Returns the roaming operation settings that were processed from extensions to the IRoamingSettingsProvider.
	 * @return Map of ConfigurationElement where roamingOperationSettingsID is the key for this map 
	 */
	public Map getRoamingOperationSettings();
	
	/**
	 * Returns the roaming veto that were processed from extensions to the IRoamingVetoProvider.
	 * @return Map of ConfigurationElement where identifier is the key for this map 
	 */
	public Map getRoamingVeto();

	/**
	 * Returns the roaming life cycles that were processed from extensions to the IRoamingLifeCycleProvider.
	 * @return Map of ConfigurationElement where identifier is the key for this map
	 */
	public Map getRoamingLifeCycle();
}
