package com.ibm.rcp.sync.manager.internal.event;

import com.ibm.rcp.sync.manager.event.SyncEvent;
import com.ibm.rcp.sync.manager.event.SyncEventListener;
import com.ibm.rcp.sync.manager.util.SyncEventSource;

/**
 * This class implements the Template Design Pattern for the SyncEventSource.
 * The SyncEventSource can be thought of as a publisher in the Observer pattern.
 * Some events have to be sent to different source based on event context. This
 * class can contain a propagation logic and propagate events automatically.
 * 
 * 
 */
public class SyncEventPropagator extends SyncEventSource implements SyncEventListener {

    /**
     * @see com.ibm.rcp.sync.manager.event.SyncEventListener#receive(com.ibm.rcp.sync.manager.event.SyncEvent)
     */
    public void receive(SyncEvent e) {
        /*
         * Empty SyncEventPublisher notifies every SynceEventListeners on the
         * list.
         */
        notify(e);
    }
}
