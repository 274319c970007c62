package com.ibm.collaboration.realtime.telephony.event;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import java.util.List;

/**
 * Event raised when a call has started, with the addresses it was started with.
 */
public interface CallStartedEvent extends CallEvent {

	List getAddresses();

	boolean isConferenceCall();

	void setAddresses(List addresses) throws TelephonyServiceException;
}
