/*
 * Holds MFWEventListner registrations and passes each dispatched MFWEvent to every one of them, in
 * registration order, on the calling thread.
 */
package com.ibm.collaboration.realtime.telephony.mfw.events;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MFWEventDispatcher {
    /**
     * Copy-on-write: dispatch iterates a snapshot, so listeners added or removed during a dispatch
     * only take part from the next event.
     */
    private List<MFWEventListner> plcmEventListenerList = new CopyOnWriteArrayList<MFWEventListner>();

    public void addPLCMEventListner(MFWEventListner listner) {
        plcmEventListenerList.add(listner);
    }

    public void remove(MFWEventListner listner) {
        plcmEventListenerList.remove(listner);
    }

    public void clearAll() {
        plcmEventListenerList.clear();
    }

    public void dispatchPLCMEvent(MFWEvent event) {
        if (plcmEventListenerList != null) {
            Iterator<MFWEventListner> listnerIt = plcmEventListenerList.iterator();
            while (listnerIt.hasNext()) {
                MFWEventListner listner = listnerIt.next();
                // A listener that throws ends this loop, so listeners after it miss this event.
                listner.processPLCMEvent(event);
            }
        }
    }


}
