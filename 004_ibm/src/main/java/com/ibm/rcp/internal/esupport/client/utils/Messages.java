/*
 * Holds localized message texts. The static block has NLS load the bundle named by BUNDLE_NAME and
 * assign each entry to the public static String field of the same name, so every field is filled
 * once when the class initializes. Callers read the fields directly or pass them to NLS.bind with
 * arguments, as is done with CWPSA2002W and an agent class name.
 */
package com.ibm.rcp.internal.esupport.client.utils;

import org.eclipse.osgi.util.NLS;

/**
 * This is the file containing the externalized messages
 */

public class Messages extends NLS {
    
  private static final String BUNDLE_NAME = "com.ibm.rcp.internal.esupport.client.utils.messages"; //$NON-NLS-1$

  /**
   * Each field name must match a key in the bundle to receive that key's text.
   */
  public static String CWPSA2000W;
  public static String CWPSA2001E;
  public static String CWPSA2002W;
  public static String CWPSA2003E;
  public static String CWPSA2004I;  
  public static String CWPSA2005E;
  public static String CWPSA2007E;
  public static String CWPSA2009I;
  public static String CWPSA2010W;
  public static String CWPSA2011W;
  public static String CWPSA2012I;
  public static String CWPSA2013I;
  public static String CWPSA2014I;
  
  public static String CWPSA2015E;
  public static String CWPSA2016E;
  public static String CWPSA2017E;
  public static String CWPSA2018E;
  public static String CWPSA2019E;
  public static String CWPSA2020E;
    
   public static String CWPSA2021W_StartingStandalone;
    public static String CWPSA2022E_RunningStandalone;
    public static String CWPSA2023E_ExecStandloneProcess;
    public static String CWPSA2024I_CollectionResults;
    public static String progress_collecting;
    public static String progress_beginning;
    public static String progress_running_product;
    public static String progress_complete;

  /**
   * This block initializes the resource bundle
   */
  static {
    // ensure the resource bundle is loaded
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }
  
}
