package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * <code>VisibilityWindowListener</code> is a window visibility control listener.
 */
public interface VisibilityWindowListener extends SWTEventListener {
	/**
	 * Sent when a browser window needs to be hidden.
	 * 
	 * @param event WindowEvent which carries the information about windows
	 */
	public void hide(WindowEvent event);

	/**
	 * Sent when a browser window needs to be shown.
	 * 
	 * @param event WindowEvent which carries the information about windows
	 */
	public void show(WindowEvent event);
}
