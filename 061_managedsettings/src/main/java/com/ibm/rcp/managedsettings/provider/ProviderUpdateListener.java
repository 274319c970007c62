package com.ibm.rcp.managedsettings.provider;

/**
 * listener for providers to receive an event what settings group has an update available.
 * 
 */
public interface ProviderUpdateListener {
	
	/**
	 * inform that there's an update available for a setting group.
	 * 
	 * @param settingGroupName the name of the setting group which has an update available
	 */
	void onRequestUpdate(String settingGroupName);

}
