package com.ibm.rcp.roaming.service.interfaces;

/**
 * Settings Provider class. 
 */

public interface IRoamingSettingsProvider extends IRoamingProvider {
	
	/**
	 * Gets the roaming operation settings associated with this provider
	 * @return instance of the IRoamingOperationSettings associated with this provider
	 */
	public IRoamingOperationSettings getRoamingOperationSettings();

}
