package com.ibm.rcp.roaming.service.interfaces;

/**
 * Result object of a single Operation. Used by classes implementing IRoamingOperation 
 * to pass back results of an operation. The result may not be oK if no data was available to
 * be retrieved.
 */

public interface IRoamingOperationResult extends IRoamingResult {

	/**
	 * Returns the exception found if an exception exists. Returns null if no exception exists. The exception
	 * does not need to be logged if it was already logged before passed back or an error message is also 
	 * returned.
	 * 
	 * @return Exception if one exists. Returns null if none is found
	 */
	public Throwable getException();
	
	/**
	 * Returns error message describing the exception found. Can later be logged if so desired.
	 * Returns an empty string if none is found
	 * 
	 * @return String describing the error found
	 */
	public String getErrorMessage();
	
}
