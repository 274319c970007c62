package com.ibm.rcp.roaming.service.interfaces;

import java.io.File;

/**
 * The collect operation settings provide information on what to ICollectPreferencesOperation and ICollectBundleDataOperation implementations
 * that are contained within a IRoamingCollectAndRestoreOperations
 */
public interface ICollectOperationSettings {

	/**
	 * returns whether the ICollectPreferencesOperation should collect all the preference data
	 * @return boolean representing whether all the preferences should be collected
	 */
	public boolean getAllPrefs();
	
	/**
	 * returns the preference keys that the ICollectPreferencesOperation should collect. If the
	 * getAllPrefs method returns true this method will return null.
	 * @return String array of preference keys
	 */
	public String[] getPrefrenceKeys();
	
	/**
	 * returns whether the ICollectBundleDataOperation should collect all files in the plugins 
	 * configuration area
	 * @return boolean representing whether all bundle data should be collected
	 */
	public boolean getAllPluginData();
	
	/**
	 * returns the array of files that the ICollectBundleDataOperation should collect. 
	 * If getAllPluginData returns true this method will return null.
	 * @return array of files that should be collected
	 */
	public File[] getPluginFiles();

}
