package com.ibm.rcp.managedsettings.provider;

import com.ibm.rcp.managedsettings.internal.UpdateJob;

import java.util.Map;

/**
 * helper for providers
 * 
 */
public class ProviderHelper {
	
	/**
	 * constructor
	 */
	private ProviderHelper() {
	}

	/**
	 * get the last modification dates of the setting groups of the specified provider
	 * 
	 * @param providerId the provider id
	 * @return a map with the last modification dates (values) of the setting groups (keys)
	 */
	public static Map getSettingGroupLastModDates(String providerId) {
		// Delegates to the shared UpdateJob singleton, so every provider reads its dates from the
		// same source.
		return UpdateJob.INSTANCE.getSettingGroupLastModDates(providerId);
	}
	
}
