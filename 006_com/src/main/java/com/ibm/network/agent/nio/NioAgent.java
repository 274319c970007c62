/*
 * Creates TCP, TLS and UDP connections and assigns each one to an NioSelector, which runs its own
 * network thread. The constructor reads the selector count and the encryption flag from
 * Configuration and builds the selector pool, plus one extra selector when a dedicated port is
 * configured. The create methods get a selector from getNextSelector, which balances by
 * registered-socket count. The exception is a UDP server on the dedicated port, which always gets
 * the dedicated selector. TCP creation re-reads the encryption flag on each call and picks the TLS
 * or plain TCP class from it.
 */
package com.ibm.network.agent.nio;

import com.ibm.network.agent.connectivity.ClientConnection;
import com.ibm.network.agent.connectivity.ConnectionFactory;
import com.ibm.network.agent.connectivity.ConnectionListener;
import com.ibm.network.agent.connectivity.ConnectivityListener;
import com.ibm.network.agent.connectivity.ServerConnection;
import com.ibm.utils.Configuration;
import com.ibm.utils.TransportType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NioAgent implements ConnectionFactory {
	private static final String CLASS_NAME 		= NioAgent.class.getName();
	private static final Logger logger 			= Logger.getLogger(CLASS_NAME);
	/**
	 * The default of 8 is replaced in the constructor by the configured agent count, which also
	 * sets the length of _nioSelectors.
	 */
	private int _numSelectors					= 8;
	private NioSelector[] _nioSelectors			= null;
	private boolean _isEncryptionEnabled;
	
	//Selector reserved for UDP server connections on the configured dedicated port (used by the TURN server).
	private NioSelector _dedicatedNioSelector;
	/**
	 * -1 means no dedicated port. No socket address has port -1, so in that case the dedicated
	 * branch in createServerConnection is never taken.
	 */
	private int _dedicatedSelectorPort			= -1;
	
	public NioAgent() throws IOException {
		_numSelectors = Configuration.getInstance().getNumAgents();
		_isEncryptionEnabled = Configuration.getInstance().getBoolProperty("av.enableEncryption", false);
		if (logger.isLoggable(Level.INFO)){
			logger.log(Level.INFO, "Creating " + _numSelectors + " NIO Selectors. Is Encrypted : " + _isEncryptionEnabled );
		}
		_dedicatedSelectorPort = Configuration.getInstance().getDedicatedSelectorPort();
		if (_dedicatedSelectorPort != -1) {
			// NioSelector's constructor starts its own thread, so this selector is running before
			// any connection is given to it.
			_dedicatedNioSelector = new NioSelector();
			if (logger.isLoggable(Level.INFO))
				logger.log(Level.INFO, "Using dedicated selector for port " + _dedicatedSelectorPort );
		}
		
		_nioSelectors = new NioSelector[_numSelectors];
		for (int i = 0; i < _numSelectors; i++)	{
			_nioSelectors[i] = new NioSelector();
		}
	}
	
	/**
	 * Returns the selector with the fewest registered channels. The strict < keeps the lowest
	 * index on ties, so loads [3, 1, 1, 2] pick index 1. It is synchronized on the agent so
	 * concurrent creators do not interleave their scans.
	 */
	private synchronized NioSelector getNextSelector() {
		//We evaluate which selector has the less registered sockets and return
		//that one. Load balancing among selectors.
		int selectorToChoose = 0; 
		int selectorLoad = _nioSelectors[0].getRegisteredSocketsNum();
		for (int i=1; i < _numSelectors; i++) {
			if (_nioSelectors[i].getRegisteredSocketsNum() < selectorLoad){
				selectorLoad = _nioSelectors[i].getRegisteredSocketsNum();
				selectorToChoose = i;
			}
		}
		NioSelector current = _nioSelectors[selectorToChoose];
		if (logger.isLoggable(Level.FINEST)) {
			StringBuffer sb = new StringBuffer("Using NioSelector number: ");
			sb.append(selectorToChoose);
			logger.log(Level.FINEST, sb.toString());
		}

		return current;
	}
	
	public ServerConnection createServerConnection(
			TransportType transport, 
			InetSocketAddress address, 
			ConnectivityListener listener) {
		NioServerConnection serverConnection = null;
		
		// A null transport is treated as UDP. A transport other than UDP or TCP leaves
		// serverConnection null, and the method then returns null.
		if (transport == TransportType.UDP || transport == null) {
			if (address.getPort() == _dedicatedSelectorPort) {
				logger.log(Level.INFO, "createServerConnection - for TurnServer with dedicated selector NEW ");
				serverConnection = new NioUdpServerConnection(_dedicatedNioSelector, address);
			} else {
					serverConnection = new NioUdpServerConnection(this.getNextSelector(), address);
			}
		} else if (transport == TransportType.TCP) {
			// The flag is re-read on every call and written back to the field, so a changed
			// av.enableEncryption property applies to later connections.
			_isEncryptionEnabled = Configuration.getInstance().getBoolProperty("av.enableEncryption", false);
			if (logger.isLoggable(Level.INFO)){
				logger.log(Level.INFO, "createServerConnection - Is Encrypted : " + _isEncryptionEnabled );
			}
			if (_isEncryptionEnabled) {
				serverConnection = new NioTlsServerConnection(this.getNextSelector(), address);
			} else {
				serverConnection = new NioTcpServerConnection(this.getNextSelector(), address);
			}
		} 		
		
		// The listener is optional; passing null leaves the connection without one.
		if (serverConnection != null && listener != null) {
			serverConnection.setListener(listener);
		}
		
		return serverConnection;
	}

	public ClientConnection createClientConnection(
			TransportType transport, 
			InetSocketAddress address,
			InetSocketAddress localAddress,
			ConnectionListener listener) throws IOException {
		ClientConnection clientConnection = null;
		
		if (transport == TransportType.UDP || transport == null) {
			// A UDP client connection comes from a new NioUdpServerConnection on the least-loaded
			// selector, whose createConnection produces the client for the remote address.
			// localAddress is passed only to the TCP and TLS clients.
			NioUdpServerConnection serverConnection = new NioUdpServerConnection(this.getNextSelector() ,null ,0 );
			clientConnection = serverConnection.createConnection(address, listener);
		} else if (transport == TransportType.TCP){
			// As in createServerConnection, the flag is re-read on each call. Transports other
			// than UDP, null or TCP return null.
			_isEncryptionEnabled = Configuration.getInstance().getBoolProperty("av.enableEncryption", false);
			if (logger.isLoggable(Level.INFO)){
				logger.log(Level.INFO, "createClientConnection - Is Encrypted : " + _isEncryptionEnabled);
			}
			if (_isEncryptionEnabled) {
				clientConnection = new NioTlsClientConnection(this.getNextSelector(), address, listener, localAddress);
			} else {
				clientConnection = new NioTcpClientConnection(this.getNextSelector(), address, listener, localAddress);
			}
		}
		
		return clientConnection;
	}
	
}
