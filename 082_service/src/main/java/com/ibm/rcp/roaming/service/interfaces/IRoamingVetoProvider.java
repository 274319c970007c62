package com.ibm.rcp.roaming.service.interfaces;

/**
 * Interface that provides methods to see if the roaming request is allowed.
 * Each vetoType will be checked before requesting roaming to start. @ANNOTATION@
 * This generic provider will be sorted by vetoType and each instance called
 * during the analyze process as described in the IRoamingVeto documentation.
 * Built specific roaming providers must implement this to supply veto.
 */
public interface IRoamingVetoProvider extends IRoamingProvider {

	/**
	 * Gets the roaming veto object associated with this provider
	 * 
	 * @return a roaming veto object requested or null if one could not be made.
	 */
	public IRoamingVeto getRoamingVeto();
}
