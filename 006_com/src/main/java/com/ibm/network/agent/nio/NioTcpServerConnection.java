/*
 * Listens for TCP connections on a bound, non-blocking server socket channel that is registered
 * with an NioSelector for accept events. Each accepted channel is wrapped in an
 * NioTcpClientConnection, which registers itself for reads, and is then handed to the listener.
 * createConnection opens outgoing connections through the same selector.
 */
package com.ibm.network.agent.nio;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NioTcpServerConnection extends NioServerConnection {

    protected NioSelector _server;
    protected ServerSocketChannel _serverSocketChannel;
    private final static String CLASS_NAME = NioTcpServerConnection.class.getName();
    private final static Logger c_logger = Logger.getLogger(CLASS_NAME);

    protected NioTcpServerConnection(NioSelector agent, InetSocketAddress address){
        
        _server = agent;
        
        // A bind or registration failure is logged and the channel is closed but the error is not
        // rethrown, so the object is still constructed.
        try {
            _serverSocketChannel = ServerSocketChannel.open();
            _serverSocketChannel.configureBlocking(false);
            _serverSocketChannel.socket().bind(address);
            _server.register(_serverSocketChannel, SelectionKey.OP_ACCEPT, this);          
        } catch (IOException e) {
            if (c_logger.isLoggable(Level.SEVERE)) {
                c_logger.log(Level.SEVERE, "Exception occured while creating an NIO TCP server connection ", e);
            }
            if (_serverSocketChannel != null) {
                try {
                    _serverSocketChannel.close();
                } catch (IOException closeException) {
                    c_logger.log(Level.FINE, "Failed to close NIO TCP server channel", closeException);
                }
            }
        }
    }   

    @Override
    protected void onAccept() throws IOException {
        // The incoming-connection constructor marks the connection as connected and registers it
        // for reads before the listener sees it.
        NioTcpClientConnection connection = new NioTcpClientConnection(_server, _serverSocketChannel.accept());
        
        if(_listener != null){
        	_listener.connectionCreated(connection);
        }
    }
          
    @Override
    public void close() {
        try {
        	// The channel is deregistered from the selector before the socket and channel are
        	// closed; an I/O failure is printed and not rethrown.
        	_server.cancel(_serverSocketChannel);
			_serverSocketChannel.socket().close();
			_serverSocketChannel.close();
		} catch (IOException e) {	
			e.printStackTrace();
		}
    }

    /**
     * Starts a non-blocking TCP connection to the destination.
     * Returns null if the channel could not be opened.
     */
    public ClientConnection createConnection(InetSocketAddress destination, ConnectionListener listener){
    	NioTcpClientConnection tcpConnection = null;
    	
		try {
			// A null local address leaves the local binding to the system.
			tcpConnection = new NioTcpClientConnection(_server, destination, listener,null);
		} catch(IOException e){
			c_logger.log(Level.WARNING, "Failed to create connection", e);
		}
		
		return tcpConnection;   
    }

	public InetSocketAddress getServerAddress() {
		// Reports the actual bound address, including the port the system chose when port 0 was
		// requested.
		return (InetSocketAddress) _serverSocketChannel.socket().getLocalSocketAddress();
	}

	public void removeConnection(ClientConnection clientConnection) {
	}

	public void send(ByteBuffer buff, InetSocketAddress destination) {
	}

	public void setReceitveBufferSize(int size) {
		c_logger.warning("setReceitveBufferSize() not impemented for TCP");
		
	}

	public void setSendBufferSize(int size) {
		c_logger.warning("setSendBufferSize() not impemented for TCP");
		
	}

}
