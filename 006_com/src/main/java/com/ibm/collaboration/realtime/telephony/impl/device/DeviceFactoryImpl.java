/*
 * Creates device events and video resolutions, returning a new object on each call;
 * DeviceFactoryInternal holds one DeviceFactoryImpl as its shared factory and hands it out through
 * getInstanceInternal.
 */
package com.ibm.collaboration.realtime.telephony.impl.device;

import com.ibm.collaboration.realtime.telephony.device.DeviceEvent;
import com.ibm.collaboration.realtime.telephony.internal.device.DeviceFactoryInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;

/**
 * Implementation of the device factory.
 */
public class DeviceFactoryImpl extends DeviceFactoryInternal {

	public DeviceEvent createDeviceEvent() {
		return new DeviceEventImpl();
	}

	public VideoResolution createVideoResolution() {
		return new VideoResolutionImpl();
	}
}
