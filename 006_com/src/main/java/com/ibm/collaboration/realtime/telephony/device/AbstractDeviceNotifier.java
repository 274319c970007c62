package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.impl.device.DeviceListenerManager;

/**
 * The constructor is protected, so instances come from subclasses or from code in this package.
 * The listener manager is created only on the first addListener. Until then, dispatchEvent and
 * removeListener do nothing.
 */
public class AbstractDeviceNotifier implements DeviceNotifier {
	private DeviceListenerManager _listenerManager = null;

	protected AbstractDeviceNotifier() {
		super();
	}

	/**
	 * Add the specified device listener to receive the events raised by the
	 * device.
	 * 
	 * @param deviceListener
	 *            com.ibm.collaboration.realtime.telephony.device.DeviceListener
	 * @throws TelephonyServiceException
	 */
	public void addListener(DeviceListener deviceListener)
			throws TelephonyServiceException {
		// A null listener is rejected with the null_parameter message before the manager is
		// created. A bad call therefore leaves the notifier unchanged.
		if (deviceListener == null)
			ExceptionThrower
					.throwRuntimeException(new InvalidParameterException(
							Errors.null_parameter));

		// The manager is created lazily on the first successful add. Later adds reuse it.
		if (_listenerManager == null)
			_listenerManager = new DeviceListenerManager();

		_listenerManager.addListener(deviceListener);
	}

	/**
	 * Dispatch the specified device event to all registered listeners
	 * 
	 * @param deviceEvent
	 *            com.ibm.collaboration.realtime.telephony.device.DeviceEvent
	 * @throws TelephonyServiceException
	 */
	public void dispatchEvent(DeviceEvent deviceEvent)
			throws TelephonyServiceException {
		if (deviceEvent == null)
			ExceptionThrower
					.throwRuntimeException(new InvalidParameterException(
							Errors.null_parameter));

		// If there is no manager, no listener was ever added, and the event is dropped without
		// error.
		if (_listenerManager != null)
			_listenerManager.dispatchEvent(deviceEvent);

	}

	/**
	 * Remove the specified device listener from the list of listeners.
	 * 
	 * @param deviceListener
	 *            com.ibm.collaboration.realtime.telephony.device.DeviceListener
	 * @throws TelephonyServiceException
	 */
	public void removeListener(DeviceListener deviceListener)
			throws TelephonyServiceException {
		if (deviceListener == null)
			ExceptionThrower
					.throwRuntimeException(new InvalidParameterException(
							Errors.null_parameter));

		// Removing a listener before any add is a no-op rather than an error.
		if (_listenerManager != null)
			_listenerManager.removeListener(deviceListener);
	}
}
