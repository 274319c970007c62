package com.ibm.rcp.roaming.service.interfaces;

/**
 * Operation Provider class. Specific classes that extend this Operation Provider are used by the Roaming Service to 
 * perform necessary backup and restore operations. Each provider will be associated with 1 IRoamingOperation implementation. 
 * The RoamingOperationType associated with this provider will match the provider class so that multiple operations
 * are not run from 1 Provider. For example a IPreTransportOperationProvider would be associated with a IPreTransportOperation.
 */

//note: we can use the provider_type extension point value to determine what type of roaming operation to create
public interface IRoamingOperationProvider extends IRoamingProvider {
	
	/**
	 * Returns the IRoamingOperation implementation associated with this provider. If no IRoamingOperation implementation 
	 * should be run than return null. If none is provided then com.ibm.rcp.roaming.default.operation.provider will be used
	 * in order to create an operation. If one exists for the provider type associated with this provider it will be used
	 * temporarily instead.
	 * 
	 * @return IRoamingOperation to be associated with this provider
	 */
	public IRoamingOperation getRoamingOperation();
	
}
