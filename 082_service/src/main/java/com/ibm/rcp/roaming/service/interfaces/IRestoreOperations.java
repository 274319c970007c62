package com.ibm.rcp.roaming.service.interfaces;

/**
 * Restore Operations Class. Used by the IRoamingCollectAndRestoreOperations to provide access to the 
 * IRestorePreferencesOperation implementation and the IRestoreBundleDataOperation implementation.
 */
public interface IRestoreOperations {
	
	/**
	 * Accesor for the IRestorePreferencesOperation
	 * @return the IRestorePreferencesOperation implementation
	 */
	public IRestorePreferencesOperation getRestorePreferencesOperation();
	
	/**
	 * Accesor for the IRestoreBundleDataOperation
	 * @return the IRestoreBundleDataOperation
	 */
	public IRestoreBundleDataOperation getRestoreBundleDataOperation();
		
}
