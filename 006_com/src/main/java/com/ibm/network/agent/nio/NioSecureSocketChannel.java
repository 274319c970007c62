/*
 * Presents a TLS connection as a SocketChannel by wrapping a plain non-blocking SocketChannel and
 * an SSLEngine. read pulls ciphertext into inBuf and unwraps it into the caller's buffer. write
 * first flushes any ciphertext left in outBuf, then wraps the caller's data and writes it. The
 * handshake is driven by NioTlsHandshakeHandler: finishConnect starts it once TCP is connected,
 * and read or write hand control back to it whenever the engine is not in NOT_HANDSHAKING.
 * Options, binding, shutdown and addresses pass straight to the wrapped channel, and close sends a
 * close_notify record before closing it.
 */
package com.ibm.network.agent.nio;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketOption;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SocketChannel;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

public class NioSecureSocketChannel extends SocketChannel {	
	private SocketChannel sc;
	private SSLEngine sslEngine;
	private NioSelector selector ;
	private NioTlsHandshakeHandler  sslHandshakeHandler;
    /**
     * Holds ciphertext from the socket and is sized to the engine's packet buffer. Between read
     * calls it is kept in fill mode, with position at the end of the unconsumed bytes.
     */
    ByteBuffer inBuf;
    /**
     * Set when read or write hits an IOException or when the channel closes. After that, read
     * returns -1 and write throws ClosedChannelException.
     */
    boolean closed;
    /**
     * Holds wrapped ciphertext waiting to be sent. It is kept in drain mode between calls, so
     * hasRemaining means unsent bytes are pending.
     */
    ByteBuffer outBuf;    
    int appBufSize;
    
    private static String CLASS_NAME = NioSecureSocketChannel.class.getName();
    private static final Logger logger = Logger.getLogger(CLASS_NAME);
	
	NioSecureSocketChannel(NioSelector selector)  throws IOException{
		this(SocketChannel.open(), selector);
	}
	
	
	NioSecureSocketChannel(SocketChannel sc, NioSelector selector)  throws IOException{
		// Passing the wrapped channel's provider gives this channel the same SelectorProvider as
		// the native socket.
		super(sc.provider());
		this.sc = sc;
		this.selector = selector;
		
		try {
			// Non-blocking mode makes read, write and connect on the native channel return at once
			// instead of waiting on the network.
			sc.configureBlocking(false);
			
			sslEngine = SSLUtils.createSSLEngine();
			if (logger.isLoggable(Level.FINER)){
				logger.log(Level.FINER, "SSL Engine Created from SSL Context. Engine Status " + sslEngine.getHandshakeStatus());
			}
			sslHandshakeHandler 	= new NioTlsHandshakeHandler(sc, sslEngine, selector);
			appBufSize = sslEngine.getSession().getApplicationBufferSize();
			inBuf = ByteBuffer.allocate(sslEngine.getSession().getPacketBufferSize());
			// Sized at twice the application buffer and flipped at once, so it starts empty in
			// drain mode and the first write skips the flush step.
			outBuf = ByteBuffer.allocate(appBufSize*2); 
			outBuf.flip();
		
		} catch (NoSuchAlgorithmException nsa) {
			logger.logp(Level.SEVERE, CLASS_NAME,"new NioSecureSocketChannel", nsa.getMessage(), nsa);
			throw new SSLException("SSL Engine Initialization Failed");
		} catch (GeneralSecurityException gse){
			logger.logp(Level.SEVERE, CLASS_NAME,"new NioSecureSocketChannel", gse.getMessage(), gse);
			throw new SSLException("SSL Engine Initialization Failed");
		}
		
	}
	
	/**
	 * read throws IOException on BUFFER_OVERFLOW, so buffers passed to read should hold at least
	 * this many bytes.
	 */
	public int getAppBufferSize() {
		return appBufSize;
	}


	public static NioSecureSocketChannel open(NioSelector selector) throws IOException  {
		return new NioSecureSocketChannel(selector);
	}
	
	/**
	 * Returns the handshake handler under its NioTlsSocket type.
	 */
	public NioTlsSocket tlsSocket() {
		return sslHandshakeHandler;
	}

	
	public SocketChannel getNativeChannel() {
		return sc;
	}

	@Override
	public Socket socket() {
		return sc.socket();
	}


	/**
	 * The channel counts as connected only when TCP is connected and the TLS handshake has
	 * finished, so it reports ready just when encrypted data can flow.
	 */
	@Override
	public boolean isConnected() {
		return sc.isConnected() && sslHandshakeHandler.isHandshakeDone();
	}

	
	@Override
	public boolean isConnectionPending() {
		
		return sc.isConnectionPending();
	}

	
	@Override
	public boolean connect(SocketAddress remote) throws IOException {
		return sc.connect(remote);
	}

	
	/**
	 * Meant to be called repeatedly until it returns true. It finishes a pending TCP connect, then
	 * starts the handshake and reports whether it is complete. It returns false while either step
	 * is still in progress and throws ClosedChannelException when the channel is neither connected
	 * nor pending.
	 */
	@Override
	public boolean finishConnect() throws IOException {
		if (logger.isLoggable(Level.FINEST)){
			logger.entering(CLASS_NAME, "finishConnect. Socket Channel Connected : " + sc.isConnected()+ "Connection Pending "+ sc.isConnectionPending());
		}
		//if the socket channel is still not connected, complete the connection. 
		boolean connected =  sc.isConnected() ? true : (sc.isConnectionPending() ? sc.finishConnect() : false);
		// The handler is null after close, and that case counts as handshake not done.
		boolean handshakedone = sslHandshakeHandler != null ? sslHandshakeHandler.isHandshakeDone() : false;
		
		if (logger.isLoggable(Level.FINER)){
			logger.log(Level.FINER, "Hand Shake Status : " + (handshakedone ? "Done" : "Pending")); 
		}
		
		if (connected && handshakedone) {
			return true;
		}
		
		if(connected) {	
			sslHandshakeHandler.beginHandshake();
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, "Initialized Handshake");
			}
			if (logger.isLoggable(Level.FINEST)){
				logger.exiting(CLASS_NAME, "finishConnect");
			}
			// The status is re-checked after beginHandshake, so true is returned only if the
			// handshake completed during this call.
			return connected && sslHandshakeHandler.isHandshakeDone();
		} else {
			if (sc.isConnectionPending()) {
				return false;
			}
			if (logger.isLoggable(Level.FINER)){
				logger.log(Level.FINER, "Channel is unexpectedly closed");
			}
			throw new ClosedChannelException();
		}
		
	}
	
	
	
	/**
	 * Returns the number of plaintext bytes placed in dst, 0 when nothing could be decrypted yet,
	 * or -1 at end of stream or after a failure.
	 */
	@Override
	public int read(ByteBuffer dst) throws IOException {
		if (closed) {
			return -1;
		}
		
		// When the loop below empties inBuf, it leaves it flipped with position and limit both 0.
		// clear restores fill mode with the full capacity before the next socket read.
		if (inBuf.position() == inBuf.limit()){
			inBuf.clear();
		}

		int bytesConsumed = 0;
		try {
			
	        int bytesRead = sc.read(inBuf);
	        if (bytesRead == -1) {
	        	if (logger.isLoggable(Level.FINER)){
	        		logger.log(Level.FINER, "Channel closed by peer, return -1......");
	        	}
	            return bytesRead;
	        }   
	        
	        // While a handshake is in progress, the bytes just read stay in inBuf and no data is
	        // returned. The check itself asks the handler to continue the handshake.
	        if (!isSSLEngineActive()) {
	        	if (logger.isLoggable(Level.FINER)) {
	        		logger.log(Level.FINER, "SSL Engine is Not Active. Returning....");
	        	}
	        	return 0;
	        }
	
	        while (true) {
	            // The buffer is flipped to drain mode for unwrap, and the compact at the end of
	            // each pass restores fill mode. Each pass therefore sees all bytes not yet
	            // consumed, and the loop stops once none remain.
	            inBuf.flip();
	            if (!inBuf.hasRemaining())
	                break;
	            
	            SSLEngineResult result = sslEngine.unwrap(inBuf, dst);
				
	            switch (result.getStatus()) {
	                case OK:
	                	// Delegated tasks must run before the engine can continue the handshake.
	                	if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK) {
	                		sslHandshakeHandler.runDelegatedTasks();
	                	}
	                    break;
	                    
	                // dst is too small for the decrypted record. The exception is caught below,
	                // which marks the channel closed.
	                case BUFFER_OVERFLOW: 
	                	if (logger.isLoggable(Level.FINEST)){
		        			logger.log(Level.FINEST, "SSL BUFFER_OVERFLOW During Read");
		        		}
	                	throw new IOException("SSL Buffer Overflow");   
	                // Only part of a TLS record is buffered. compact keeps those bytes for the
	                // next read, and the method returns what was decrypted so far.
	                case BUFFER_UNDERFLOW:
	                	inBuf.compact();
	                	return bytesConsumed;
	                	
	                case CLOSED:
	                	if (logger.isLoggable(Level.FINEST)){
	                			logger.log(Level.FINEST, "SSL Engine is closed. Bytes Consumed : " + bytesConsumed);
	                	}
	                	// After the peer's close_notify, the count so far is returned while dst
	                	// still has room; a full dst yields -1.
	                	if (dst.hasRemaining())
                    	return bytesConsumed;
                    else
                    	return -1;

	            }
	    	    // This counts plaintext bytes added to dst.
	    	    bytesConsumed += result.bytesProduced();
	            
	            inBuf.compact();
	            
	    	    
	    	}
		} catch (IOException io) {
			// Any read failure, including the overflow above, marks the channel closed before the
			// exception is rethrown.
			logger.logp(Level.FINE, CLASS_NAME,"read", io.getMessage(), io);
			closed = true;
			throw io;
		}
                
    	if(logger.isLoggable(Level.FINE)){
    		logger.log(Level.FINE, "SSL Engine Unwrap Succesfull : " + bytesConsumed);
    	}
    	return bytesConsumed;
	}
	
	
	@Override
	public long read(ByteBuffer[] dsts, int offset, int length) throws IOException {
		return -1;
	}
	
	
	/**
	 * Returns 0 without taking any bytes from src when the engine is handshaking or earlier
	 * ciphertext is still unsent, so callers must retry with the same buffer. Otherwise it wraps
	 * from src and returns the number of ciphertext bytes the socket accepted, not the number of
	 * src bytes consumed.
	 */
	@Override
	public int write(ByteBuffer src) throws IOException {
		
		if (closed) {
			throw new ClosedChannelException();
		}
				
        if (!isSSLEngineActive()) {
        	if (logger.isLoggable(Level.FINER)) {
        		logger.log(Level.FINER, "SSL Engine is Not Active. Returning....");
        	}
        	return 0;
        }
        
		try {
			// Earlier ciphertext must go out first to keep records in order, since the clear below
			// would otherwise discard it.
			if (outBuf.hasRemaining()) {
				sc.write(outBuf);
				if (outBuf.hasRemaining()) {
					return 0;
				}
			}
			outBuf.clear();
			SSLEngineResult result = sslEngine.wrap(src, outBuf);
			
			// Any status other than OK, such as BUFFER_OVERFLOW or CLOSED, becomes an
			// SSLException. The catch below handles it like any other write failure.
			if (result.getStatus() != SSLEngineResult.Status.OK) {
				throw new SSLException("Unable to wrap data, invalid engine state: " +result.getStatus());
			}
			
			if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK) {
				sslHandshakeHandler.runDelegatedTasks();
			}
	        
	        outBuf.flip();
		} catch (IOException io) {
    		logger.logp(Level.FINE, CLASS_NAME,"read", io.getMessage(), io);
    		closed = true;
    		throw io;
    		
    	}
		
		if (logger.isLoggable(Level.FINE)){
			logger.log(Level.FINE, "SSL Engine Successfully Wrapped");
		}
        
		return sc.write(outBuf);
	}

	
	/**
	 * The engine counts as ready only in NOT_HANDSHAKING. Any other state calls reHandshake, so a
	 * read or write that arrives during a handshake keeps the handshake moving.
	 */
	private boolean isSSLEngineActive() throws IOException {
		
        boolean active = false;
        if (sslEngine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
            active = true;
        }
        else {
            active = false; 
           /* 
            * SSL engine is no more active. 
            */
            sslHandshakeHandler.reHandshake();   
        }	
        
        if (logger.isLoggable(Level.FINER)){
        	logger.log(Level.FINER, "isSSLEngineActive " + active);
        }
      return active; 
    }
	
	@Override
	public long write(ByteBuffer[] srcs, int offset, int length) throws IOException {
		return 0;
	}

	// Socket-level operations are delegated to the underlying channel.
	@Override
	public SocketChannel bind(SocketAddress local) throws IOException {
		sc.bind(local);
		return this;
	}

	@Override
	public <T> SocketChannel setOption(SocketOption<T> name, T value) throws IOException {
		sc.setOption(name, value);
		return this;
	}

	@Override
	public <T> T getOption(SocketOption<T> name) throws IOException {
		return sc.getOption(name);
	}

	@Override
	public Set<SocketOption<?>> supportedOptions() {
		return sc.supportedOptions();
	}

	@Override
	public SocketChannel shutdownInput() throws IOException {
		sc.shutdownInput();
		return this;
	}

	@Override
	public SocketChannel shutdownOutput() throws IOException {
		sc.shutdownOutput();
		return this;
	}

	@Override
	public SocketAddress getRemoteAddress() throws IOException {
		return sc.getRemoteAddress();
	}

	@Override
	public SocketAddress getLocalAddress() throws IOException {
		return sc.getLocalAddress();
	}

	@Override
	protected void implCloseSelectableChannel() throws IOException {
		// A null sslEngine means the fields below were already cleared, so a repeated close does
		// nothing.
		if (sslEngine == null) {
			return;
		}
		
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Closing NioSecureSocketChannel");
		}
		
		// closeOutbound makes the next wrap produce the close_notify record.
		sslEngine.closeOutbound();
		// isConnected reads sslHandshakeHandler, so it must be checked before that field is nulled
		// below. close_notify is therefore sent only after a finished handshake.
		if (this.isConnected()) {
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, "Closing NioSecureSocketChannel : sending the bye message");
			}
			outBuf.clear();
			SSLEngineResult res = sslEngine.wrap(ByteBuffer.allocate(0), outBuf);
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, "Close Status " + res.getStatus() +"HS Status "+ res.getHandshakeStatus());
			}
			outBuf.flip();
			try {
				// This is a single non-blocking write, and any part of close_notify the socket
				// does not accept is dropped.
				sc.write(outBuf);
			} catch (IOException io) {
				//We are closing anyways. It is ok to just ignore. At least attempted to send a bye message.
			}
		}
		sc.socket().close();
		sc.close();
		// Clearing these makes a second close return early at the sslEngine check, and
		// finishConnect then treats the null handler as handshake not done.
		sslHandshakeHandler = null;
		sslEngine = null;
		outBuf = null;
		inBuf = null;
		closed = true;
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "Closed NioSecureSocketChannel");
		}
	}

	@Override
	protected void implConfigureBlocking(boolean block) throws IOException {
	}

	public static void main(String arg[]) {
		try {
			NioSecureSocketChannel.open();
		} catch (IOException e) { 
			e.printStackTrace();
		}
	}
}
