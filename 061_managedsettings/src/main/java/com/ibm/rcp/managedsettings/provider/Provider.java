package com.ibm.rcp.managedsettings.provider;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * interface implemented by a settings provider.
 * 
 */
public interface Provider {

	/**
	 * add the {@link ProviderUpdateListener} to the provider. The provider will inform the listener if there are updates available.
	 * 
	 * @param updateListener the listener to be informed
	 */
	void addProviderUpdateListener(ProviderUpdateListener updateListener);

	/**
	 * get the id of the provider.
	 * 
	 * @return the provider id.
	 */
	String getProviderId();

	/**
	 * get a collection of all setting groups provided by this provider.
	 * 
	 * @return the setting groups being provided
	 * @throws ProviderException on a general Provider error
	 */
	Collection getProvidedSettingGroups() throws ProviderException;

	/**
	 * get a list of all setting groups provided by this provider that have a newer update.
	 * 
	 * @param groupLastModDates the map: key is the group name and value is the lastModDate of the already installed settings or null
	 * @return the list of updated setting groups
	 * @throws ProviderException on a general Provider error
	 */
	List getUpdates(Map groupLastModDates) throws ProviderException;

	/**
	 * check if the provider is available.
	 * 
	 * @return true if the provider is able and available to be used
	 */
	boolean isAvailable();

	/**
	 * check if the provider is configured.
	 * 
	 * @return true if the provider is configured
	 */
	boolean isConfigured();

	/**
	 * remove the specified listener from the provider
	 * 
	 * @param updateListener the listener to be removed
	 */
	void removeProviderUpdateListener(ProviderUpdateListener updateListener);

}
