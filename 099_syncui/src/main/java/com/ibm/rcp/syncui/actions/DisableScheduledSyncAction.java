/*
 * Turns off scheduled sync by asking the sync manager to remove two named schedulers.
 */
package com.ibm.rcp.syncui.actions;

import com.ibm.rcp.sync.manager.SyncManager;
import com.ibm.rcp.sync.manager.SyncManagerFactory;
import com.ibm.rcp.sync.manager.exception.SyncException;

import org.eclipse.jface.action.Action;

public class DisableScheduledSyncAction extends Action {
    public DisableScheduledSyncAction(String text) {
        super(text);
    }
    
    public void run(){    
        SyncManager manager = SyncManagerFactory.getSyncManager();
        try {
            manager.removeSyncScheduler("NormalEnabled");
        } catch (SyncException e) {
            // swallow exception
        } 
        // Each removal has its own try block, so a failure removing the first scheduler does not
        // prevent removing the second.
        try {
            manager.removeSyncScheduler("HighEnabled");
        } catch (SyncException e) {
            // swallow exception
        }
    }
}
