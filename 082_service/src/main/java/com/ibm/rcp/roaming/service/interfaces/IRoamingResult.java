package com.ibm.rcp.roaming.service.interfaces;

/**
 * Result object of a single operation. Used by all classes implementing IRoamingOperation 
 * to pass back results of an operation.
 */
public interface IRoamingResult {

	/**
	 * Gets the result from the roaming operation if the operation was
	 * successful or not
	 * 
	 * @return result from the roaming operation
	 */
	public boolean getResult();

}
