package com.ibm.rcp.roaming.service.interfaces;

//@ANOTATION@ Representation of IRoamingOpreationType associated with IRoamingOperation and IRoamingOperationProvider
/**
 * Roaming Provider gives information about the IRoamingProvider implementation. Provides information
 * like the type of IRoamingOperationProvider implementation to be associated with the provider
 * 
 */
public interface IRoamingProviderType {
	
	/**
	 * Returns whether this provider type equals the passed in provider type. Must match the
	 * RoamingOperationType of the IRoamingOperation created
	 * @return true if the passed in provider type is the same otherwise false
	 */
	public boolean equals(IRoamingProviderType Type);
	
	/**
	 * Returns the string representation of this provider type. Should be in the format:
	 * IRoamingProviderType: <Provider Type ID>
	 * @return String
	 */
	public String toString();

	/**
	 * Gets hashcode for this provider type
	 * @return int representing unique name of this provider type
	 */
	public int hashCode();
}
