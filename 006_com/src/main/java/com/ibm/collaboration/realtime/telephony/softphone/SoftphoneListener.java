package com.ibm.collaboration.realtime.telephony.softphone;

import com.ibm.collaboration.realtime.telephony.softphone.media.MediaEvent;

import java.util.Properties;

/**
 * Told of the status, phone events and media events of the softphone; gives the properties of
 * a call.
 */
public interface SoftphoneListener {

	void phoneStatusReceived(String status);

	void phoneEventReceived(SoftphoneEvent event);

	void mediaEventReceived(MediaEvent event);

	/**
	 * @return properties of the call to merge into the softphone configuration, or null.
	 */
	Properties getProperties(String callId);
}
