package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.telephony.ParticipantStatus;
import com.ibm.collaboration.realtime.telephony.impl.StatusInternal;

/**
 * Internal participant status: a status that can be set, with a reason.
 */
public interface ParticipantStatusInternal extends ParticipantStatus, StatusInternal {

	void setStatus(String status, String details, String reason);
}
