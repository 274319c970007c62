package com.ibm.rcp.locationmanager;

/**
 * LocationManager
 * This class is intended to be used to interact with the location manager programmatically.  (i.e. outside of the system menu interface)
 * 
 * 
 */
public interface LocationManager {
   
   /**
    * Use this method to programmatically set the Client offline.
    * 
    * @param preferOffline  -  A value of true sets the client's state to offline.
    * A value of false sets the client's state to online.
    * @throws LocationException
    */
   void setPreferOffline(boolean preferOffline) throws LocationException;

   /**
    * Sets the current location.  The value is a String id matching an extension that was registered.
    *
    * @param  location The id String of the location previously registered.
    * @throws LocationException
    */
   void setCurrentLocation(String location) throws LocationException;
}
