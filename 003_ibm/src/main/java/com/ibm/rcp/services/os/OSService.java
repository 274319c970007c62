package com.ibm.rcp.services.os;

/**
 * The OSGi service for operating system functions.
 */
public interface OSService {

	/**
	 * @return the value stored under the id in the user's secure store, or null
	 */
	public String secureRead(String id);

	/**
	 * Stores the value under the id in the user's secure store.
	 * 
	 * @return true if it was stored
	 */
	public boolean secureWrite(String id, String data);

	/**
	 * Removes the id from the user's secure store.
	 * 
	 * @return true if it was removed
	 */
	public boolean secureDelete(String id);
}
