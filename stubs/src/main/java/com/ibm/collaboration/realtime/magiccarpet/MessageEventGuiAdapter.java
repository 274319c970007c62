// Stand-in for the realtime (chat) client API: a message bus listener that handles each message on the user interface thread.
package com.ibm.collaboration.realtime.magiccarpet;

import org.eclipse.swt.widgets.Display;

public class MessageEventGuiAdapter extends MessageEventAdapter {
	public boolean handleMessageEvent(final MessageEvent event) {
		Display display = Display.getDefault();
		if (display.isDisposed()) {
			return false;
		}
		display.asyncExec(new Runnable() {
			public void run() {
				guiHandleMessageEvent(event);
			}
		});
		return true;
	}

	/** Handles the message on the user interface thread. */
	public void guiHandleMessageEvent(MessageEvent event) {
	}
}
