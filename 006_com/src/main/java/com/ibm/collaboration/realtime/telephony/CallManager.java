package com.ibm.collaboration.realtime.telephony;

/**
 * Keeps the calls of the client. Get it from CallFactory.createCallManager.
 */
public interface CallManager {
}
