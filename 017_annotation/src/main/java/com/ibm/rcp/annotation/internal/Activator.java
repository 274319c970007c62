package com.ibm.rcp.annotation.internal;

import com.ibm.rcp.annotation.AnnotationInterface;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * 
 * Activator
 * This class controls the plug-in's life-cycle.
 * 
 *
 */
public class Activator implements BundleActivator {

	/**
	 * plug-in ID
	 */
	public static final String PLUGIN_ID = "com.ibm.rcp.annotation";

	@Override
	public void start(BundleContext context) throws Exception {
		// Runs once per bundle start; an exception from init() makes the framework fail the bundle
		// start.
		AnnotationInterface.init();
	}

	/**
	 * Nothing set up by init() is undone here.
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// nothing to do
	}
}
