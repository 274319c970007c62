package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.Status;

/**
 * Internal status: a status that can be set.
 */
public interface StatusInternal extends Status {

	void setStatus(String status);

	void setStatus(String status, String details);
}
