package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.CallStatus;

/**
 * Internal call status: a call status that can be set.
 */
public interface CallStatusInternal extends CallStatus, StatusInternal {
}
