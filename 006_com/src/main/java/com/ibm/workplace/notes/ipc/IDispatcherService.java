package com.ibm.workplace.notes.ipc;

import com.ibm.workplace.notes.ipc.listener.IpcListener;

/**
 * The channel to the mail client: messages (XML requests) are posted without waiting, or sent
 * and answered in a reply buffer, whose first slot receives the reply document; events from the
 * client go to the listeners registered for their type.
 */
public interface IDispatcherService {

	/** Sends a message without waiting for it to be handled. */
	int postMessage(String message);

	/** Sends a message and waits; reply[0] receives the reply. Returns 0 on success. */
	int sendMessage(String message, byte[][] reply);

	/** Like sendMessage, for a caller on the UI thread: the client handles it through its message loop. */
	int sendMessageFromUIThread(String message, byte[][] reply);

	/** Like sendMessage, with a payload for the recipients; the reply goes to reply[2]. */
	int sendExtendedMessage(String message, byte[] recipients, byte[][] reply);

	/** Registers the listener for the events of one type; it replaces the previous one. */
	void addListener(int eventType, IpcListener listener);
}
