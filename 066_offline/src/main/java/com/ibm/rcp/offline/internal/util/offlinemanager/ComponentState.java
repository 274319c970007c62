/*
 * Defines five named component states as static constants of a type-safe enumeration; the private
 * constructor keeps these five the only instances.
 */
package com.ibm.rcp.offline.internal.util.offlinemanager;

import com.ibm.rcp.offline.internal.util.EnumClass;

public class ComponentState extends com.ibm.rcp.offline.internal.util.Enum
   {
   
   /**
    * @param name
    */
   private ComponentState(String name)
      {
      super(_enumClass,name);
      }
   
   /**
    * Declared ahead of the constants because static fields initialize in textual order and each
    * constant's constructor reads this one.
    */
   private static final EnumClass _enumClass = new EnumClass("ComponentState");

   public static final ComponentState UNDEFINED = new ComponentState("Undefined");
   public static final ComponentState OFFLINE = new ComponentState("Offline");
   public static final ComponentState ONLINE_PENDING  = new ComponentState("OnlinePending");
   public static final ComponentState ONLINE = new ComponentState("Online");
   public static final ComponentState OFFLINE_PENDING  = new ComponentState("OfflinePending");
   }
