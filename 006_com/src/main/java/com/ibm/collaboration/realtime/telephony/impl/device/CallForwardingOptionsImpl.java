/*
 * Holds one set of call forwarding settings: a forwarding address, a forwarding type, a no-answer
 * ring count and an enabled flag. The getters return the stored fields unchanged. The three value
 * setters check their argument and report an InvalidParameterException through ExceptionThrower
 * before storing it. setEnabled stores its value without any check.
 */
package com.ibm.collaboration.realtime.telephony.impl.device;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;

public class CallForwardingOptionsImpl implements CallForwardingOptions {
	private Address _address = null;
	/**
	 * Forwarding starts enabled, with no address and a ring count of 0, so a fresh instance
	 * reports itself enabled before any address is set.
	 */
	private boolean _enabled = true;
	private int _ringCount = 0;
	/**
	 * The starting type is not one of the four values setForwardingType accepts, so once a type
	 * has been set it cannot be set back to this one.
	 */
	private String _type = "forwardUnknown";

	private static final long serialVersionUID = 1;

	/**
	 * Package-private, so instances are created only from inside this package.
	 */
	CallForwardingOptionsImpl() {
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#getForwardNoAnswerRingCount()
	 */
	public int getForwardNoAnswerRingCount() {
		return _ringCount;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#getForwardingAddress()
	 */
	public Address getForwardingAddress() {
		return _address;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#getForwardingType()
	 */
	public String getForwardingType() {
		return _type;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#isEnabled()
	 */
	public boolean isEnabled() {
		return _enabled;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		_enabled = enabled;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#setForwardNoAnswerRingCount(int)
	 */
	public void setForwardNoAnswerRingCount(int ringCount) {
		// Only negative counts are rejected: -1 fails the check, while 0 and any positive count
		// such as 3 pass.
		if (ringCount < 1 && ringCount != 0) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		_ringCount = ringCount;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#setForwardingAddress(com.ibm.collaboration.realtime.telephony.Address)
	 */
	public void setForwardingAddress(Address address) {
		// Both a null address and an address whose URI is null are rejected, so a stored address
		// always has a URI.
		if (address == null || address.getAddressUri() == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		_address = address;
	}

	/**
	 * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#setForwardingType(String)
	 */
	public void setForwardingType(String type) {
		// The literal is the receiver of equals, so a null type fails all four comparisons and is
		// rejected instead of raising a NullPointerException.
		if (!"forwardBusy".equals(type) && !"forwardDoNotDisturb".equals(type) && !"forwardImmediate".equals(type) && !"forwardNoAnswer".equals(type)) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		_type = type;
	}
}
