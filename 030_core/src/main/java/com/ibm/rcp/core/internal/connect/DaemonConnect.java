package com.ibm.rcp.core.internal.connect;

import com.ibm.rcp.core.internal.sid.SidModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 
 * Class for creating connections between Rcpd Daemon and clients.
 *
 */
public abstract class DaemonConnect {

	private SidModel sidModel = null;
	private Socket socket = null;

	public DaemonConnect(Socket socket, SidModel sidModel) {
		this.socket = socket;
		this.sidModel = sidModel;
	}

	protected final SidModel getSidModel() {
		return sidModel;
	}

	protected final Socket getSocket() {
		return socket;
	}

	/**
	 * Implementations must provide an OutputStream
	 * 
	 * @return sub class specific OutputStream
	 */
	public abstract OutputStream getOutputStream();

	/**
	 * Implementations must provide an InputStream
	 * 
	 * @return sub class specific InputStream
	 */
	public abstract InputStream getInputStream();
}
