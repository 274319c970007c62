/*
 * Adds a device name and a feature id, each with a getter and setter, to the common telephony
 * event attributes.
 */
package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.event.TelephonyEvent;

/**
 * Event raised by a telephony device.
 */
public interface DeviceEvent extends TelephonyEvent {

	String getDeviceName();

	String getFeatureId();

	void setDeviceName(String deviceName);

	void setFeatureId(String featureId);
}
