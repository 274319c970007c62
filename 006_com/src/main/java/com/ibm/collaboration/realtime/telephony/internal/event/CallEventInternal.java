package com.ibm.collaboration.realtime.telephony.internal.event;

import com.ibm.collaboration.realtime.telephony.event.CallEvent;

/**
 * Internal call event: an event a listener may mark as ignored.
 */
public interface CallEventInternal extends CallEvent {

	void ignore();

	boolean isIgnore();
}
