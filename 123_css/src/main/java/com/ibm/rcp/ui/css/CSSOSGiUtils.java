/*
 * Keeps one shared instance that tracks the OSGi DebugOptions and PackageAdmin services for the
 * CSS code. openServices creates and opens both trackers from the activator's context, and
 * closeServices closes them and drops them. Debug option lookups fall back to the caller's default
 * while no tracker is open. Call openServices before getBundleId.
 */
package com.ibm.rcp.ui.css;

import com.ibm.rcp.ui.css.internal.Activator;

import org.eclipse.osgi.service.debug.DebugOptions;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.packageadmin.PackageAdmin;
import org.osgi.util.tracker.ServiceTracker;

public class CSSOSGiUtils {
	private ServiceTracker debugTracker = null;
	private ServiceTracker bundleTracker = null;
	private final static CSSOSGiUtils singleton = new CSSOSGiUtils();
	
	public static CSSOSGiUtils getDefault() {
		return singleton;
	}
	private CSSOSGiUtils() {
		;
	}
	
	/**
	 * The context comes from Activator, so this needs the activator to have set it. The trackers
	 * are opened with no customizer so that getService returns whichever matching service is
	 * registered.
	 */
	public void openServices() {
		BundleContext context = Activator.getContext();
		
	        debugTracker = new ServiceTracker(context, DebugOptions.class.getName(), null);
	        debugTracker.open();
    
	        bundleTracker = new ServiceTracker(context, PackageAdmin.class.getName(), null);
	        bundleTracker.open();
	}

	/**
	 * Each tracker is nulled after it is closed, so a second call does nothing and later debug
	 * lookups return their defaults.
	 */
	public void closeServices() {
		if (debugTracker != null) {
			debugTracker.close();
			debugTracker = null;
		}
		if (bundleTracker != null) {
			bundleTracker.close();
			bundleTracker = null;
		}
	}
	
	/**
	 * Returns defaultValue when the tracker is closed, when no DebugOptions service is present or
	 * when the option is unset. A set value gives true only for "true" in any case, so "TRUE"
	 * gives true and "yes" gives false.
	 */
	public boolean getBooleanDebugOption(String optionName, boolean defaultValue) {
		if (debugTracker != null) {
			Object service = debugTracker.getService();
			DebugOptions debugOptions = (DebugOptions) service;
	        	if (debugOptions != null) {
	        		String debug = debugOptions.getOption(optionName);
				if (debug != null) {
					return debug.equalsIgnoreCase("true");
				}
	        	}
		}
		return defaultValue;
	}

	/**
	 * Returns the symbolic name of the bundle that loaded the object's class. Returns null for a
	 * null object, for a missing PackageAdmin, or when the class has no bundle or the bundle has
	 * no name.
	 */
	public String getBundleId(Object object) {
		Object service = bundleTracker.getService();
		PackageAdmin packageAdmin = (PackageAdmin) service;
		if (object == null) {
			return null;
		}
		else if (packageAdmin == null) {
			return null;
		}
		else {
	                Bundle bundle = packageAdmin.getBundle(object.getClass());
	                if (bundle != null) {
	                        String symbolicName = bundle.getSymbolicName();
	                        if (symbolicName != null)
	                                return symbolicName;
	                }
	        return null;
		}
	}

}
