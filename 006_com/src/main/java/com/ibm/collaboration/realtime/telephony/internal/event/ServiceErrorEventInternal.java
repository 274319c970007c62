package com.ibm.collaboration.realtime.telephony.internal.event;

import com.ibm.collaboration.realtime.telephony.event.ServiceErrorEvent;

/**
 * Internal service error event: the error can be set.
 */
public interface ServiceErrorEventInternal extends ServiceErrorEvent, CallEventInternal {

	void setErrorCode(String errorCode);

	void setException(Exception exception);

	void setSeverity(String severity);
}
