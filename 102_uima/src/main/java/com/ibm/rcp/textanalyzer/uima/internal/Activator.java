package com.ibm.rcp.textanalyzer.uima.internal;

import com.ibm.rcp.textanalyzer.uima.pear.PearPackageManager;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * This internal class controls the plug-in life cycle
 */
public final class Activator implements BundleActivator {
	
	/**
	 * The plug-in identifier
	 */
	public static final String PLUGIN_ID = "com.ibm.rcp.textanalyzer.uima";

	/**
	 * Opens the PEAR package manager with this bundle when the plug-in starts, before other code
	 * in the bundle uses it.
	 */
	public void start(BundleContext context) throws Exception {
		//open the PEAR package manager
		Bundle bundle = context.getBundle();
		PearPackageManager.getInstance().open(bundle);
	}

	/**
	 * Closes the same singleton that start opened.
	 */
	public void stop(BundleContext context) throws Exception {
		//close the PEAR package manager
		PearPackageManager.getInstance().close();
	}
}
