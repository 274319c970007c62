package com.ibm.sip.ext;

import javax.sip.message.Message;

public interface MessageExt extends Message {
    
    /**
     * @return the transport
     */
    String getTransport();
    
    /**
     * @return the source/destination address
     */
    String getRemoteAddress();
    
    /**
     * @return the source/destination port
     */
    int getRemotePort();
    
    /**
     * Opt-in for SendCompleteEvent, which carries this message to
     * SipListenerExt.processSendComplete.
     */
    void enableSendCompleteEvent();
}
