package com.ibm.collaboration.realtime.telephony.impl.device;

import com.ibm.collaboration.realtime.telephony.device.DeviceEvent;
import com.ibm.collaboration.realtime.telephony.impl.event.TelephonyEventImpl;

/**
 * Event provided by a device service.
 * 
 * @see DeviceEvent
 */
public class DeviceEventImpl extends TelephonyEventImpl implements DeviceEvent {
	private static final long serialVersionUID = 1L;
	/**
	 * Both fields stay null until set, and the setters store null as given. No event type is set
	 * here, so it keeps the base value "unknown".
	 */
	private String _deviceName = null;
	private String _featureId = null;

	/**
	 * Creates an instance of a device event. The instance is initially empty and
	 * must be completed.
	 */
	DeviceEventImpl() {
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.device.DeviceEvent#getDeviceName()
	 */
	public String getDeviceName() {
		return _deviceName;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.device.DeviceEvent#getFeatureId()
	 */
	public String getFeatureId() {
		return _featureId;
	}

	/**
	 * @param deviceName
	 *            The device for which the event occurred.
	 */
	public void setDeviceName(String deviceName) {
		_deviceName = deviceName;
	}

	/**
	 * Sets the name of feature that generated this event.
	 */
	public void setFeatureId(String featureId) {
		_featureId = featureId;
	}
}
