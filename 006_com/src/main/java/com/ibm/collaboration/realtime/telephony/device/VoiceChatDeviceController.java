/*
 * Extends the device controller with starting and stopping the incoming ring sound; both may fail
 * with TelephonyServiceException.
 */
package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * Controls the audio device of voice chats.
 */
public interface VoiceChatDeviceController extends DeviceController {

	void playIncomingRing() throws TelephonyServiceException;

	void stopIncomingRing() throws TelephonyServiceException;
}
