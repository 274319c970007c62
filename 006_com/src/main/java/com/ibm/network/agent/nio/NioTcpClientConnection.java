/*
 * Wraps a non-blocking TCP socket channel that is registered with an NioSelector. The channel is
 * either accepted from a server socket or opened outward to a destination. The selector calls back
 * onConnect, onRead and onWrite. Received bytes are appended to a growable dispatch buffer, whose
 * unread bytes lie between position and limit, and that buffer is passed to MessageHandler.
 * Outgoing buffers go through a send queue guarded by its own lock: send switches the channel to
 * write interest when the queue was empty, and onWrite drains the queue until a partial write or
 * an empty queue. A null queue entry marks where the socket is closed, so close flushes earlier
 * data first.
 */
package com.ibm.network.agent.nio;

import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.MessageHandler;
import com.ibm.network.agent.connectivity.StreamClientConnection;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NioTcpClientConnection extends NioClientConnection implements StreamClientConnection {

    private static final String CLASS_NAME = NioTcpClientConnection.class.getName();
    private static final Logger logger = Logger.getLogger(CLASS_NAME);

    protected NioSelector _server;
    protected SocketChannel _socketChannel;
    /**
     * Scratch buffer for a single channel read, so at most 4096 bytes arrive per onRead call; its
     * contents are copied into _dispatchBuff on every non-empty read.
     */
    ByteBuffer _readBuf = ByteBuffer.allocateDirect(4096);
    /**
     * Accumulates received bytes that are not yet consumed, with unread data always between
     * position and limit; fillBuffer reallocates it larger when it cannot hold a new read.
     */
    ByteBuffer _dispatchBuff = ByteBuffer.allocate(8192);   
    /**
     * Pending outgoing buffers in send order, locked on itself by send, onWrite and onConnect; a
     * null entry is the close marker.
     */
    List<ByteBuffer> _sendQueue = new ArrayList<ByteBuffer>();		
    protected boolean _isConnected = false;
    InetSocketAddress _destination;
    InetSocketAddress _localAddress;
    
    /**
     * Incoming connection factory
     * @param server
     * @param channel
     */
    protected NioTcpClientConnection(NioSelector server, SocketChannel channel)
    {
    	if (logger.isLoggable(Level.FINER)) {
            logger.finer("New TcpConnection: " + channel);
        }
  
        _server = server;
    
        _socketChannel = channel;
    
        // An accepted channel is already connected, so it skips the OP_CONNECT stage and registers
        // straight for reads.
        _isConnected = true;
                
        // Position 0 with limit 0 means the buffer holds no unread bytes.
        _dispatchBuff.limit(0);        
        _destination = (InetSocketAddress) channel.socket().getRemoteSocketAddress();
        _localAddress = (InetSocketAddress) channel.socket().getLocalSocketAddress();        
    
        try {           
            channel.configureBlocking(false);
            _server.register(channel, SelectionKey.OP_READ, this);  
        } catch (IOException e) {           
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER,"Exception cought: ", e);
            }                
        }
    }
      
    /**
     * Client Connection factory 
     * @param destination 
     * @throws IOException 
     */
    protected NioTcpClientConnection(NioSelector server, InetSocketAddress destination, ConnectionListener listener, InetSocketAddress localAddress) throws IOException
    {
    	if (logger.isLoggable(Level.FINER)) {
            logger.finer("New TcpConnection " + destination);
        }        
        
    	setListener(listener);        
    	_server = server;       
    	_dispatchBuff.limit(0);
    	_destination = destination;
        
    	// The connect is non-blocking, so here it usually only starts; the selector reports
    	// completion through onConnect, which sets _isConnected and picks the interest ops.
    	try {
        	_socketChannel = SocketChannel.open();
        	_socketChannel.configureBlocking(false); 
        	if (null != localAddress) {
        		_socketChannel.socket().bind(localAddress);
        	}
        	_socketChannel.connect(destination);			  
        	_localAddress = (InetSocketAddress) _socketChannel.socket().getLocalSocketAddress();	
        	//must register for connect it will callback onConnect when done
        	_server.register(_socketChannel, SelectionKey.OP_CONNECT, this);
    	} catch (IOException e) {  
    		if (logger.isLoggable(Level.FINE))  {       		
    			logger.log(Level.FINE,"Failed to connect, Exception", e);
    		}
    		// An I/O failure closes the partly opened channel and rethrows. Any other exception is
    		// reported to the listener through onConnectFailed, and the constructor then returns
    		// normally.
    		if (null != _socketChannel) {
    			try {
    				_socketChannel.close();
    			} catch (IOException ce) {
    				// ignored, the original exception is rethrown
    			}
    		}
    		throw e;
    	} catch (Exception e) {
    		if (logger.isLoggable(Level.FINE))  {       		
	    		logger.log(Level.FINE,"Failed to connect, Exception", e);
    		}
    		if (null != _listener) {
    			_listener.onConnectFailed(this);
    		}
    	}    	    
    }

    @Override
    protected void onRead() throws IOException {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("onRead: " + _socketChannel);
        }
        
        int numRead;
    
        try{
        	// The clear and flip around the read leave _readBuf at position 0 with limit equal to
        	// the bytes just read, ready for fillBuffer to copy.
        	_readBuf.clear();
        	numRead = _socketChannel.read(_readBuf);
        	_readBuf.flip();
        } catch (IOException e) {
        	String msg; 
            if (logger.isLoggable(Level.FINER)) {
                msg = "Got IOException on read from TCP connection: " + e.getMessage() + " " + _socketChannel;
                logger.finer(msg);
            }               
            // A read failure is treated like end of stream, so both close the connection and
            // notify onClosed.
            numRead = -1;
        }
    
        // A read of zero bytes matches neither branch and does nothing.
        if (numRead < 0) {   
            if(logger.isLoggable(Level.FINE)) {
                String msg = "onRead: Closing " +  numRead + " " + _socketChannel;               
                logger.fine(msg);
            }
            close();
            if (null != _listener) {
                _listener.onClosed(this);
            }
        } else if (numRead > 0) {
            // Locks the same monitor as getData, so the dispatch buffer is not handed out while it
            // is being moved or reallocated.
            synchronized (this) {
                
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("onRead - read bytes: " + numRead +
                    		" Position: " + _dispatchBuff.position() +
                    		"/" + _dispatchBuff.limit());
                }
                fillBuffer(numRead);
            }
            
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Calling worker " + numRead);
            }
            dataReceived();
        }
    }
    
    /**
     * Hand data to a worker thread or process synchronously
     */
    protected void dataReceived()
    {    	
    	// Bytes still between position and limit after processing are kept, and fillBuffer appends
    	// the next read after them.
    	MessageHandler.processData(this, _listener, _dispatchBuff);    	
    }    

    private void fillBuffer(int  numRead)
    {
    	// Free space is the room after limit plus the consumed bytes before position. If both
    	// together cannot take the read, the buffer grows to twice its capacity plus numRead. For
    	// example, capacity 8192, position 0, limit 8100 and numRead 200 leave 92 free bytes, so a
    	// 16584-byte buffer is allocated and the 8100 unread bytes are copied in, ending at
    	// position 0 and limit 8100.
    	if (_dispatchBuff.capacity() - _dispatchBuff.limit() + _dispatchBuff.position() < numRead) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("read buffers are too small. resizing ICE TCP buffer: " + (_dispatchBuff.capacity()*2 + numRead));
            }
    		ByteBuffer tempBuff = ByteBuffer.allocate(_dispatchBuff.capacity()*2 + numRead);
    		tempBuff.put(_dispatchBuff);
    		_dispatchBuff = tempBuff;
    		_dispatchBuff.flip();
    	} else if (_dispatchBuff.capacity() - _dispatchBuff.limit() < numRead) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("compacting TCP buffer.");
            }
    		_dispatchBuff.compact();
    		// compact leaves position at the count of unread bytes and limit at capacity, so these
    		// two calls restore the unread-window form.
    		_dispatchBuff.limit(_dispatchBuff.position());
    		_dispatchBuff.position(0);    		
    	} 
    	
    	// Appends the read in the range from limit to capacity, then extends limit over the new
    	// bytes and restores the old position, so unread data stays contiguous.
    	int pos = _dispatchBuff.position();
    	_dispatchBuff.position(_dispatchBuff.limit());
    	_dispatchBuff.limit(_dispatchBuff.capacity());
    	_dispatchBuff.put(_readBuf);
    	_dispatchBuff.limit(_dispatchBuff.position());
    	_dispatchBuff.position(pos);
    }
 
    @Override
    protected void onWrite() throws IOException {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("onWrite: " + _socketChannel);
        }
    	try{
            ByteBuffer dataToSend = null;
    		// Loops for as long as each buffer is written completely. It exits only through the
    		// returns for an empty queue, the close marker, a closed socket or a partial write.
    		do {          	    		
    			dataToSend = null;
    			
            	// The head of the queue is taken under the lock but written outside it, so send
            	// can keep queuing while the socket is being written.
            	synchronized (_sendQueue) {            	
            		if (!_sendQueue.isEmpty()) {
            			dataToSend  = _sendQueue.remove(0);
            		} else {            		
            			// With the queue drained, write interest is dropped so the selector stops
            			// firing onWrite, and the listener is told that everything was sent.
            			_server.changeOps(_socketChannel, SelectionKey.OP_READ);
            			if (null != _listener) {
            				_listener.onSendCompleted(this);
            			}
            			return;
            		}
            	}
            	           	              
            	// A null entry is the close marker queued by close, and it is reached only after
            	// all data queued before it.
            	if (dataToSend == null) {
            	    if (logger.isLoggable(Level.FINER)) {
                        logger.finer("onWrite: closing socket " + _socketChannel);
                    }
            		_socketChannel.socket().close();            		
        	        _socketChannel.close();
        	        _server.cancel(_socketChannel);
        	        _server.changeOps(_socketChannel, SelectionKey.OP_READ);  
        	        return;
        	    }
            	
            	if (_socketChannel.isConnected()) {
            		_socketChannel.write(dataToSend);				
            	} else {
                    if (logger.isLoggable(Level.WARNING)) {
                	    logger.warning("can't write to closed TCP socket:" + _socketChannel);      
                    }
                	return;
                }            	
            	
            	// The socket took only part of the buffer, so it goes back to the head of the
            	// queue with its position advanced. Write interest stays set, so the rest is sent
            	// on the next onWrite.
            	if (dataToSend.remaining()>0) {
            	    if (logger.isLoggable(Level.FINEST)) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("Not enough room to send data from: ").append(getLocalAddress())
                            .append(" To: ").append(getRemoteAddress());
                        logger.finest(sb.toString());
            	    }
					synchronized (_sendQueue) {
						_sendQueue.add(0,dataToSend);
	            	}      	            		
            		return;
            	}
            }while(dataToSend.remaining()<=0);
        } catch (IOException ex) {
            if (logger.isLoggable(Level.SEVERE)) {
            	logger.log(Level.SEVERE,"onWrite failed with:",ex);
            }
            // On a write failure the channel is closed and deregistered without calling the
            // listener.
            _socketChannel.close();
            _server.cancel(_socketChannel);
        }
    }
    
    /**
     * Finish connecting on a client connection
     */
    @Override
    protected void onConnect()
    {
    	onConnect(true);
    }
    
    /**
     * notifyListener lets a caller finish the connection without raising onConnected.
     */
    protected void onConnect(boolean notifyListener)
    {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("onConnect: " + _socketChannel);
        }
        
    	try{
	    	_socketChannel.finishConnect();
	        _localAddress = (InetSocketAddress) _socketChannel.socket().getLocalSocketAddress();
	        _isConnected = true;
	        if (notifyListener && null != _listener) {
	        	_listener.onConnected(this);
	        }        
	        // Data queued by send before the connection completed did not set write interest,
	        // because send only does so when connected, so that data is picked up here.
	        synchronized (_sendQueue) {
				if (!_sendQueue.isEmpty()) {
			        _server.changeOps(_socketChannel, SelectionKey.OP_WRITE|SelectionKey.OP_READ);
				} else {
					_server.changeOps(_socketChannel, SelectionKey.OP_READ);				
				}
        	}
    	} catch (Exception e) {
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine("onConnect " + _socketChannel + " failed with exception: " + e);
            }
    		// Any failure while finishing the connect leaves the connection unconnected, reports
    		// onConnectFailed and deregisters the channel.
    		_isConnected = false;
    		if (null != _listener) {
	            _listener.onConnectFailed(this);
	        }
    		_server.cancel(_socketChannel);
    	}
    	
    }

    /**
     * Cleanup after connection closed
     */
    @Override
    public void close() 
    {
    	if (logger.isLoggable(Level.FINER) && _socketChannel != null) {
    		logger.finer("closing TCP connection: " + _socketChannel.toString());
    	}
    	// Before the connection is established the channel is only deregistered. After it, a null
    	// close marker is queued, so pending data is flushed before onWrite closes the socket.
    	if (!_isConnected) {
    		_server.cancel(_socketChannel);
    	} else {
    		send(null);
    	}
    }
        
    /**
     * Enqueue data for send. A null entry closes the socket once it is
     * reached in the queue.
     */    
    public void send(ByteBuffer data) {    	
    	synchronized (_sendQueue) {
    	    int queueSize = _sendQueue.size(); 
    	    _sendQueue.add(data);
            // Interest ops change only when the first entry goes into an empty queue; otherwise a
            // write is already pending. The close marker requests write interest without read
            // interest.
            if (_isConnected && queueSize == 0) {
	            if (data != null) {
	                _server.changeOps(_socketChannel, SelectionKey.OP_WRITE|SelectionKey.OP_READ);
	            } else {
	                _server.changeOps(_socketChannel, SelectionKey.OP_WRITE); 
	            }                
            }
    	}
    }
    
    public InetSocketAddress getLocalAddress()
    {
    	return _localAddress; 
    }
    
    public InetSocketAddress getRemoteAddress()
    {   	
    	return _destination;    
    }    
    
    public boolean isSecured()
    {
    	return false;
    }
    
    public boolean isStream()
    {
    	return true;
    }
    

    /**
     * Synchronized with the append in onRead.
     */
    public synchronized ByteBuffer getData() {
    	return _dispatchBuff;
    }
    
    public void setNoDelay(boolean noDelay) {
    	// A failure to set the option is logged and otherwise ignored.
    	try {
			_socketChannel.socket().setTcpNoDelay(noDelay);
		} catch (SocketException e) {
			if (logger.isLoggable(Level.FINER)) {
	            logger.log(Level.FINER,"Exception cought while setting No Delay: ", e);
	        }	
		}
    	
    }

}
