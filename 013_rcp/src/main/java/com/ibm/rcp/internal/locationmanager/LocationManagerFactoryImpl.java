/*
 * Creates one LocationManagerImpl on the first create call and returns that same instance from
 * every later call on this factory.
 */
package com.ibm.rcp.internal.locationmanager;

import com.ibm.rcp.locationmanager.LocationManager;
import com.ibm.rcp.locationmanager.LocationManagerFactory;

/**
 * LocationManagerFactoryImpl
 * 
 * 
 * 
 */
public class LocationManagerFactoryImpl implements LocationManagerFactory {

   private LocationManager _locationManager = null;

   public LocationManager create() {
      if (_locationManager == null) {
         _locationManager = new LocationManagerImpl();
      }

      return _locationManager;
   }
}
