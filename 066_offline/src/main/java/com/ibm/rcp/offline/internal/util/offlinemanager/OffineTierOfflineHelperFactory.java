/*
 * Creates offline helpers for a service, with an optional owner and offline state; each overload
 * builds an OfflineTierOfflineHelperImpl and returns it through the OfflineTierOfflineHelper
 * interface.
 */
package com.ibm.rcp.offline.internal.util.offlinemanager;

public class OffineTierOfflineHelperFactory
   {
   /**
    * Each call builds a new instance; nothing is cached here.
    */
   public static OfflineTierOfflineHelper getInstance(OfflineService service){
      return new OfflineTierOfflineHelperImpl(service);
   }

   public static OfflineTierOfflineHelper getInstance(OfflineService service, int offlineState){
      return new OfflineTierOfflineHelperImpl(service, offlineState);
   }
   
   public static OfflineTierOfflineHelper getInstance(OfflineService service, Object owner){
      return new OfflineTierOfflineHelperImpl(service, owner);
   }

   public static OfflineTierOfflineHelper getInstance(OfflineService service, Object owner, int offlineState){
      return new OfflineTierOfflineHelperImpl(service, owner, offlineState);
   }
}
