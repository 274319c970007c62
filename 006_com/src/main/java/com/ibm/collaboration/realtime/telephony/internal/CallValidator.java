package com.ibm.collaboration.realtime.telephony.internal;

/**
 * A check that call options carry before a call is placed.
 */
public interface CallValidator {
}
