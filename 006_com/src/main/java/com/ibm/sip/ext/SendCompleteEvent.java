/*
 * Immutable event pairing the sent MessageExt with its TransactionExt. The SipProvider is kept as
 * the EventObject source, and getProvider recovers it.
 */
package com.ibm.sip.ext;

import java.util.EventObject;

import javax.sip.SipProvider;

/**
 * Fired when a message has been sent.
 */
public class SendCompleteEvent extends EventObject {

    private static final long serialVersionUID = -2870164152523575860L;
    
    private final MessageExt m_message;
    private final TransactionExt m_transaction;
    
    public SendCompleteEvent(SipProvider source, MessageExt message,
            TransactionExt transaction) {
        super(source);
        m_message = message;
        m_transaction = transaction;
    }



    public SipProvider getProvider() {
        // The cast holds because the constructor only takes a SipProvider as the source.
        return (SipProvider)getSource();
    }



    /**
     * @return the message
     */
    public MessageExt getMessage() {
        return m_message;
    }



    /**
     * @return the transaction
     */
    public TransactionExt getTransaction() {
        return m_transaction;
    }

}
