package com.ibm.rcp.roaming.service.interfaces;

/**
 * The ICollectOperations class is used by the IRoamingCollectAndRestoreOperation implementation to provide access to 
 * IRoamingOperation implementations that deal with collecting all the necesary data to be saved on the server
 */
public interface ICollectOperations {

	/**
	 * Accessor for the ICollectPreferencesOperation
	 * @return the ICollectPreferencesOperation implementation
	 */
	public ICollectPreferencesOperation getCollectPreferencesOperation();
	
	/**
	 * Accessor for the ICollectBundleDataOperation
	 * @return the ICollectBundleDataOperation implementation
	 */
	public ICollectBundleDataOperation getCollectBundleDataOperation();
		
}
