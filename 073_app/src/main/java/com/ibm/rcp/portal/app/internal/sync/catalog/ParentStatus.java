/*
 * Combines the results of a catalog unit's child syncs into one outcome, fed by ChildListener
 * instances that raise and lower the active child count.
 */
package com.ibm.rcp.portal.app.internal.sync.catalog;

import com.ibm.rcp.portal.app.internal.sync.SyncEventSender;
import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;

public class ParentStatus {

	private CatalogSyncUnit catSyncUnit;
	private int activeChildCount;
	private EventType dominantEventType;
	private SyncEventSender eventSender;

	public ParentStatus(CatalogSyncUnit su, SyncEventSender eventSender) {
		activeChildCount = 0;
		dominantEventType = EventType.SYNC_STARTED_EVENT;
		catSyncUnit = su;
		this.eventSender = eventSender;
	}

	public synchronized void incrementActiveChildCount() {
		modCount(1);
	}

	public synchronized void decrementActiveChildCount() {
		modCount(-1);
		// Every child must be counted before any finishes; otherwise the count can reach zero
		// early and finalize before the rest report.
		if (activeChildCount <= 0) {
			finalizeParentStatus();
		}
	}

	private synchronized void modCount(int num) {
		this.activeChildCount += num;
	}

	private synchronized void finalizeParentStatus() {
		int historyStatus;
		CatalogSyncData csd = catSyncUnit.getSyncData();
		if (EventType.SYNC_ABORTED_EVENT == dominantEventType) {
			historyStatus = 300;
		} else {
			historyStatus = 100;
			// Any outcome other than aborted, including the initial started state when no event
			// arrived, is sent as completed with status 100; an abort gives 300, logged as history
			// status 2.
			dominantEventType = EventType.SYNC_COMPLETED_EVENT;
		}
		csd.setLastSyncStatus(historyStatus);
		eventSender.sendEvent(dominantEventType, catSyncUnit);
	}

	public synchronized void processEvent(SyncEvent evt) {	
		// If any one of the children is aborted, the status of the group
		// will be aborted.
		if (dominantEventType != EventType.SYNC_ABORTED_EVENT) {
			// Abort is sticky: with children completed, aborted, completed, the result stays
			// aborted.
			dominantEventType = evt.getEventType();
		}
	}

}
