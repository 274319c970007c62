package com.ibm.rcp.roaming.service.interfaces;

/**
 * Collect and Restore Operations Provider. Returns the IRoamingCollectAndRestoreOperations implementation
 * that will be contributing to the collect and restore behavior. If there is no collection and restore
 * operation that needs specific control over what is collected and restored then 
 * com.ibm.rcp.roaming.default.operation.provider.collect.restore provides a default implementation and should be used here.
 */
public interface ICollectAndRestoreOperationProvider extends IRoamingOperationProvider {

	/**
	 * Gets the collect and restore operations implementation
	 * @return the IRoamingCollectAndRestoreOperations implementation
	 */
	public IRoamingCollectAndRestoreOperations getCollectAndRestoreOperations();
	
}
