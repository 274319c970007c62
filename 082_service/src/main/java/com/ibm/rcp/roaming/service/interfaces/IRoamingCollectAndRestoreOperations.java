package com.ibm.rcp.roaming.service.interfaces;

/**
 * Combines the collect and restore operations classes into one class. Used by
 * IOperationManager for to allow collect and restore operations to be performed
 * together with 1 roaming provider.
 */

public interface IRoamingCollectAndRestoreOperations {

	/**
	 * Gets the ICollectOperations implementations for the collect and restore
	 * operations.
	 * @return instance of the ICollectOperations
	 */
	public ICollectOperations getCollectOperations();

	/**
	 * Gets the IRestoreOperations implementations for the collect and restore
	 * operations.
	 * @return instance of the IRestoreOperations
	 */
	public IRestoreOperations getRestoreOperations();
}
