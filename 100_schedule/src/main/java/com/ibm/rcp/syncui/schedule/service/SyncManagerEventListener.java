package com.ibm.rcp.syncui.schedule.service;

import com.ibm.rcp.sync.manager.event.EventType;
import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;

/**
 * Implements a SyncEventListener that counts the received SyncEvents that end a sync (completed,
 * error or aborted). When the count is equal to or above toSyncCount, the sync is complete.
 */
public class SyncManagerEventListener implements SyncEventListener {

    /** Flag to determine whether a sync was completed or not. */
    private boolean complete = false;

    /**
     * The number of ended syncs to wait for.
     */
    private final int toSyncCount;

    /**
     * Only completed, error and aborted events raise this count. Other event types leave it
     * unchanged.
     */
    private int endedCount = 0;

    /**
     * Constructs a SyncEventListener to listen until toSyncCount completed, error or aborted
     * events are received during a sync.
     * 
     * @param toSyncCount
     *            The number of ended syncs to wait for.
     */
    public SyncManagerEventListener(int toSyncCount) {
        this.toSyncCount = toSyncCount;
    }

    /**
     * <p>
     * Receive a SyncEvent and count it if it ends a sync.
     * </p>
     * <p>
     * Currently handles Sync Events: SYNC_COMPLETED, SYNC_ERROR, SYNC_ABORTED
     * </p>
     * 
     * @param event
     *            the received event
     */
    public void receive(SyncEvent event) {
        EventType eventType = event.getEventType();

        if (EventType.SYNC_COMPLETED_EVENT.equals(eventType)) {
            endedCount++;
        } else if (EventType.SYNC_ERROR_EVENT.equals(eventType)) {
            endedCount++;
        } else if (EventType.SYNC_ABORTED_EVENT.equals(eventType)) {
            endedCount++;
        }

        // Once set, complete never returns to false, so a listener is used for a single sync. A
        // toSyncCount of 0 or less completes on the first event of any type.
        if (endedCount >= toSyncCount) {
            complete = true;
        }
    }

    /**
     * Return whether the sync is completed.
     * 
     * @return Whether the sync is completed or not.
     */
    public boolean isComplete() {
        return complete;
    }
}
