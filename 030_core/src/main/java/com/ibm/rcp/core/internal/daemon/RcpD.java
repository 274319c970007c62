/*
 * Runs a singleton daemon thread that listens on a loopback server socket whose port comes from
 * the Sid singleton. Each accepted connection is wrapped by ConnectFactory into a DaemonConnect
 * and read line by line until the peer closes it. The lines are then passed to the inherited
 * listener processing, unless the first line equals the termination code. startDaemon() must have
 * created sid and socket before run() uses them. getInstance() and destroyInstance() also reset
 * Sid, so each daemon gets its own stored Sid.
 */
package com.ibm.rcp.core.internal.daemon;

import com.ibm.rcp.core.internal.connect.ConnectFactory;
import com.ibm.rcp.core.internal.connect.DaemonConnect;
import com.ibm.rcp.core.internal.sid.Sid;
import com.ibm.rcp.core.internal.sid.SidModel;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class RcpD
	extends AbstractRcpD {

	private final static String CLAZZ_NAME = RcpD.class.getName();
	private final static String PKG = RcpD.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);

	private static RcpD rcpd = null;
	private ServerSocket socket = null;

	private static String terminationCode = null;
	private Sid sid = null;

	private RcpD() {
		super(_logger);
	}

	static AbstractRcpD getInstance() {
		if (rcpd == null) {
			// Discards any earlier Sid, so startDaemon() creates and stores a new one with a new
			// random port and key.
			Sid.destroyInstance();
			rcpd = new RcpD();
		}
		return rcpd;
	}

	static void destroyInstance() {
		if (rcpd != null) {
			rcpd.stopDaemon();
		}
		if (rcpd != null) {
			rcpd = null;
		}
		Sid.destroyInstance();
	}

	void startDaemon()
		throws Exception {

		// Counts attempts. cnt is incremented before each try, so the tenth failure (cnt == 10)
		// throws, giving at most 10 attempts.
		int cnt = 0;

		while (sid == null) {
			try {
				++cnt;
				// Creates the Sid and writes it to its store. An IOException from this write is
				// retried just like a bind failure.
				sid = Sid.getInstance(getLaunchInfo());

				// Binds to the loopback address, since getByName(null) returns it, on the port
				// from SidModel.getPort(). That port is drawn at random from 49152 to 65534.
				socket = new ServerSocket(sid.getPort(), 0, InetAddress.getByName(null));
			}
			catch (IOException e) {
				if (cnt < 10) {
					_logger.logp(Level.FINE, CLAZZ_NAME, "startDaemon", //$NON-NLS-1$
						"startDaemon(): port in use. Trying again"); //$NON-NLS-1$
					// Dropping the Sid makes the next attempt generate and store a new random port
					// instead of retrying the same one.
					Sid.destroyInstance();
					sid = null;
				}
				else {
					RuntimeException re = new RuntimeException(
						Messages.err_daemon_svrsocket_exception, e);
					_logger.logp(Level.SEVERE, CLAZZ_NAME, "startDaemon", //$NON-NLS-1$
						Messages.err_daemon_svrsocket_exception, e);
					throw re;
				}
			}
		}
		super.startDaemon();
	}

	void stopDaemon() {
		// Set before closing the socket, so the exception that accept() then throws in run() is
		// logged as a normal shutdown.
		bShutdown = true;
		try {
			if (socket != null) {
				socket.close();
			}
			super.stopDaemon();
		}
		catch (IOException e) {
			// ignore
		}
		// Clears the singleton, so getInstance() creates a new daemon next time.
		rcpd = null;
	}

	public void run() {
		_logger.logp(Level.FINE, CLAZZ_NAME, "run", "RcpD daemon is running ..."); //$NON-NLS-1$ //$NON-NLS-2$
		intitialize_run();

		while (!bShutdown) {
			try {
				_logger.logp(Level.FINE, CLAZZ_NAME, "run", "waiting for a connection ..."); //$NON-NLS-1$ //$NON-NLS-2$
				// Connections are handled one at a time on this thread; the next accept() waits
				// until processCmd() returns.
				Socket newSocket = socket.accept();
				_logger.logp(Level.FINE, CLAZZ_NAME, "run", "received a connection ..."); //$NON-NLS-1$ //$NON-NLS-2$
				try {
					processCmd(newSocket, sid);
				}
				catch (IOException e) {
					// A failure on a single connection is logged, and the loop goes on accepting.
					_logger.logp(Level.WARNING, CLAZZ_NAME, "run", Messages.warn_daemon_failed, e); //$NON-NLS-1$
				}
			}
			catch (IOException e) {
				// An accept() failure that is not part of a shutdown ends the daemon thread with a
				// RuntimeException.
				if (!bShutdown) {
					RuntimeException re = new RuntimeException(
						Messages.err_daemon_socket_exception, e);
					_logger.logp(Level.SEVERE, CLAZZ_NAME, "run", Messages.err_daemon_socket_exception, //$NON-NLS-1$
						e);
					throw re;
				}
				else {
					_logger.logp(Level.FINE, CLAZZ_NAME, "run", "Socket has been shutdown"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}

	/**
	 * Static, so it applies to whichever instance is running. Until it is set, no message is
	 * treated as a termination request.
	 */
	static void setTerminationCode(String tc) {
		terminationCode = tc;
	}

	private void processCmd(Socket newSocket, SidModel sid)
		throws IOException {

		DaemonConnect con = null;
		try {
			con = ConnectFactory.createDaemonConnect(newSocket, sid);
		}
		catch (Exception e) {
			_logger.logp(Level.WARNING, CLAZZ_NAME, "processCmd", //$NON-NLS-1$
				Messages.warn_daemon_failed, e);
			// If no DaemonConnect can be built, the socket is closed and nothing from that
			// connection is processed.
			newSocket.close();
			return;
		}
		InputStream bufIs = null;
		ArrayList<String> cmdList = new ArrayList<String>();
		try {
			bufIs = new BufferedInputStream(con.getInputStream());

			BufferedReader input = new BufferedReader(new InputStreamReader(bufIs));
			String msg = null;
			if (_logger.isLoggable(Level.FINE)) {
				_logger.logp(Level.FINE, CLAZZ_NAME, "processCmd", //$NON-NLS-1$
					"reading data from input stream ..."); //$NON-NLS-1$
			}

			// Reads until the peer closes its side, so listeners only see the message once the
			// whole stream has arrived. readLine() strips line terminators.
			while ((msg = input.readLine()) != null) {
				cmdList.add(msg);
			}
			if (_logger.isLoggable(Level.FINE)) {
				_logger.logp(Level.FINE, CLAZZ_NAME, "processCmd", //$NON-NLS-1$
					"Received msg from launcher : " + cmdList); //$NON-NLS-1$
			}
		}
		finally {
			// Nested finally, so the socket is closed even if closing the stream throws.
			try {
				if (bufIs != null) {
					bufIs.close();
				}
			}
			finally {
				newSocket.close();
			}
		}

		// If the first line equals the termination code, the whole message is dropped. An empty
		// message still goes to the listeners as an empty list.
		if (terminationCode != null && !cmdList.isEmpty() && terminationCode.equals(cmdList.get(0))) {
			// This is a termination request from launcher. Ignore rest.
			return;
		}
		processAllListeners(cmdList, false);
	}
}
