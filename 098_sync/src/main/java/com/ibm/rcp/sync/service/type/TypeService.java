/*
 * Declares a provider for a set of sync types that maps each type to a sync service id, builds
 * sync units for a type from a unit core, and registers event listeners.
 */
package com.ibm.rcp.sync.service.type;

import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.util.SyncUnitCore;
import com.ibm.rcp.sync.service.sync.BaseSyncUnit;

public interface TypeService
{
    public abstract String getServiceId();
    public abstract String[] getSupportedTypes();
    public abstract String getSyncServiceId(String type);
    public abstract BaseSyncUnit createSyncUnit(String type, SyncUnitCore suid);
    public abstract void addSyncEventListener(SyncEventListener listener);
    public abstract void removeSyncEventListener(SyncEventListener listener);
}
