/*
 * Sits between the selector and a client connection while a TLS handshake runs, registering itself
 * as the TLS socket's handshake listener. Until the handshake is done, read and write events go to
 * the TLS socket instead of the connection. Once the handshake finishes or fails, events go
 * straight to the client connection.
 */
package com.ibm.network.agent.nio;

import java.io.IOException;
import java.util.logging.Logger;

public class NioTlsChannelDispatcher extends NioBaseConnection implements NioTlsHandshakeListener
{
    private NioClientConnection _clientConnection;
    private NioTlsSocket _handler;
    private boolean _isOpen;
    private boolean _stop;
    
    private final static Logger logger = Logger.getLogger(NioTlsChannelDispatcher.class.getName());
    
    NioTlsChannelDispatcher(NioClientConnection client, NioTlsSocket handler)
    {
        _clientConnection = client;
        _handler = handler;
        _handler.setHandshakeListener(this);
        _isOpen = true;
        _stop = false;
    }

    @Override
    protected void onAccept() throws IOException 
    {        
    }

    @Override
    protected void onConnect() throws IOException 
    {
        _clientConnection.onConnect();
    }

    @Override
    protected void onRead() throws IOException 
    {
        // _stop is set after a failed handshake, so events then reach the client connection
        // instead of the TLS engine.
        if(!_handler.isHandshakeDone() && !_stop)
        {
            // Handshake still in progress: feed the TLS engine
            _handler.readAndUnwrap();
        }
        else
        {
            _clientConnection.onRead();
        }
    }   

    @Override
    protected void onWrite() throws IOException 
    {
        if(!_handler.isHandshakeDone() && !_stop)
        {
            // Handshake still in progress: feed the TLS engine
            _handler.wrapAndWrite();
        }
        else
        {        
            _clientConnection.onWrite();
        }
    }
    
    @Override
    public String toString()
    {
        return super.toString();
    }

    public void onHandshakeDone()
    {
        try {
            // A completed handshake is reported to the client connection as its connect event.
            _clientConnection.onConnect();
        } catch (IOException e) {
            logger.finer("Exception onHanshakedone : "+ e.getMessage());
        }
    }

	public void onHandshakeInit() {		
	}

	public void onHandshakeFailed() {
        logger.finer("Hand shake failed. Aborting .............. ");
        // Setting _stop before closing routes any later events to the connection being closed.
        _stop = true;
        _clientConnection.close();
	}
}
