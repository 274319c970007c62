package com.ibm.collaboration.realtime.telephony.internal;

/**
 * Handles the outcome of the call validators of call options.
 */
public interface CallValidationHandler {
}
