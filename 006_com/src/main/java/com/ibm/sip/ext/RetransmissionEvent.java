/*
 * Immutable event reporting a retransmission from a SipProvider, carrying the client or server
 * transaction involved and whether a request or a response was retransmitted. The provider is
 * stored as the EventObject source and getProvider casts it back.
 */
package com.ibm.sip.ext;

import java.util.EventObject;

import javax.sip.ClientTransaction;
import javax.sip.ServerTransaction;
import javax.sip.SipProvider;

public class RetransmissionEvent extends EventObject {

    private static final long serialVersionUID = 2178681955577883435L;

    private final ClientTransaction m_clientTransaction;
    private final ServerTransaction m_serverTransaction;
    private final boolean m_isRequest;

    public RetransmissionEvent(SipProvider source,
            ClientTransaction clientTransaction,
            ServerTransaction serverTransaction,
            boolean isRequest) {        
        super(source);        
        m_clientTransaction = clientTransaction;
        m_serverTransaction = serverTransaction;
        m_isRequest = isRequest;
    }

    /**
     * @return the clientTransaction
     */
    public ClientTransaction getClientTransaction() {
        return m_clientTransaction;
    }

    /**
     * @return the serverTransaction
     */
    public ServerTransaction getServerTransaction() {
        return m_serverTransaction;
    }
    
    /**
     * @return true if serverTransaction is not null
     */
    public boolean isServerTransaction() {
        // Only the server transaction is tested, so an event built with both transactions null
        // reports false here, just like a client-side event.
        return m_serverTransaction != null;
    }

    /**
     * @return the isRequest
     */
    public boolean isRequest() {
        return m_isRequest;
    }
    
    public SipProvider getProvider() {
        // The cast holds for any event made by this constructor, since it only accepts a
        // SipProvider as the source.
        return (SipProvider) getSource();
    }
   
}
