package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.internal.provider.MeetingCallInInfo;

/**
 * Internal meeting call-in information: its manager can invalidate it.
 */
public interface MeetingCallInInfoInternal extends MeetingCallInInfo {

	void invalidate();
}
