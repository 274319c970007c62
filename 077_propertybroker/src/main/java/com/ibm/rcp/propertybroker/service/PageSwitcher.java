package com.ibm.rcp.propertybroker.service;

import com.ibm.rcp.propertybroker.wire.Wire;

/**
 * Interface to (if applicable) customize how page switching should occur within an eclipse application. 
 * This is called through the cross-page wires if two targets are in different pages.
 */
public interface PageSwitcher
{
	/**
	 * Implement the switch to target here by retrieving the wire's "targetEntityId" parameter
	 * This parameter should contain the id of the parent of the component that we want to switch to.
	 * 
	 * @param wire The cross-page wire that you retrieved 
	 */
	public void switchToTarget(Wire wire);
	
	/**
	 * Detect whether a component is visible within the application
	 * @param targetId The wire's targetEntityId parameter, i.e. the in-document id of the component's parent container.
	 * @return true if the component is visible,
	 * 		   else false.
	 */
	public boolean isComponentVisible(String targetId);
}
