/*
 * Read-only view of the registered locations for the state controller. It supports lookup by label
 * or id, exposes the automatic startup flag and has a call to release resources.
 */
package com.ibm.rcp.locationmanager.controller;

import com.ibm.rcp.locationmanager.LocationMenuAction;
import com.ibm.rcp.locationmanager.internal.api.Location;

/**
 * ILocationCache
 * 
 * 
 * 
 */
public interface ILocationCache {

   Location[] getLocations();

   Location getLocation(String label);

   Location getLocationById(String id);

   boolean getLocationOfflineState(String label);

   LocationMenuAction getLocationAction(String label);
   
   boolean isAutomaticStartup();

   void releaseResources();
}
