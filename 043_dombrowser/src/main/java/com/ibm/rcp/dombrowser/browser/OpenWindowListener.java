package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.internal.SWTEventListener;

public interface OpenWindowListener extends SWTEventListener {
	/**
	 * A listener that opens the window sets event.browser to the browser that shows it.
	 */
	public void open(WindowEvent event);
}
