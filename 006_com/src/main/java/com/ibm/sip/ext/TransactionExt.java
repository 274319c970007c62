package com.ibm.sip.ext;

import javax.sip.Transaction;

/**
 * Timer values are in milliseconds. Timers A and E space retransmissions, while B and F end the
 * transaction on timeout.
 */
public interface TransactionExt extends Transaction {

    /**
     * Sets the maximum period between 2 successive retransmissions. Timer A and
     * Timer E will be capped by this value.
     * 
     * @param newValue - the new timer value in ms
     */
    void setMaxRetransmitTimer(int newValue);
    
    /**
     * @return the maximum period between 2 successive retransmissions
     */
    int getMaxRetransmitTimer();
    
    /**
     * Sets Timer B and F.
     * 
     * @param newValue - the new timer value in ms
     */
    void setTimeoutTimer(int newValue);
    
    /**
     * @return the timeout timer value in ms
     */
    int getTimeoutTimer();
    
    /**
     * To start receiving retransmission events
     */
    void enableRetransmissionEvents();
}
