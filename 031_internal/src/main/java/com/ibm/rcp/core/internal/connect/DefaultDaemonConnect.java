package com.ibm.rcp.core.internal.connect;

import com.ibm.rcp.core.internal.launcher.Logging;
import com.ibm.rcp.core.internal.launcher.Messages;
import com.ibm.rcp.core.internal.sid.SidModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The DefaultDaemonConnect class.  Instances of this class
 * represent default connections used to provide communications between 
 * the daemon and clients.  This class is intended to provide the basic
 * connect class functionality.  Users wishing to provide their own logic
 * to support special daemon connections can replace this class by setting
 * system property daemonconnect.provider to a class name other than
 * the default value.
 */
public class DefaultDaemonConnect extends DaemonConnect {
	
	// Logger Support...
	private static final String CLAZZ_NAME = DefaultDaemonConnect.class.getName();
	private static final String PKG = DefaultDaemonConnect.class.getPackage().getName();
	private static Logger _logger = Logging.getLogger(PKG);
	
	/**
	 * Creates a connection over the given socket.
	 */
	public DefaultDaemonConnect(Socket s, SidModel skModel){
		super(s, skModel);

	}
	
	/**
	 * Method to get the output stream for the connection. Null may be returned.
	 * 
	 * @return OutputStream for the communications between a client and daemon 
	 */
	public OutputStream getOutputStream() {
		OutputStream outbuff = null;

		try {
			if( this.getSocket() != null ){
				outbuff = this.getSocket().getOutputStream();
			}
		} catch (IOException e) {
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "getOutputStream", 
					Messages.getString("warn.stacktrace"), e
			);
		}
		return outbuff;
	}
	/**
	 * Method to get the input stream for the connection. Null may be returned.
	 * 
	 * @return InputStream for the communications between a client and daemon 
	 */

	public InputStream getInputStream() {
		InputStream inbuff = null;
		
		try {
			if( this.getSocket() != null){
				inbuff	=  this.getSocket().getInputStream();
			}
		} catch (IOException e) {
			_logger.logp(
					Level.WARNING, CLAZZ_NAME, "getInputStream", 
					Messages.getString("warn.stacktrace"), e
			);
		}

		return inbuff;
	}
	
	

}
