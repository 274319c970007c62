package com.ibm.collaboration.realtime.telephony.device;

/**
 * Controls a telephony device known by its address.
 */
public interface DeviceController extends DeviceNotifier {

	String getDeviceAddress();
}
