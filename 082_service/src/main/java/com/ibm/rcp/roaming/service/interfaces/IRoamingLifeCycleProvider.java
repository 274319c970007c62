package com.ibm.rcp.roaming.service.interfaces;

/**
 * The Roaming Life Cycle provider will be parsed at given times during the
 * lifecycle of the roaming service internal calls to the Life Cycle object will
 * be made at these events. For example anything that should happen before any
 * roaming operation is another implemented plug-in can use the Life Cycle object
 * to configure the state of the roaming service / provide veto capabilities.
 */
public interface IRoamingLifeCycleProvider extends IRoamingProvider {

	/**
	 * Gets the Roaming Life Cycle object to be used to keep track of the roaming
	 * service state.
	 * All Life Cycle objects will be parsed on the creation event of the roaming service
	 * and before startup/shutdown of bundles. Any additional events that require life cycle
	 * parsing or called out explicitly in the Life Cycle class description.
	 * 
	 * @return the Roaming Life Cycle object
	 */
	public IRoamingLifeCycle getRoamingLifeCycle();
}
