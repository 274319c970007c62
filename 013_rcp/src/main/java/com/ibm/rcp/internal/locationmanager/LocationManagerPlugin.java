/*
 * Bundle activator that sets the default preference lookup order for the plug-in id at start. It
 * keeps a static reference to the last constructed instance and clears it at stop.
 */
package com.ibm.rcp.internal.locationmanager;

import com.ibm.rcp.internal.util.PreferenceUtility;
import com.ibm.rcp.locationmanager.controller.StateController;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * LocationManagerPlugin
 * 
 * 
 * 
 */
public class LocationManagerPlugin implements BundleActivator {

   private static LocationManagerPlugin plugin = null;

   private static String PLUGIN_ID = "com.ibm.rcp.locationmanager";

   /**
    * Default Constructor
    */
   public LocationManagerPlugin() {
      plugin = this;
   }

   public void start(BundleContext context) throws Exception {
      PreferenceUtility.setDefaultLookupOrder(PLUGIN_ID);
   }

   public void stop(BundleContext context) throws Exception {

      // After stop, getDefault returns null until a new instance is constructed.
      plugin = null;
   }

   public static LocationManagerPlugin getDefault() {
      return plugin;
   }

   public void shutdown() {
      StateController.getInstance().releaseResources();
   }

   public static PreferenceUtility getPreferenceUtility() {
      // Builds a new PreferenceUtility bound to PLUGIN_ID on every call.
      return new PreferenceUtility(PLUGIN_ID);
   }
}
