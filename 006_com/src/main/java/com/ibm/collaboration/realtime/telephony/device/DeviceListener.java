package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * Receives the events of telephony devices.
 */
public interface DeviceListener {

	void processDeviceEvent(DeviceEvent event) throws TelephonyServiceException;
}
