/*
 * Stores the device address for a device controller on top of the notifier base, exposing it
 * through the DeviceController getter and a public setter.
 */
package com.ibm.collaboration.realtime.telephony.service.device;

import com.ibm.collaboration.realtime.telephony.device.AbstractDeviceNotifier;
import com.ibm.collaboration.realtime.telephony.device.DeviceController;

@Deprecated
public abstract class AbstractDeviceController extends AbstractDeviceNotifier implements DeviceController {

	/**
	 * Starts as null, so getDeviceAddress returns null until setDeviceAddress runs; no check
	 * rejects null or empty values.
	 */
	private String 		_deviceAddress	= null;

	protected AbstractDeviceController() {
	}

	@Override
	public String getDeviceAddress() {
		return _deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		_deviceAddress = deviceAddress;
	}
	
}
