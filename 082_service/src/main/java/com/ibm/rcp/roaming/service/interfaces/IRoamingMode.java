package com.ibm.rcp.roaming.service.interfaces;

/**
 * IRoamingMode object to hold on to any settings information needed for transport operations. Examples would
 * be a directory location on a share drive for sharded directory and server location and authentication
 * information for FTP operations.
 */
public interface IRoamingMode {

	/**
	 * Returns whether the implementation of IRoamingMode equals the passed in IRoamingMode
	 * @param mode whose equivalence needs to be evaluated
	 * @return true if the passed in IRoamingMode is of the same type otherwise false
	 */
	public boolean equals(IRoamingMode mode);
	
	/**
	 * Returns the string representation of this IRoamingMode. Preferably in the format:
	 * IRoamingMode: <uniqueRoamingModeString> 
	 * @return String
	 */
	public String toString();
	
	/**
	 * Gets hashCode for this IRoamingMode
	 * @return int representing unique value for this object
	 */
	public int hashCode();

	
}
