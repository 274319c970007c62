/*
 * Runs a daemon thread that takes newline-separated command strings from a LinkedBlockingQueue and
 * hands each one, split into lines, to the inherited listener processing. The queue is not created
 * here. run() picks it up from the system properties under COM_IBM_RCP_CORE_DAEMON_KEY and removes
 * that entry, or returns at once if it is absent. saveQueueReference() puts the queue back under
 * the same key, so a later instance's run() can find it again. DaemonPlugin calls it before
 * destroyInstance() for that reason.
 */
package com.ibm.rcp.core.internal.daemon;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class implements a daemon which polls the queue & maintains a stack of listeners with callback
 * definitions to be executed upon receipt of a command.
 * 
 */
public class CommandQueueD
	extends AbstractRcpD {

	/* static variables */
	public static final String CLAZZ_NAME = CommandQueueD.class.getName();
	private static final String PKG = CommandQueueD.class.getPackage().getName();
	private static Logger _logger = Logger.getLogger(PKG);
	/**
	 * Static so that it outlives the instance: run() sets it and saveQueueReference() reads it
	 * after the daemon is gone.
	 */
	private static LinkedBlockingQueue<String> qcommand;

	private static CommandQueueD commandQd = null;

	protected static String COM_IBM_RCP_CORE_DAEMON_KEY = "com.ibm.rcp.core.daemon.key"; //$NON-NLS-1$

	private CommandQueueD() {
		super(_logger);
	}

	/**
	 * Does nothing if no run() ever obtained a queue, for example when run() returned early
	 * because the key was missing.
	 */
	static void saveQueueReference() {
		if (qcommand != null) {
			System.getProperties().put(COM_IBM_RCP_CORE_DAEMON_KEY, qcommand);
		}
	}

	static AbstractRcpD getInstance() {
		if (commandQd == null) {
			commandQd = new CommandQueueD();
		}
		return commandQd;
	}

	/**
	 * Clears both the singleton and the inherited exec field, so the next getInstance() builds a
	 * fresh daemon.
	 */
	static void destroyInstance() {
		if (commandQd != null) {
			commandQd.stopDaemon();
		}
		commandQd = null;
		exec = null;
	}

	void startDaemon()
		throws Exception {
		super.startDaemon();
	}

	public void run() {
		current_run_thread = Thread.currentThread();
		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLAZZ_NAME, "run", new StringBuilder("TID=") //$NON-NLS-1$
				.append(Thread.currentThread()).append(" run() ") //$NON-NLS-1$
				.append("com.ibm.rcp.core.daemon.processed").append(" is ") //$NON-NLS-1$
				.append(System.getProperty("com.ibm.rcp.core.daemon.processed")).toString()); //$NON-NLS-1$
		}

		// The unchecked cast fails with ClassCastException if something other than a
		// LinkedBlockingQueue is stored under the key.
		qcommand = (LinkedBlockingQueue<String>) System.getProperties().get(
			COM_IBM_RCP_CORE_DAEMON_KEY);

		if (qcommand == null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.logp(Level.FINE, CLAZZ_NAME, "run", new StringBuilder("TID=") //$NON-NLS-1$
					.append(Thread.currentThread()).append(
						" CommandQueueD linkedBlockingQueue not available. Assuming test mode") //$NON-NLS-1$
					.toString());
			}
			return;
		}
		else {
			// The entry is taken out, so a second run() sees null and returns, until
			// saveQueueReference() restores it.
			System.getProperties().remove(COM_IBM_RCP_CORE_DAEMON_KEY);
		}

		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLAZZ_NAME, "run", new StringBuilder("TID=") //$NON-NLS-1$
				.append(Thread.currentThread()).append(" CommandQueueD daemon is running ...") //$NON-NLS-1$
				.toString());
		}
		intitialize_run();

		if (_logger.isLoggable(Level.FINE)) {
			_logger.logp(Level.FINE, CLAZZ_NAME, "run", new StringBuilder("TID=") //$NON-NLS-1$
				.append(Thread.currentThread()).append(
					" CommandQueueD daemon is entering processing loop ...") //$NON-NLS-1$
				.toString());
		}
		// take() blocks, so bShutdown is only checked again after a command arrives or the thread
		// is interrupted.
		while (!bShutdown) {// forces shutdown of the thread in case of weird circumstances
			String cmd = null;
			if (_logger.isLoggable(Level.FINE)) {
				_logger.logp(Level.FINE, CLAZZ_NAME, "run", new StringBuilder("TID=") //$NON-NLS-1$
					.append(Thread.currentThread()).append(
						" CommandQueueD daemon taking cmd from queue ...") //$NON-NLS-1$
					.toString());
			}

			// On interrupt, cmd stays null: nothing is processed and the loop re-checks bShutdown
			// before waiting again.
			try {
				cmd = qcommand.take();
			}
			catch (InterruptedException e) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLAZZ_NAME, "run", new StringBuilder("TID=") //$NON-NLS-1$
						.append(Thread.currentThread()).append(
							" CommandQueueD daemon queue interruption ...") //$NON-NLS-1$
						.toString());
				}
			}

			if (null != cmd) {
				processCmd(cmd);
			}
			else if (!bShutdown) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.logp(Level.FINE, CLAZZ_NAME, "run", new StringBuilder("TID=") //$NON-NLS-1$
						.append(Thread.currentThread()).append(
							" CommandQueueD daemon cmd is null ...") //$NON-NLS-1$
						.toString());
				}
			}
		}
	}

	private void processCmd(String msg) {

		ArrayList<String> cmdList = new ArrayList<String>();
		// split drops trailing empty strings but keeps inner ones, and an empty message gives one
		// empty element. For example, "open\nx\n" gives [open, x], "a\n\nb" gives [a, , b], and ""
		// gives [""].
		final String[] string_fields = msg.split("\n"); //$NON-NLS-1$ 
		for (int j = 0; j < string_fields.length; j++) {
			cmdList.add(string_fields[j]);
		}
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLAZZ_NAME, "processCmd", new StringBuilder("TID=") //$NON-NLS-1$
				.append(Thread.currentThread()).append(
					" CommandQueueD Recieved msg from launcher : ").append(cmdList).toString()); //$NON-NLS-1$
		}
		// Same hand-off that RcpD uses for commands read from a socket.
		processAllListeners(cmdList, false);

	}

}
