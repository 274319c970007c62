/*
 * Companion to an OfflineService that exposes its id, the attached service, its component state,
 * offline and online checks, and a close operation.
 */
package com.ibm.rcp.offline.internal.util.offlinemanager;

public interface OfflineServiceHelper {

    public int getId();
    
    public void setOfflineService(OfflineService service);
    
    public ComponentState getOfflineState();
    
    public boolean isOffline();
    
    public boolean isOnline();
    
    public void closeOfflineService();
}
