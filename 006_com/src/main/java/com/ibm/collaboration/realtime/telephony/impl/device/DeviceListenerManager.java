package com.ibm.collaboration.realtime.telephony.impl.device;

import com.ibm.collaboration.realtime.telephony.device.DeviceEvent;
import com.ibm.collaboration.realtime.telephony.device.DeviceListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;

/**
 * Keeps the listeners of a device and dispatches its events to each of them.
 */
public class DeviceListenerManager {
	private static final Logger _logger = Logger.getLogger(DeviceListenerManager.class.getPackage().getName());

	private final ListenerList _listeners = new ListenerList();

	public void addListener(DeviceListener listener) {
		_listeners.add(listener);
	}

	public void removeListener(DeviceListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * Dispatches the event to every listener; one that fails does not stop the others.
	 */
	public void dispatchEvent(DeviceEvent event) {
		for (Object listener : _listeners.getListeners()) {
			try {
				((DeviceListener) listener).processDeviceEvent(event);
			} catch (Throwable t) {
				_logger.log(Level.WARNING, t.getMessage(), t);
			}
		}
	}
}
