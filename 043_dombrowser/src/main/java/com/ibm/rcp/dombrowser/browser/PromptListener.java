package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * Listener for PromptEvent messages.
 * You can implement this interface to enable control over the dialog boxes.
 */
public interface PromptListener extends SWTEventListener {

	/**
	 * This method is called when a dialog box (prompt dialog, alert dialog, and so on) is about to
	 * open.
	 * 
	 * @param event The event indicating the dialog that is about to open.
	 */
	public void handlePromptDialog(PromptEvent event);
}
