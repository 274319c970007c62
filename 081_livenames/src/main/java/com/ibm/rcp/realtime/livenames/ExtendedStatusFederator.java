package com.ibm.rcp.realtime.livenames;

/**
 * A federated (proxy) ExtendedStatusProvider that allows multiple individual 
 * ExtendedStatusProvider extensions to supply e.g. status image and
 * status text in relation to a specific status. The federator's role is
 * to encapsulate the collection of registered ExtendedStatusProvider
 * objects into a single proxy object so that a Client can simply invoke
 * "get()" for a given status and the federator will return the associated
 * status data from any ExtendedStatusProvider that has been registered. 
 *  
 */
public interface ExtendedStatusFederator extends ExtendedStatusProvider {

	/**
	 * Adds an ExtendedStatusProvider
	 * @param extendedStatusProvider
	 */
	public void addExtendedStatusProvider(ExtendedStatusProvider extendedStatusProvider);
	
	/**
	 * Removes an ExtendedStatusProvider
	 * @param extendedStatusProvider
	 * @return true if the extendedStatusProvider was removed, false otherwise
	 */
	public boolean removeExtendedStatusProvider(ExtendedStatusProvider extendedStatusProvider);
	
	/**
	 * Determines whether an ExtendedStatusProvider is part of the federation
	 * @param extendedStatusProvider
	 * @return true if the extendedStatusProvider is in federated collection
	 */
	public boolean contains(ExtendedStatusProvider extendedStatusProvider);
	
	/**
	 * Fetches the underlying ExtendedStatusProvider objects that make up the federation
	 * @return the federated providers
	 */
	public ExtendedStatusProvider[] getExtendedStatusProviders();
}
