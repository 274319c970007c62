/*
 * Public entry point for getting a LocationManager. Callers use the INSTANCE constant, which wraps
 * LocationManagerFactoryImpl, and call create.
 */
package com.ibm.rcp.locationmanager;

import com.ibm.rcp.internal.locationmanager.LocationManagerFactoryImpl;

/**
 * LocationManagerFactory
 * 
 * 
 * 
 */
public interface LocationManagerFactory {

   public static LocationManagerFactory INSTANCE = new LocationManagerFactoryImpl();

   /**
    * Creates LocationManager instance
    * 
    * @return LocationManager
    */
   public LocationManager create();
}
