package com.ibm.rcp.roaming.service.interfaces;

/**
 * Multiple Operation Result. Class used by multiple IRoamingOperation
 * implementations. Returns an array of IRoamingOperationResult
 */

public interface IMultiRoamingOperationResult extends IRoamingResult {

	/**
	 * Returns the array of IRoamingOperationResult found in this result
	 * 
	 * @return array of IRoamingOperationResult
	 */
	public IRoamingOperationResult[] getRoamingOperationResults();
	
}
