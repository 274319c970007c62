/*
 * Runs one selector loop on its own thread, started by the constructor, and passes ready channels
 * to the NioBaseConnection attached to each key. register and changeOps do not touch the Selector
 * directly: they queue a ChangeRequest and wake the selector, and the loop applies the queue
 * before each select. _registeredSockets tracks channels from register until cancel, and its size
 * is the load measure NioAgent uses to choose a selector. stop ends the loop, which then closes
 * every tracked channel and the selector.
 */
package com.ibm.network.agent.nio;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.spi.SelectorProvider;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NioSelector implements Runnable {
	private static final String CLASS_NAME = NioSelector.class.getName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	
	protected Selector _selector;
	private List<ChangeRequest> _pendingChanges = new LinkedList<ChangeRequest>();
	private Set<SelectableChannel> _registeredSockets = new HashSet<SelectableChannel>();
	
	private Thread _serverThread = null;
	/**
	 * Volatile because stop writes it from another thread while the loop thread reads it.
	 */
	private volatile boolean _running = false;

	public NioSelector() throws IOException {
		this._selector = SelectorProvider.provider().openSelector();
		start();
	}
	
	public void start() {		
		_running = true;
		_serverThread = new Thread(this, "Network Layer Thread");
        _serverThread.start();
	}
	
	public void stop() {
		if (logger.isLoggable(Level.INFO))
			logger.info("Stopping Agent");
		
		_running = false;
		_selector.wakeup();
	} 
  
	public void run() {
		while (_running) {
			try {
				// Process any pending changes. Need to avoid concurrency problem.
				synchronized(_pendingChanges) {
					// Queued requests run here on the loop thread while it is not blocked in
					// select.
					for(ChangeRequest change : _pendingChanges){
						try {
							change.execute();
						} catch (CancelledKeyException e) {
							if (logger.isLoggable(Level.FINER)) {
								logger.finer("Found cancelled key in change request list. Ignoring.");
							}
						} catch (ClosedChannelException cce){
							if (logger.isLoggable(Level.FINER)) {
								logger.finer("ClosedChannelException : "+ cce.getMessage() +"removing changerequest from pending list : " +change);
							}
							// The whole list is cleared after this loop
						}
					}
					_pendingChanges.clear();
				}
				
				// Wait for an event one of the registered channels
				_selector.select();
	 
				// If a channel is ready for read/write and we are still running
				if (_running) {
					// Each key's attachment must be a NioBaseConnection. A Throwable from one
					// connection is logged, so the remaining keys are still handled.
					for (SelectionKey key : _selector.selectedKeys()){
						try {
							if (key.isValid())
								((NioBaseConnection)key.attachment()).executeNetworkEvent(key.readyOps());
						} catch (CancelledKeyException e){
							if (logger.isLoggable(Level.FINER)) {
								logger.finer("Found cancelled key in selection list. Ignoring.");
							}
						} catch(Throwable t) {
							if(logger.isLoggable(Level.SEVERE)){
								logger.log(Level.SEVERE, "Got an Exception while executing network event:", t);
							}
						}
					}
					
					// Remove processed keys so they do not get handled again
					_selector.selectedKeys().clear();
				} else {
					//If it is not running, we should close all sockets. 
					synchronized(_registeredSockets) {
						for (SelectableChannel socket : _registeredSockets) {
							socket.close();
						}
						_registeredSockets.clear();
					}
					//Then close the selector.
					_selector.close();
					return;
				}
			} catch (Throwable t) {
				t.printStackTrace();
				if(logger.isLoggable(Level.SEVERE)){
					logger.log(Level.SEVERE, "Got an Exception in a Selector loop:", t);
				}
			}
		}
	}
	
	/**
	 * The queued request is executed by the loop thread. wakeup interrupts a blocked select, so
	 * the change applies without waiting for network activity.
	 */
	protected void changeOps(SelectableChannel socket, int ops) {
		ChangeRequest request = new ChangeRequest(_selector, socket, 2, ops, null);
		
		synchronized(_pendingChanges){
			_pendingChanges.add(request);
		}
		_selector.wakeup();
	}
	
	/**
	 * The channel is counted at once, before the loop thread applies the registration, so the load
	 * NioAgent sees includes it immediately.
	 */
	protected void register(SelectableChannel socket, int op, Object attachment) throws ClosedChannelException {
		ChangeRequest request = new ChangeRequest(_selector, socket, 1, op, attachment);
		synchronized(_pendingChanges){
			_pendingChanges.add(request);
		}
		synchronized(_registeredSockets) {
			_registeredSockets.add(socket);
		}
		_selector.wakeup();
	}
	
	/**
	 * Cancels the key directly and removes the channel from the count. wakeup lets select run
	 * again so the cancelled key is dropped from the selector.
	 */
	protected void cancel(SelectableChannel socket) {
		if (logger.isLoggable(Level.FINE))
			logger.fine("cancel: " + socket); 
		
		SelectionKey key = socket.keyFor(_selector);
		if (key != null) {
			key.cancel();
		}
		synchronized(_registeredSockets) {
			_registeredSockets.remove(socket);
		}
		_selector.wakeup();
	}
	
	/**
	 * Synchronized with register and cancel, which change the set from other threads.
	 */
	int getRegisteredSocketsNum(){
		synchronized(_registeredSockets) {
			return _registeredSockets.size();
		}
	}
}
