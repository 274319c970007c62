package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.Address;

import com.ibm.collaboration.realtime.telephony.Address;

/**
 * Call forwarding options of a device: type, forwarding address and ring count before forwarding.
 */
public interface CallForwardingOptions {

	int getForwardNoAnswerRingCount();

	Address getForwardingAddress();

	String getForwardingType();

	boolean isEnabled();

	void setEnabled(boolean enabled);

	void setForwardNoAnswerRingCount(int ringCount);

	void setForwardingAddress(Address address);

	void setForwardingType(String type);
}
