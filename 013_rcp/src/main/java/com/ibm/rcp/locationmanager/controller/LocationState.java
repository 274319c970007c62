/*
 * Tracks the current location label, a pending target and the antipode label, and mirrors the
 * current location and the antipode into the plug-in's instance preferences. A transition is
 * staged with setNewLocation and optionally setAntipodeUpdatePending. It is then either committed
 * by completeTransition or dropped by cancelTransition.
 */
package com.ibm.rcp.locationmanager.controller;

import com.ibm.rcp.internal.locationmanager.LMMessages;
import com.ibm.rcp.internal.locationmanager.LocationManagerPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * LocationState
 * 
 * 
 * 
 */
public class LocationState {

   private static final String CLASS_NAME = LocationState.class.getName();

   private static Logger _logger = Logger.getLogger(LocationState.class.getPackage().getName());

   private final String PLUGIN_ID = "com.ibm.rcp.locationmanager";

   private String _currentLocation = null;

   private String _newLocation = null;

   private boolean _antipodeUpdatePending = false;

   private static final String PREF_CURRENT_LOCATION = "currentLocation";

   private static final String PREF_ANTIPODE = "antipode";

   private String _antipode = null;

   public LocationState() {
      // With no stored preference, _currentLocation stays the empty string, whereas an empty
      // antipode becomes null.
      _currentLocation = LocationManagerPlugin.getPreferenceUtility().getPreferenceString(PREF_CURRENT_LOCATION, "");
      if (_currentLocation.equals("")) {
      }
      _antipode = LocationManagerPlugin.getPreferenceUtility().getPreferenceString(PREF_ANTIPODE, "");
      if (_antipode.equals("")) {
         _antipode = null;
      }
   }

   public String getAntipode() {
      return _antipode;
   }

   public void updateAntipode() {
      // Copies the current location, so it must run before the current location changes in order
      // to record where the client came from.
      _antipode = _currentLocation;

      setPreference(PREF_ANTIPODE, _antipode);
   }

   public String getCurrentLocation() {
      return _currentLocation;
   }

   public void setCurrentLocation(String currentLocation) {
      _currentLocation = currentLocation;

      setPreference(PREF_CURRENT_LOCATION, _currentLocation);
   }

   public String getNewLocation() {
      return _newLocation;
   }

   public void setNewLocation(String newLocation) {
      _newLocation = newLocation;
   }

   public void completeTransition() {
      // Order matters: the antipode is taken before the current location moves. With current
      // Office, new Home and the update pending, the antipode becomes Office and the current
      // location becomes Home. A null or equal new location leaves the current location unchanged.
      if (_antipodeUpdatePending) {
         updateAntipode();
         _antipodeUpdatePending = false;
      }

      if (_newLocation != null && !_currentLocation.equals(_newLocation)) {
         _currentLocation = _newLocation;
         setPreference(PREF_CURRENT_LOCATION, _currentLocation);
      }

      _newLocation = null;
   }

   public void cancelTransition() {
      _newLocation = null;
      _antipodeUpdatePending = false;
   }

   /**
    * Writes to the instance scope node for the plug-in id, then flushes and syncs at once. A
    * BackingStoreException is only logged, and the in-memory field has already been changed.
    */
   private void setPreference(String key, String value) {
      try {
         Preferences preferences = Platform.getPreferencesService().getRootNode().node("instance")
               .node(PLUGIN_ID);

         if (preferences != null) {
            preferences.put(key, value);
            preferences.flush();
            preferences.sync();
         }
      } catch (BackingStoreException ex) {
         _logger.logp(Level.SEVERE, CLASS_NAME, "setPreference", LMMessages.error_client_location_manager_go_offline);
      }
   }

   public void setAntipodeUpdatePending(boolean _antipodeUpdatePending) {
      this._antipodeUpdatePending = _antipodeUpdatePending;
   }
}
