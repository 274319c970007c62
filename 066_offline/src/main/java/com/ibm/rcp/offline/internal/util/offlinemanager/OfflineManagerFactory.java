/*
 * Hands out the OfflineManager from OfflineManagerImplCore's static getInstance methods; every
 * method here is static, so the empty constructor is never needed.
 */
package com.ibm.rcp.offline.internal.util.offlinemanager;

import com.ibm.rcp.offline.api.exception.OfflineException;

public class OfflineManagerFactory
   {
   public
   OfflineManagerFactory()
      {

      }

   public static OfflineManager getInstance()
      {
      return OfflineManagerImplCore.getInstance();
      }

   /**
    * The immediate flag is passed through unchanged, and the call may throw OfflineException.
    */
   public static OfflineManager getInstance(boolean immediate) throws OfflineException
      {
      return OfflineManagerImplCore.getInstance(immediate);
      }

   public static OfflineManager getInstanceRaw()
      {
      return OfflineManagerImplCore.getInstanceRaw();
      }

   }
