/*
 * Checked exception thrown by location manager operations. Its four constructors pass an optional
 * message and cause straight to Exception.
 */
package com.ibm.rcp.locationmanager;

/**
 * LocationException
 * 
 * 
 * 
 */
public class LocationException extends Exception {

   private static final long serialVersionUID = -7581346528653913623L;

   public LocationException() {
      super();
   }

   public LocationException(String message) {
      super(message);
   }

   public LocationException(String message, Throwable cause) {
      super(message, cause);
   }

   public LocationException(Throwable cause) {
      super(cause);
   }
}
