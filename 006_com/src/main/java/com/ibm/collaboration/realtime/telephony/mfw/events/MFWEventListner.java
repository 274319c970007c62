/*
 * Callback type that MFWEventDispatcher calls once per registration for each event.
 */
package com.ibm.collaboration.realtime.telephony.mfw.events;

public interface MFWEventListner {
    public void processPLCMEvent(MFWEvent event);
}
