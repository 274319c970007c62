/*
 * Contract for saving an offline flag and reading the saved flag back.
 */
package com.ibm.rcp.offline.internal.util.offlinemanager;

public interface OfflineContext {
   
   void saveOfflineState(boolean isOffline);
   boolean getSavedOfflineState();

}
