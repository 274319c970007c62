package com.ibm.workplace.noteswc.browser;

import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

/**
 * Registers an e-mail browser with the mail client for the window of its control: while it is
 * open, the client sends the mails of that window, and the commands for them, to the browser.
 */
class NotesEmailRegistry {

	private final EmailBrowser browser;

	NotesEmailRegistry(EmailBrowser browser) {
		this.browser = browser;
	}

	void open() {
		post(true);
	}

	void close() {
		post(false);
	}

	private void post(boolean open) {
		long hWnd = browser.getControl().getHandleNative();
		if (hWnd == 0) {
			return;
		}
		XMLText request = new XMLText("request"); //$NON-NLS-1$
		XMLElement element = request.addChild("emailbrowser"); //$NON-NLS-1$
		element.addAttr("hWnd", Long.toString(hWnd)); //$NON-NLS-1$
		element.addAttr("registered", Boolean.toString(open)); //$NON-NLS-1$
		NotesDispatcherService.getInstance().postMessage(request.toString());
	}
}
