package com.ibm.rcp.dombrowser.browser;

/**
 * types for the event that is sent when the text in the browser's status bar changes
 * 
 * @see StatusTextEvent
 */
public interface StatusTextListener {
	/**
	 * Sent when the text in the browser's status bar changes.  Specifically, when the
	 * the browser decides to display status.
	 * 
	 * @param event StatusTextEvent which carries the new status bar text
	 */
	public void changed(StatusTextEvent event);
}
