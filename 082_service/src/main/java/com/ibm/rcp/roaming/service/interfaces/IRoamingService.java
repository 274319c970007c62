package com.ibm.rcp.roaming.service.interfaces;

/**
 * Roaming Service
 */
public interface IRoamingService {
	
	//@ANOTATION@ Initialize the roaming serivce. Need to process preference stores. Need to process extension points/bundles.
	public void initService();
	
	/**
	 * Entry point for roaming at startup; counterpart of doRoamingShutdown.
	 */
	public void doRoamingStartup();

	/**
	 * Entry point for roaming at shutdown.
	 */
	public void doRoamingShutdown();
	
	//@ANNOTATION@ Will this method be public or will it be lifecycle only?
	//@ANNOTATION@ If it will be public, it will need to be started in preference initialization so we get all the factories and instantiated classes made
	public void doRuntimeCollect();
	
}
