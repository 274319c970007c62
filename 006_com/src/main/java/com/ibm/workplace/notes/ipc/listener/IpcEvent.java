package com.ibm.workplace.notes.ipc.listener;

/**
 * An event sent by the mail client over IPC: its type number and its payload (usually the
 * bytes of an XML document).
 */
public class IpcEvent {
	public int type;
	public Object data;

	public IpcEvent(int type, Object data) {
		this.type = type;
		this.data = data;
	}
}
