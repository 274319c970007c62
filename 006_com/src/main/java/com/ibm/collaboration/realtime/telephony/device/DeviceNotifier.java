/*
 * Declares adding and removing device listeners and dispatching a device event to them; each may
 * fail with TelephonyServiceException. The receiving side is DeviceListener.processDeviceEvent.
 */
package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * Keeps device listeners and dispatches device events to them.
 */
public interface DeviceNotifier {

	void addListener(DeviceListener deviceListener) throws TelephonyServiceException;

	void dispatchEvent(DeviceEvent deviceEvent) throws TelephonyServiceException;

	void removeListener(DeviceListener deviceListener) throws TelephonyServiceException;
}
