package com.ibm.collaboration.realtime.telephony.impl;

/**
 * Implementation for <code>CallStatus</code>
 */
class CallStatusImpl extends StatusImpl implements CallStatusInternal {
}
