/*
 * Type-safe enumeration of the client-wide offline state, built on the project's Enum base class.
 * The private constructor limits the values to the seven named constants below.
 */
package com.ibm.rcp.offline.internal.util.offlinemanager;

import com.ibm.rcp.offline.internal.util.EnumClass;

/**
 * OfflineState is an enumeration of client offline state
 */
public class OfflineState extends com.ibm.rcp.offline.internal.util.Enum 
{
  /**
   * Must be declared before the constants: static fields initialize in order, and each constant's
   * constructor passes this object to super.
   */
  private static final EnumClass _enumClass =	new EnumClass("OfflineState");
  
  public static final OfflineState UNDEFINED = new OfflineState("Undefined");
  public static final OfflineState OFFLINE = new OfflineState("Offline");
  public static final OfflineState OFFLINE_REQUESTED = new OfflineState("OfflineRequested");
  public static final OfflineState OFFLINE_PENDING = new OfflineState("OfflinePending");
  public static final OfflineState ONLINE = new OfflineState("Online");
  public static final OfflineState ONLINE_REQUESTED = new OfflineState("OnlineRequested");
  public static final OfflineState ONLINE_PENDING = new OfflineState("OnlinePending");
    
  private OfflineState(String name)
  {
    super(_enumClass, name);
  }
}
