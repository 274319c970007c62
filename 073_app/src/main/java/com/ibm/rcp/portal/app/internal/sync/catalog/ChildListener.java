/*
 * Tracks one child sync unit for a ParentStatus. Creating it registers it on the child and raises
 * the parent's active count. A completed or aborted event from the child unregisters it and
 * reports back to the parent.
 */
package com.ibm.rcp.portal.app.internal.sync.catalog;

import com.ibm.rcp.sync.manager.SyncUnit;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;

public class ChildListener implements SyncEventListener {

	private ParentStatus parentStatus;
	private SyncUnit childSyncUnit;

	public ChildListener(ParentStatus parent, SyncUnit su) {
		parentStatus = parent;
		childSyncUnit = su;
		childSyncUnit.addSyncEventListener(this);
		parentStatus.incrementActiveChildCount();
	}

	public synchronized void receive(SyncEvent event) {
		if (EventType.SYNC_COMPLETED_EVENT == event.getEventType()
				|| EventType.SYNC_ABORTED_EVENT == event.getEventType()) {
			childSyncUnit.removeSyncEventListener(this);
			// The event is folded into the parent's status before the count drops, so the last
			// child's result is counted when finalizing.
			parentStatus.processEvent(event);
			parentStatus.decrementActiveChildCount();
		}
	}

	public SyncUnit getChildSyncUnit() {
		return childSyncUnit;
	}

}
