package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * Classes which implement this interface provide a method
 * that deals with a JavaScript script closing a Browser.
 */
public interface CloseWindowListener extends SWTEventListener {
	/**
	 * Invoked when a window is about to be closed.
	 * 
	 * @param event the close event
	 */
	void close(WindowEvent event);
}
