package com.ibm.workplace.noteswc.dialog;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;

/**
 * Follows the modal dialogs of the mail client (event 20): the event says whether a dialog is now
 * up, and the bridge holds back work on the UI thread while one is.
 */
public class NotesDialogHandler implements IpcListener {

	private static final NotesDialogHandler s_instance = new NotesDialogHandler();

	private static volatile boolean s_dialogUp;

	public static NotesDialogHandler getInstance() {
		return s_instance;
	}

	public static boolean isDialogUp() {
		return s_dialogUp;
	}

	public void handleEvent(IpcEvent event) {
		if (event.type != 20) {
			return;
		}
		String state = event.data instanceof byte[] ? new String((byte[]) event.data).trim() : String.valueOf(event.data);
		s_dialogUp = "1".equals(state) || "true".equalsIgnoreCase(state); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
