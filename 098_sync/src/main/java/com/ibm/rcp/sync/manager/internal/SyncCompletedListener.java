package com.ibm.rcp.sync.manager.internal;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.event.context.SyncUnitContext;
import com.ibm.rcp.sync.service.sync.SyncService;

/**
 * This class is a helper class that is used to listen for the synchronization completed event.
 *
 */
public class SyncCompletedListener implements SyncEventListener {
	
	/**
	 * Must be set before this listener receives events; it is compared by identity.
	 */
	private SyncUnit syncUnit;
	private boolean completed = false;
	public void setUnit(SyncUnit syncUnit) {
		this.syncUnit = syncUnit;
	}
	
	public void receive(SyncEvent event) {
		// An abort also counts as completion, so checkIfComplete becomes true either way.
		if (event.getEventType() == EventType.SYNC_COMPLETED_EVENT || 
				event.getEventType() == EventType.SYNC_ABORTED_EVENT) {
			if (event.getEventContext() == syncUnit) {
				completed = true;
			} else {
				Object context = event.getEventContext();
				if (context instanceof SyncUnitContext) {
					SyncUnitContext suContext = (SyncUnitContext) context;
					if (suContext.sameInstance(syncUnit)) {
						completed = true;
					}		
				}
			}
			// Once done, the listener removes itself from the sending service; completed is never
			// reset to false.
			if (completed) {
				if (event.getEventSource() instanceof SyncService) {
					((SyncService)event.getEventSource()).removeSyncEventListener(this);
				}
			}
		}
		
	}
	

	/**
	 * returns false while an event is not received for the completion of the 
	 * synchronization of a particular sync unit. 
	 * 
	 * @return boolean
	 */
	public boolean checkIfComplete() {
		return completed;
	}
}
