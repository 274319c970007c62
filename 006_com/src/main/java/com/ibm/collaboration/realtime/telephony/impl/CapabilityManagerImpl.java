/*
 * Exposes the capability set of one call and turns capability events into property change
 * notifications. Queries go straight to the wrapped call. Listeners register with a
 * PropertyChangeSupport, optionally for a single capability name, and processCallEvent fires one
 * change per valid capability event, named after the capability.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CapabilityEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CapabilityManagerImpl implements CapabilityManagerInternal {

	private CallInternal _call;

	private final PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

	private static final long serialVersionUID = 1L;

	private static final Logger _logger = Logger.getLogger(CapabilityManagerImpl.class.getPackage().getName());

	/**
	 * A null call is rejected through ExceptionThrower, because every query below delegates to it.
	 */
	CapabilityManagerImpl(final CallInternal call) {
		if (call == null) ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		_call = call;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		_propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		// A named listener needs a non-empty name, because that name is matched against the
		// capability string carried by each event.
		if ((propertyName == null) || (propertyName.length() == 0)) ExceptionThrower.throwRuntimeException(new InvalidParameterException(
				Errors.invalid_parameter));
		_propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void broadcastSupportedCapabilities() throws TelephonyServiceException {
		_call.broadcastSupportedCapabilities();
	}

	public String getCallId() {
		return _call.getId();
	}

	public Set<String> getSupportedCapabilities() throws TelephonyServiceException {
		return _call.getSupportedCapabilities();
	}

	public boolean isCapabilitySupported(String capability) {
		return _call.isCapabilitySupported(capability);
	}

	/**
	 * Does not remove a listener that was registered for a single capability name, and this class
	 * offers no named remove.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		_propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Only events of type "capability" are handled, and other types are ignored without logging.
	 * An event with no call id, of the wrong class or with no capability name is logged as a
	 * warning and dropped.
	 */
	public void processCallEvent(final CallEvent event) throws TelephonyServiceException {

		if ("capability".equals(event.getEventType()))
			if (event.getCallId() == null) {
				if (_logger.isLoggable(Level.WARNING)) _logger.warning(Errors.invalid_event_call_id);
			} else if (!(event instanceof CapabilityEvent)) {
				if (_logger.isLoggable(Level.WARNING)) _logger.warning(Errors.invalid_event_object_type);
			} else {
				String capability = ((CapabilityEvent) event).getCapability();
				Boolean isCapabilitySupported = ((CapabilityEvent) event).isSupported();
				if (capability == null) {
					if (_logger.isLoggable(Level.WARNING)) _logger.warning(Errors.invalid_parameter);
				} else {
					if (_logger.isLoggable(Level.FINE))
						_logger.fine("CapabilityEvent received for capability " + capability + " with value " + isCapabilitySupported);
					// The old value is always null, so an event is fired even when support has not
					// changed. For a capability named "chat" reported as true, listeners for
					// "chat" and unnamed listeners receive a change from null to TRUE.
					_propertyChangeSupport.firePropertyChange(capability, null, isCapabilitySupported);
				}
			}
	}

}
