/*
 * Builds the set of selectable locations from extensions of the locationActionSets point and keeps
 * it current by listening for registry changes. The constructor fills the label-sorted map, or
 * falls back to a built-in Online/Offline pair when no extension exists, and records the default
 * current location in preferences. Each added or removed extension updates the map and the
 * separate end location under the instance lock. It then asks the state controller to refresh its
 * menu and notifies the extension's own action set listeners. The lookup methods synchronize on
 * the same instance as these updates.
 */
package com.ibm.rcp.locationmanager.controller;

import com.ibm.rcp.internal.locationmanager.LMMessages;
import com.ibm.rcp.internal.locationmanager.LocationManagerPlugin;
import com.ibm.rcp.internal.util.PreferenceUtility;
import com.ibm.rcp.locationmanager.LocationActionSetListener;
import com.ibm.rcp.locationmanager.LocationMenuAction;
import com.ibm.rcp.locationmanager.internal.api.IStateController;
import com.ibm.rcp.locationmanager.internal.api.Location;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.Platform;

/**
 * LocationCache
 * 
 *  
 */
public class LocationCache implements IRegistryChangeListener, ILocationCache {

   private static final String CLASS_NAME = LocationCache.class.getName();

   private static Logger _logger = Logger.getLogger(LocationCache.class.getPackage().getName());

   private static final String PID = "com.ibm.rcp.locationmanager";

   private static final String PT_ID = PID + ".locationActionSets";

   private static final String ATTRIBUTE_ID = "id";

   private static final String ATTRIBUTE_LABEL = "label";

   private static final String ATTRIBUTE_TOOLTIP = "tooltip";

   private static final String ATTRIBUTE_OFFLINE = "offline";

   private static final String ATTRIBUTE_CLASS = "class";

   private static final String ATTRIBUTE_DEFAULT = "default";

   private static final String ATTRIBUTE_AUTOMATIC_STARTUP = "automaticStartup";

   private static final String ATTRIBUTE_END_LOCATION = "endLocation";
   
   private static final String PREF_CURRENT_LOCATION = "currentLocation";

   private static final String PREF_ANTIPODE = "antipode";

   /**
    * Holds every location except the end location, which is kept apart so it can be listed last.
    */
   private Map _locationMap = null;

   private Location _endLocation = null;

   private IStateController _stateController = null;
   
   /**
    * Starts true. Each element that carries automaticStartup overwrites it, so the last one read
    * decides.
    */
   private boolean automaticStartup = true;

   /**
    * Compares labels by their lower-case forms, so "Home" and "home" are the same key and a later
    * put under either replaces the earlier location.
    */
   private Comparator comparator = new Comparator() {
      public int compare(Object arg0, Object arg1) {
         return ((String) arg0).toLowerCase().compareTo(((String) arg1).toLowerCase());
      }
   };

   public LocationCache(StateController stateController) {
      _stateController = stateController;

      /* Locations keyed by label, sorted ignoring case */
      _locationMap = new TreeMap(comparator);

      IExtensionRegistry registry = Platform.getExtensionRegistry();
      populate(registry);

      // Registered only after the initial populate, and only for the com.ibm.rcp.locationmanager
      // namespace. releaseResources removes it.
      registry.addRegistryChangeListener(this, PID);
   }

   private void populate(IExtensionRegistry registry) {
      IExtensionPoint point = registry.getExtensionPoint(PT_ID);
      IExtension[] extensions = point.getExtensions();

      // With no extensions, the two built-in locations are created, and the preferences are
      // overwritten so the current location is the online label and the antipode is the offline
      // label.
      if (extensions == null || extensions.length == 0) {
         /*
          * Create Online/Offline toggle locations by default if none were
          * registered.
          */
         Location onlineLocation = new Location(LMMessages.str_client_statusbar_text_online,
               LMMessages.str_client_statusbar_text_online, LMMessages.str_client_statusbar_text_online_tooltip, false,
               null);

         Location offlineLocation = new Location(LMMessages.str_client_statusbar_text_offline,
               LMMessages.str_client_statusbar_text_offline, LMMessages.str_client_statusbar_text_offline_tooltip, true,
               null);

         _locationMap.put(onlineLocation.getLabel(), onlineLocation);
         _locationMap.put(offlineLocation.getLabel(), offlineLocation);

         PreferenceUtility preferenceUtility = LocationManagerPlugin.getPreferenceUtility();
         preferenceUtility.setPreference(PREF_CURRENT_LOCATION, LMMessages.str_client_statusbar_text_online);
         preferenceUtility.setPreference(PREF_ANTIPODE, LMMessages.str_client_statusbar_text_offline);
      } else {
         /* Register the extensions */
         for (int i = 0; i < extensions.length; i++) {
            // Each extension is added before its listeners are told about it. A failed action
            // class counts against the whole extension.
            boolean success = addLocations(extensions[i]);
            notifyListenerOnAddition(extensions[i], success);
         }
         /*
          * Set default online location if a default wasn't defined from the
          * extension.
          */
         String value = LocationManagerPlugin.getPreferenceUtility().getPreferenceString(PREF_CURRENT_LOCATION, "");
         // Only when no current location was stored does the first label in case-insensitive order
         // become the current one. With Office and home registered, home is chosen. The end
         // location is never picked because it is not in the map.
         if (value.equals("") && !_locationMap.isEmpty()) {
            Set entries = _locationMap.entrySet();
            Iterator iter = entries.iterator();
            String defaultLocationLabel = (String) ((Map.Entry) iter.next()).getKey();
            LocationManagerPlugin.getPreferenceUtility().setPreference(PREF_CURRENT_LOCATION, defaultLocationLabel);
         }
      }
   }

   /**
    * Returns false if any child's action class could not be created. Such a child is still added,
    * with a null action.
    */
   private boolean addLocations(IExtension extension) {
      boolean success = true;

      String defaultId = null;

      IConfigurationElement[] configElements = extension.getConfigurationElements();

      for (int j = 0; j < configElements.length; j++) {
         // defaultId is reread for each top-level element, so only children of an element that
         // names a default can set the current location.
         defaultId = configElements[j].getAttribute(ATTRIBUTE_DEFAULT);
         String start = configElements[j].getAttribute(ATTRIBUTE_AUTOMATIC_STARTUP);
         if (start != null ) {
            automaticStartup = Boolean.valueOf(start).booleanValue();
         }

         IConfigurationElement[] children = configElements[j].getChildren();
         if (children != null) {
            for (int i = 0; i < children.length; i++) {
               /*
                * Create the start/stop action.
                */
               LocationMenuAction automation = null;
               try {
                  automation = (LocationMenuAction) children[i].createExecutableExtension(ATTRIBUTE_CLASS);
               } catch (CoreException e) {
                  _logger.log(Level.SEVERE, LMMessages.error_client_location_manager_new_location, e);
                  success = false;
               } catch (Exception e) {
                  _logger.log(Level.SEVERE, LMMessages.error_client_location_manager_new_location, e);
                  success = false;
               }

               IConfigurationElement child = children[i];
               String label = child.getAttribute(ATTRIBUTE_LABEL);
               
               boolean endLocation = false;
               String value = child.getAttribute(ATTRIBUTE_END_LOCATION);
               if (value != null) {
                  endLocation = Boolean.valueOf(value).booleanValue();
               }

               // Boolean.valueOf gives false for a missing offline attribute or for any text other
               // than true in any case.
               Location locationToAdd = new Location(child.getAttribute(ATTRIBUTE_ID), label, child
                     .getAttribute(ATTRIBUTE_TOOLTIP), Boolean.valueOf(child.getAttribute(ATTRIBUTE_OFFLINE))
                     .booleanValue(), automation);

               synchronized (this) {
                  // An end location replaces any earlier one instead of entering the map, so only
                  // the last one read is kept.
                  if (endLocation) {
                     _endLocation = locationToAdd;
                  } else {
                     _locationMap.put(label, locationToAdd);
                  }
               }

               // This also runs for registry additions, so a later extension that names its own
               // default overwrites the stored current location.
               if (defaultId != null && defaultId.equals(child.getAttribute(ATTRIBUTE_ID))) {
                  LocationManagerPlugin.getPreferenceUtility().setPreference(PREF_CURRENT_LOCATION, label);
               }
            }
         }
      }

      return success;
   }

   /**
    * Each top-level element gets its own newly created listener. Elements without a class
    * attribute, or whose class fails to load, are skipped.
    */
   private void notifyListenerOnAddition(IExtension extension, boolean success) {
      IConfigurationElement[] configElements = extension.getConfigurationElements();
      for (int i = 0; i < configElements.length; i++) {
         LocationActionSetListener listener = createActionSetListener(configElements[i]);
         String id = getActionSetId(configElements[i]);
         if (listener != null) {
            if (success) {
               listener.processed(id);
            } else {
               listener.processedWithErrors(id);
            }
         }
      }
   }

   private void notifyListenerOnDeletion(IExtension extension) {
      IConfigurationElement[] configElements = extension.getConfigurationElements();
      for (int i = 0; i < configElements.length; i++) {
         LocationActionSetListener listener = createActionSetListener(configElements[i]);
         String id = getActionSetId(configElements[i]);
         if (listener != null) {
            listener.deleted(id);
         }
      }
   }

   /**
    * Returns null when the element has no class attribute or instantiation fails. The failure is
    * logged and not rethrown.
    */
   private LocationActionSetListener createActionSetListener(IConfigurationElement configuration) {
      LocationActionSetListener listener = null;
      String idListener = configuration.getAttribute(ATTRIBUTE_CLASS);
      if (idListener != null) {
         try {
            listener = (LocationActionSetListener) configuration.createExecutableExtension(ATTRIBUTE_CLASS);
         } catch (Exception e) {
            _logger.logp(Level.SEVERE, CLASS_NAME, "createActionSetListener",
                  LMMessages.error_client_location_manager_listener, e);
         }
      }
      return listener;
   }

   private String getActionSetId(IConfigurationElement configuration) {
      return configuration.getAttribute(ATTRIBUTE_ID);
   }

   /**
    * Handles each delta in turn: removals drop locations by label, and any other kind is treated
    * as an addition. In both cases the menu is refreshed before listeners are notified.
    */
   public void registryChanged(IRegistryChangeEvent event) {
      IExtensionDelta[] extensions = event.getExtensionDeltas(PID);
      for (int i = 0; i < extensions.length; i++) {
         IExtension extension = extensions[i].getExtension();

         if (extensions[i].getKind() == IExtensionDelta.REMOVED) {
            IConfigurationElement[] configElements = extension.getConfigurationElements();

            for (int j = 0; j < configElements.length; j++) {
               IConfigurationElement[] children = configElements[j].getChildren();
               for (int k = 0; k < children.length; k++) {
                  /* Remove the location. */
                  String label = children[k].getAttribute(ATTRIBUTE_LABEL);
                  // Locks the same monitor as the synchronized lookups, so the map removal and the
                  // end location check happen together.
                  synchronized (LocationCache.this) {
                     _locationMap.remove(label);
                     // A removed label also clears the end location, because the end location
                     // lives outside the map.
                     if (_endLocation != null && _endLocation.getLabel().equals(label)) {
                        _endLocation = null;
                     }
                  }
               }
            }

            /* Make sure the control is up to date. */
            _stateController.refreshMenu();
            notifyListenerOnDeletion(extension);
         } else {
            boolean status = addLocations(extension);

            /* Make sure the control is up to date. */
            _stateController.refreshMenu();
            notifyListenerOnAddition(extension, status);
         }
      }
   }

   /**
    * Sizes the array for the map plus one slot when an end location exists. With two locations and
    * an end location, toArray fills slots 0 and 1 in label order, and slot 2 then receives the end
    * location.
    */
   public synchronized Location[] getLocations() {
      Location locations[] = null;

      int size = _locationMap.size();
      if (_endLocation != null) {
         size++;
      }
      locations = (Location[]) _locationMap.values().toArray(new Location[size]);
      if (_endLocation != null) {
         locations[size - 1] = _endLocation;
      }

      return locations;
   }

   public synchronized Location getLocation(String locationName) {
      // The end location is matched first and case-sensitively, while the map lookup ignores case.
      // With end location Exit, "exit" falls through to the map.
      if (_endLocation != null && _endLocation.getLabel().equals(locationName)) {
         return _endLocation;
      }
      return (Location) _locationMap.get(locationName);
   }

   public boolean getLocationOfflineState(String locationName) {
      Location location = getLocation(locationName);
      if (location != null) {
         return location.isOffline();
      }

      // An unknown label reports offline.
      return true;
   }

   public LocationMenuAction getLocationAction(String locationName) {
      Location location = getLocation(locationName);
      if (location != null) {
         return location.getAction();
      }
      
      // Returns null both for an unknown label and for a location that has no action, such as one
      // whose action class could not be created.
      return null;
   }

   public void releaseResources() {
      // Stops registry notifications. The cached locations stay as they are.
      Platform.getExtensionRegistry().removeRegistryChangeListener(this);
   }

   public Location getLocationById(String id) {
      // Searches the map linearly first, then the end location, comparing ids case-sensitively.
      // Returns null when nothing matches.
      synchronized (this) {
         Iterator iter = _locationMap.values().iterator();
         while (iter.hasNext()) {
            Location location = (Location) iter.next();
            if (location.getId().equals(id)) {
               return location;
            }
         }
         if (_endLocation != null && _endLocation.getId().equals(id)) {
            return _endLocation;
         }
      }
      
      return null;
   }
   
   public boolean isAutomaticStartup(){
       // Reflects the value last read by addLocations, or true if no element set it.
       return automaticStartup;
   }
}
