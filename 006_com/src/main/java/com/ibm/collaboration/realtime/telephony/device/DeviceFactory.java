package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.internal.device.DeviceFactoryInternal;

/**
 * Creates the device objects of the telephony API.
 */
public abstract class DeviceFactory {

	/**
	 * @return the shared device factory.
	 */
	public static DeviceFactory getInstance() {
		return DeviceFactoryInternal.getInstanceInternal();
	}

	/**
	 * @return a new, empty device event.
	 */
	public abstract DeviceEvent createDeviceEvent();
}
