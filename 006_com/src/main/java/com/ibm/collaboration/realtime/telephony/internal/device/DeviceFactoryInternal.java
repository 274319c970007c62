package com.ibm.collaboration.realtime.telephony.internal.device;

import com.ibm.collaboration.realtime.telephony.device.DeviceFactory;
import com.ibm.collaboration.realtime.telephony.impl.device.DeviceFactoryImpl;

/**
 * Internal extension to DeviceFactory.
 */
public abstract class DeviceFactoryInternal extends DeviceFactory {

	private static final DeviceFactoryInternal _deviceFactory = new DeviceFactoryImpl();

	/**
	 * @return the shared instance of DeviceFactoryInternal.
	 */
	public static DeviceFactoryInternal getInstanceInternal() {
		return _deviceFactory;
	}

	/**
	 * @return a new video resolution.
	 */
	public abstract VideoResolution createVideoResolution();
}
