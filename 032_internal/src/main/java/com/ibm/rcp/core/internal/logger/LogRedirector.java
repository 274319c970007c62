package com.ibm.rcp.core.internal.logger;

import org.osgi.framework.BundleContext;

/**
 * Expose API for specific log redirector startup/stop.
 * 
 */
public interface LogRedirector
{
   /**
    * These match the java.util.logging.Level names, so each is accepted by Level.parse.
    */
   public static String SEVERE = "SEVERE";
   public static String WARNING = "WARNING";
   public static String INFO = "INFO";
   public static String FINE = "FINE";
   public static String FINER = "FINER";
   public static String FINEST = "FINEST";

   /**
    * Starts logging.
    * 
    * @param context
    */
   public void start(BundleContext context);

   /**
    * Stops logging.
    * 
    * @param context
    */
   public void stop(BundleContext context);

}
