package com.ibm.workplace.noteswc.ipc;

import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.util.Hashtable;
import java.util.logging.Level;

import org.eclipse.swt.widgets.Display;

/**
 * The dispatcher service of the mail-client bridge: messages go to the client through the
 * connector library (NotesNativeCalls), and the events the client sends back are routed by type
 * to the registered listeners. Without the connector library every message fails with -1.
 */
public class NotesDispatcherService implements IDispatcherService {

	private static NotesDispatcherService s_instance;

	private final Hashtable<Integer, IpcListener> listeners = new Hashtable<Integer, IpcListener>();

	private NotesDispatcherService() {
	}

	public static synchronized NotesDispatcherService getInstance() {
		if (s_instance == null) {
			s_instance = new NotesDispatcherService();
		}
		return s_instance;
	}

	public void addListener(int eventType, IpcListener listener) {
		listeners.put(Integer.valueOf(eventType), listener);
	}

	/** Hands an event from the client to the listener of its type; returns false when there is none. */
	public boolean dispatch(IpcEvent event) {
		IpcListener listener = listeners.get(Integer.valueOf(event.type));
		if (listener == null) {
			return false;
		}
		listener.handleEvent(event);
		return true;
	}

	private static int noLibrary(LinkageError e) {
		if (NotesWcLogger.get().isLoggable(Level.FINE)) {
			NotesWcLogger.get().log(Level.FINE, "The mail client connector library is not loaded", e); //$NON-NLS-1$
		}
		return -1;
	}

	public int postMessage(String message) {
		try {
			return NotesNativeCalls.postMessage(message, false);
		} catch (LinkageError e) {
			return noLibrary(e);
		}
	}

	/** Posts a message with a severity for the client to show it with. */
	public int postMessage(String message, int severity) {
		try {
			return NotesNativeCalls.postMessageExt(message, false, severity);
		} catch (LinkageError e) {
			return noLibrary(e);
		}
	}

	public int sendMessage(String message, byte[][] reply) {
		try {
			return NotesNativeCalls.sendMessage(message, reply, false);
		} catch (LinkageError e) {
			return noLibrary(e);
		}
	}

	public int sendMessageFromUIThread(String message, byte[][] reply) {
		try {
			return NotesNativeCalls.sendMessage(message, reply, true);
		} catch (LinkageError e) {
			return noLibrary(e);
		}
	}

	/** Like sendMessageFromUIThread, for messages that open a client dialog. */
	public int sendMessageFromUIThread2(String message, byte[][] reply) {
		try {
			return NotesNativeCalls.sendMessage(message, reply, true, false);
		} catch (LinkageError e) {
			return noLibrary(e);
		}
	}

	/**
	 * Sends from a background thread while the calling UI thread keeps dispatching its events, so
	 * the client can call back into the UI while it handles the message.
	 */
	public int sendMessageToBackgroundThread(final String message, final byte[][] reply) {
		final Display display = Display.getCurrent();
		if (display == null) {
			return sendMessage(message, reply);
		}
		final int[] result = { -1 };
		final boolean[] done = { false };
		Thread sender = new Thread("NotesDispatcherService.send") { //$NON-NLS-1$
			public void run() {
				try {
					result[0] = sendMessage(message, reply);
				} finally {
					synchronized (done) {
						done[0] = true;
					}
					display.wake();
				}
			}
		};
		sender.start();
		while (true) {
			synchronized (done) {
				if (done[0]) {
					break;
				}
			}
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result[0];
	}

	public int sendExtendedMessage(String message, byte[] recipients, byte[][] reply) {
		try {
			return NotesNativeCalls.sendMessageExt(message, recipients, reply, false);
		} catch (LinkageError e) {
			return noLibrary(e);
		}
	}
}
