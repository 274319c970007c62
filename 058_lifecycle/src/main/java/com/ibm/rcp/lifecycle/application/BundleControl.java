package com.ibm.rcp.lifecycle.application;

import com.ibm.rcp.lifecycle.internal.application.BundleControlImpl;

/**
 * BundleControl class is used to start and stop bundles based on the bundles registered in the startbundles
 * extension point for the applicaton ID passed to the constructor.
 */
public class BundleControl {

	private BundleControlImpl delegate = null;
	
	/*
	 *  Make private so it always uses an application ID
	 */
	private BundleControl() {};
	
	/**
	 * Constructor. Builds a list of bundle IDs for the application
	 * being started and adds a listener to the startBundles extension
	 * point registry
	 * @param applicationId Application ID
	 */
	public BundleControl(final String applicationId) {
		// Only reads the startBundles registrations and registers a registry listener; nothing
		// starts until start(), and only stop() removes the listener.
		delegate = new BundleControlImpl(applicationId);
	}
	
	/**
	 * Starts the bundles for the application.
	 */
	public void start() {
		delegate.start();
	}
	
	/**
	 * Stops the bundles for the application.
	 */
	public void stop() {
		delegate.stop();
	}
}
