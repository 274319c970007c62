/*
 * Singleton that receives raw event ids with data maps, or media statistics lists, and wraps each
 * in an MFWEvent. It queues the event on a single worker thread, which hands it to
 * MFWEventDispatcher. Listener registration calls are forwarded to that same dispatcher. Because
 * the executor has one thread, events reach listeners one at a time, in submission order, and not
 * on the thread that delivered them.
 */
package com.ibm.collaboration.realtime.telephony.mfw.jni;

import com.ibm.collaboration.realtime.telephony.mfw.events.MFWEvent;
import com.ibm.collaboration.realtime.telephony.mfw.events.MFWEventDispatcher;
import com.ibm.collaboration.realtime.telephony.mfw.events.MFWEventListner;
import com.ibm.collaboration.realtime.telephony.mfw.util.MFWConstants;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MFWCallBack {
    private static final String CNAME = MFWCallBack.class.getName();
    private static final Logger LOGGER = LoggingUtil.LOGGERMFW;

    private static MFWCallBack instance = new MFWCallBack();
    private MFWEventDispatcher eventDispatacher = new MFWEventDispatcher();
    private ExecutorService eventExecutor = Executors.newSingleThreadExecutor();

    private MFWCallBack() {
    }

    public static MFWCallBack getInstance() {
        return instance;
    }

    public void registerPLCMEventListener(MFWEventListner listner) {
        eventDispatacher.addPLCMEventListner(listner);
    }

    public void unregisterPLCMEventListener(MFWEventListner listner) {
        eventDispatacher.remove(listner);
    }

    public void clearPLCMEventListners() {
        eventDispatacher.clearAll();
    }

    public void recieveCallBack(int eventId, HashMap eventData) {
        String methodName = "recieveCallBack";
        try {
            LOGGER.fine("event recieved :: " + eventId);
            LOGGER.info("Entered into recieveCallBack method :: Event ID  :: " + eventId + " eventString :: " +
                    MFWConstants.getEventAsString(eventId) + " props :: + " + eventData);


            // The map is shallow-copied so later changes the caller makes to its map do not reach
            // listeners that run afterwards on the worker thread. A null eventData throws here and
            // is only logged.
            HashMap eventDataCopy = (HashMap) eventData.clone();
            MFWEvent plcmEvent = new MFWEvent(eventId, eventDataCopy, "");
            dispatchEvent(plcmEvent);
        } catch (Exception e) {
            LOGGER.logp(Level.SEVERE, CNAME, methodName, e.toString(), e);
        }
    }

    /**
     * Media statistics become event id 51, with callId stored as a string under "callId" and a
     * shallow copy of the list as the third MFWEvent argument. Unlike recieveCallBack, this method
     * has no catch, so a null list throws to the caller.
     */
    public void receiveMediaStatistics(int callId, ArrayList mediaStats) {
        ArrayList mediaStatsCopy = (ArrayList) mediaStats.clone();
        HashMap map = new HashMap();
        map.put("callId", String.valueOf(callId));
        MFWEvent plcmEvent = new MFWEvent(51, map, mediaStatsCopy);
        dispatchEvent(plcmEvent);
    }

    private void dispatchEvent(final MFWEvent plcmEvent) {
        this.eventExecutor.submit(new Runnable() {
            public void run() {
                eventDispatacher.dispatchPLCMEvent(plcmEvent);
            }
        });
    }
}
