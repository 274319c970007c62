/*
 * Worker thread that queues video refresh events and forwards each one to MFWJNIService once its
 * call is ready. Producers call addEvent or addEvents, then dispatchEvents to wake the thread. run
 * loops on getEvent while isRunning is set, waiting on the queue monitor whenever the queue is
 * empty. An event for a connected call not in mode 1 stays at the head, retried every 200 ms,
 * until video has started and the call is not paused; other events are dropped.
 * stopVideoRefreshEventMonitor clears isRunning and wakes the thread so run can end.
 */
package com.ibm.collaboration.realtime.telephony.mfw.jni;

import com.ibm.collaboration.realtime.telephony.mfw.dto.MFWCallDTO;
import com.ibm.collaboration.realtime.telephony.mfw.events.MFWEvent;
import com.ibm.collaboration.realtime.telephony.mfw.sip.MFWCallManager;
import com.ibm.collaboration.realtime.telephony.mfw.util.MFWUtil;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class MFWVideoRefreshEventMonitor extends Thread {
    private static final Logger LOGGER = LoggingUtil.LOGGERMFW;
    /**
     * Volatile, so a stop requested from another thread is seen by the loops in run and getEvent.
     */
    private volatile boolean isRunning = false;
    private CopyOnWriteArrayList<MFWEvent> queue;
    /**
     * One flag shared by all calls: updateVideoCallStarted and removeVideoCallStarted change it
     * whatever callId is passed.
     */
    private boolean videoStarted = false;
    MFWJNIService plcmJniService = MFWJNIService.getInstance();

    public MFWVideoRefreshEventMonitor() {
        this.queue = new CopyOnWriteArrayList();
        this.isRunning = true;
    }

    public void stopVideoRefreshEventMonitor() {
        this.isRunning = false;
        dispatchEvents();
    }

    public void dispatchEvents() {
        LOGGER.finest("notify event monitor to proceed the events");
        synchronized (this.queue) {
            this.queue.notify();
        }
    }

    public void run() {
        LOGGER.finest("isRunning: " + this.isRunning);
        while (this.isRunning) {
            LOGGER.finest("handle the event");
            getEvent();
        }
    }


    synchronized void addEvents(ArrayList<MFWEvent> events) {

        for (MFWEvent evt : events) {
            this.queue.add(evt);
            LOGGER.finest("Add events: current total = " + this.queue.size());
        }

    }

    /**
     * Does not notify the waiting thread, so the event is handled only after dispatchEvents is
     * called or while the thread is already draining the queue.
     */
    public void addEvent(MFWEvent evt) {
        LOGGER.finest("addEvent, type is" + evt.getEventId());

        this.queue.add(evt);
        LOGGER.finest("Add event: current total = " + this.queue.size());
    }

    public void updateVideoCallStarted(String callId, boolean callStarted) {
        this.videoStarted = callStarted;
    }

    public void removeVideoCallStarted(String callid) {
        this.videoStarted = false;
    }

    private void getEvent() {
        synchronized (this.queue) {
            // Waits once rather than in a loop. A wake-up with an empty queue simply returns to
            // run, which calls getEvent again.
            if (this.queue.size() == 0 && this.isRunning) {
                try {
                    LOGGER.finest("No event, wait..");
                    this.queue.wait();
                    LOGGER.finest("wait ends..");
                } catch (InterruptedException ex) {
                    LOGGER.warning(ex.getMessage());
                }
            }
        }
        try {
            while (this.isRunning && !this.queue.isEmpty()) {
                // Reads the head without removing it. The event leaves the queue only after it is
                // handled or dropped, so a held event blocks every event behind it.
                MFWEvent evt = (MFWEvent) this.queue.get(0);

                MFWCallDTO mfwCallDTO = getMFWCallDTO(evt);
                // Events whose call has no DTO, is not connected, or is in call mode 1 are dropped
                // at once.
                if ((isCallConnected(mfwCallDTO)) && (mfwCallDTO.getCallMode() != 1)) {
                    if (checkVideoStartedForCall(evt, mfwCallDTO)) {
                        try {
                            // Ids 29 and 30 parse their fields with Integer.parseInt. A missing or
                            // non-numeric value throws, the exception is ignored, and the event is
                            // still removed.
                            if (evt.getEventId() == 29) {
                                this.plcmJniService.remoteVideoRefresh(Integer.parseInt((String) evt.getEventData().get("callId")), Integer.parseInt((String) evt.getEventData().get("count")));

                            } else if (evt.getEventId() == 30) {
                                this.plcmJniService.remoteVideoStatusChanged(Integer.parseInt((String) evt.getEventData().get("callId")), Integer.parseInt((String) evt.getEventData().get("streamid")));
                            } else if (evt.getEventId() == 28) {
								// A missing stream id, width or height becomes -1, and a missing
								// display name becomes the empty string, so the native call still
								// runs.
								String streamIdStr = (String) evt.getEventData().get("streamid");
								int streamId = streamIdStr != null ? MFWUtil.stringtoInt(streamIdStr) : -1;
                                this.plcmJniService.refreshActiveSpeaker(MFWUtil.stringtoInt((String) evt.getEventData().get("callId")), streamId);

                            } else if (evt.getEventId() == 25) {
                                // Example: an event 25 carrying only callId calls
                                // remoteVideoResolutionChanged with stringtoInt of the callId and
                                // -1 for the stream id, width and height.
                                String streamIdStr = (String) evt.getEventData().get("streamid");
                                int streamId = streamIdStr != null ? MFWUtil.stringtoInt(streamIdStr) : -1;
                                String newWidthStr = (String) evt.getEventData().get("newWidth");
                                int newWidth = newWidthStr != null ? MFWUtil.stringtoInt(newWidthStr) : -1;
                                String newHeightStr = (String) evt.getEventData().get("newHeight");
                                int newHeight = newHeightStr != null ? MFWUtil.stringtoInt(newHeightStr) : -1;
                                this.plcmJniService.remoteVideoResolutionChanged(MFWUtil.stringtoInt((String) evt.getEventData().get("callId")), streamId, newWidth, newHeight);

                            } else if (evt.getEventId() == 31) {
                                String streamIdStr = (String) evt.getEventData().get("streamid");
                                int streamId = streamIdStr != null ? MFWUtil.stringtoInt(streamIdStr) : -1;
                                String remoteDisplayNameStr = (String) evt.getEventData().get("remoteDisplayName");
                                String remoteDisplayName = remoteDisplayNameStr != null ? remoteDisplayNameStr : "";
                                this.plcmJniService.remoteVideoDisplayNameUpdate(MFWUtil.stringtoInt((String) evt.getEventData().get("callId")), streamId, remoteDisplayName);

                            }
                        } catch (Exception e) {
                            ///Do Nothing
                        }

                        this.queue.remove(0);

                    } else {
                        // If video has not started or the call is paused, the event stays at the
                        // head. The loop retries after 200 ms until that state changes or
                        // isRunning is cleared.
                        MFWUtil.addDelay(200L);
                    }

                } else {
                    this.queue.remove(0);
                }

            }
        } catch (Exception e) {
            LOGGER.warning("we can catch here exception of index Out of range but it can be ignored since the evnt may be taken in next itr cycle.");
        }
    }

    private boolean checkVideoStartedForCall(MFWEvent evt, MFWCallDTO mfwCallDTO) {
        boolean isCallPause = false;
        try {
            // Pause state is read only when the event, its data and the DTO are all non-null;
            // otherwise the call counts as not paused.
            if ((evt != null) && (evt.getEventData() != null) && (mfwCallDTO != null)) {
                isCallPause = mfwCallDTO.isCallPaused();
            }
        } catch (Exception e) {
            ///Do Nothing
        }
        LOGGER.finest("checkVideoStartedForCall :: this.videoStarted" + this.videoStarted + " isCallPause :: " + isCallPause);
        if ((this.videoStarted) && (!isCallPause)) {
            return true;
        }
        return false;
    }

    private boolean isCallConnected(MFWCallDTO mfwCallDTO) {

        boolean isConnected = false;
        try {
            if (mfwCallDTO != null) {
                isConnected = mfwCallDTO.isCallConnected();
            }
        } catch (Exception e) {
            isConnected = false;
        }

        LOGGER.finest("isCallConnected :: " + isConnected);
        return isConnected;
    }

    /**
     * Looks the call up by the event's callId string. Events without a callId pass null to
     * MFWCallManager.
     */
    private MFWCallDTO getMFWCallDTO(MFWEvent evt) {
        MFWCallManager callManager = MFWCallManager.getCallManager();
        String callIdStr = (String) evt.getEventData().get("callId");
        return callManager.getMFWCallDTO(callIdStr);
    }
}
