package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.beans.PropertyChangeListener;
import java.util.Set;

/**
 * Capability Manager provides a means of interrogating a protocol provider to find out what capabilities are supported by it.
 */
public interface CapabilityManager extends Capability, CallListener {

	/**
	 * Receives events for every capability. The two-argument overload limits delivery to one
	 * capability name.
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Adds a listener for changes on a specific capability. The listener
	 * receives a <code>PropertyChangeEvent</code> when the member value has
	 * changed. The property name will be the name of the capability (see the
	 * properties on <code>Capability</code> that begin with CAPABILITY_) and
	 * the value will be a boolean of whether or not the capability is now
	 * supported.
	 * 
	 * @param capabilityName
	 *            name of a capability in order to receive events for just that
	 *            capability.
	 * @param listener
	 *            listener to be notified when a capability has changed.
	 * 
	 * @category telephony plus
	 */
	void addPropertyChangeListener(String capabilityName, PropertyChangeListener listener);

	/**
	 * Broadcast the current set of supported capabilities. These capabilities
	 * should be determined after the call has been initiated.
	 * 
	 * <p/>
	 * This will broadcast the capabilities to the <code>Participant</code> or
	 * a <code>Register</code> depending on what type of entity is being used.
	 * 
	 * <p/>
	 * This will also broadcast the capabilities after any change in the
	 * supported capabilities.
	 * 
	 * @throws TelephonyServiceException
	 */
	void broadcastSupportedCapabilities() throws TelephonyServiceException;

	/**
	 * Return the id of teh call that is associated with this
	 * <code>CapabilityManager</code>.
	 * 
	 * @return id of the call
	 */
	String getCallId();

	/**
	 * Get the set of currently supported capabilities. This list is not
	 * guaranteed to be complete since the actual supported capabilities are
	 * determined only after the call has actually been initiated. In some cases
	 * a provider may not even support an accurate determination except at
	 * runtime. This is one of the reasons that the provider uses
	 * <code>PropertyChangeListener</code>s.
	 * 
	 * @return <code>Set</code> of capability names which are currently
	 *         supported
	 * @throws TelephonyServiceException
	 *             if an error occurs while retrieving the capabilities.
	 */
	Set<String> getSupportedCapabilities() throws TelephonyServiceException;

	/**
	 * A false result can change later. Per getSupportedCapabilities, the set is only final once
	 * the call has been initiated, so callers should listen for capability change events rather
	 * than cache this answer.
	 */
	@Override
	boolean isCapabilitySupported(String capability);

	/**
	 * The only removal form declared here takes no capability name.
	 */
	void removePropertyChangeListener(PropertyChangeListener listener);

}
