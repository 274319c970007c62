/*
 * Holds the location manager's user-visible strings. The static block has NLS load the properties
 * bundle named by BUNDLE_NAME and assign each public static String field the value whose key
 * matches that field's name.
 */
package com.ibm.rcp.internal.locationmanager;

import org.eclipse.osgi.util.NLS;

/**
 * LMMessages
 * 
 * 
 * 
 */
public class LMMessages extends NLS {

   private static final String BUNDLE_NAME = "com.ibm.rcp.internal.locationmanager.Messages";//$NON-NLS-1$

   public static String str_client_statusbar_text_offline;

   public static String str_client_statusbar_text_online;

   public static String str_client_statusbar_text_online_tooltip;

   public static String str_client_statusbar_text_offline_tooltip;

   public static String error_client_location_manager_new_location;

   public static String error_client_location_manager_go_offline;

   public static String error_client_location_manager_listener;

   static {
      // initialize resource bundle
      NLS.initializeMessages(BUNDLE_NAME, LMMessages.class);
   }

}
