package com.ibm.rcp.fiesta.service;

/**
 * A callback that the {@link FiestaService} uses to notify a client that Fiesta has started or an
 * error has occurred.
 * 
 * @see FiestaService#launchFiesta(FiestaServerLaunchedCallback)
 */
public abstract class FiestaServerLaunchedCallback {

	/**
	 * Called when the request to start Fiesta has completed.
	 * 
	 * @param event
	 *            the event that contains the Fiesta server URL or an error.
	 */
	public abstract void fiestaStarted(FiestaServerLaunchedEvent event);

}
