package com.ibm.workplace.notes.ipc.listener;

/**
 * Receives the events of one IPC event type from the mail client, registered for that type
 * with the dispatcher service.
 */
public interface IpcListener {
	void handleEvent(IpcEvent ipcEvent);
}
