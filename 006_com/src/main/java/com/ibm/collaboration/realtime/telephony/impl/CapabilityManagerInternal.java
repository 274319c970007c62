package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.CapabilityManager;
import com.ibm.collaboration.realtime.telephony.internal.CapabilityInternal;

/**
 * Internal capability manager of a call.
 */
public interface CapabilityManagerInternal extends CapabilityManager, CapabilityInternal {
}
