/*
 * Single callback, registered through MediaEventManager; MediaManagerListener extends it.
 */
package com.ibm.collaboration.realtime.telephony.media;

/**
 * Receives media events.
 */
public interface MediaEventListener {

	void mediaEventReceived(MediaEvent event);
}
