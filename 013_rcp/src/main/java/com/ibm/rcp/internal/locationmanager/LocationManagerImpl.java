/*
 * Implements the public LocationManager calls by forwarding them to the shared state controller,
 * which is obtained once at construction.
 */
package com.ibm.rcp.internal.locationmanager;

import com.ibm.rcp.locationmanager.LocationException;
import com.ibm.rcp.locationmanager.LocationManager;
import com.ibm.rcp.locationmanager.controller.StateController;
import com.ibm.rcp.locationmanager.internal.api.IStateController;

/**
 * LocationManagerImpl
 * 
 * 
 * 
 */
public class LocationManagerImpl implements LocationManager {

   private IStateController _stateController = null;

   public LocationManagerImpl() {
      _stateController = StateController.getInstance();
   }

   public void setPreferOffline(boolean preferOffline) throws LocationException {

      // Switches only when the request differs from the current location's offline flag. With the
      // client offline, setPreferOffline(true) does nothing, while false switches to the recent
      // antipode.
      if (preferOffline != _stateController.getCurrentLocation().isOffline()) {
         _stateController.switchToRecentAntipode();
      }
   }

   public void setCurrentLocation(String label) throws LocationException {
      _stateController.setCurrentLocation(label);
   }
}
