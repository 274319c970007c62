/*
 * Extends SipListener with one callback for each extension event: send completion and
 * retransmission.
 */
package com.ibm.sip.ext;

import javax.sip.SipListener;

public interface SipListenerExt extends SipListener {
    void processSendComplete(SendCompleteEvent sendCompleteEvent);
    void processRetransmission(RetransmissionEvent retransmissionEvent);
}
