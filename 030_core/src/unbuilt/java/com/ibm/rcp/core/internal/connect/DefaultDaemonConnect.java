package com.ibm.rcp.core.internal.connect;

import com.ibm.rcp.core.internal.daemon.Messages;
import com.ibm.rcp.core.internal.sid.SidModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultDaemonConnect extends DaemonConnect {
	
	private static final String CLAZZ_NAME = DefaultDaemonConnect.class.getName();
	private static final String PKG = DefaultDaemonConnect.class.getPackage().getName();

	private static Logger _logger = Logger.getLogger(PKG);

	
	public DefaultDaemonConnect(Socket socket, SidModel sidModel) {
		super(socket, sidModel);
	}
	
	/**
	 * DefaultDaemonConnect creates a basic/unencrypted OutputStream using the Socket
	 * 
	 * @return OutputStream if Socket is non-null, null otherwise
	 */
	public OutputStream getOutputStream() {
		OutputStream outputStream = null;

		try {
			if (getSocket() != null) {
				outputStream = getSocket().getOutputStream();
			}
		} catch (IOException e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getOutputStream",
					Messages.warn_stacktrace, e);
		}
		return outputStream;
	}
	
	/**
	 * DefaultDaemonConnect creates a basic/unencrypted InputStream using the Socket
	 * 
	 * @return InputStream if Socket is non-null, null otherwise
	 */
	public InputStream getInputStream() {
		InputStream inputStream = null;

		try {
			if (getSocket() != null) {
				inputStream = getSocket().getInputStream();
			}
		} catch (IOException e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "getInputStream",
					Messages.warn_stacktrace, e);
		}
		return inputStream;
	}

}
