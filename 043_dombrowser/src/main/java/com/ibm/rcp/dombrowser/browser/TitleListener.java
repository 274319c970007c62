package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * Classes which implement this interface provide a method that deals with the
 * events that happen when a browser's title changes.
 * 
 * @see TitleEvent
 */
public interface TitleListener extends SWTEventListener {
	/**
	 * This method is called when the browser's title changes.
	 * 
	 * @param event the TitleEvent which whill have the new title
	 */
	public void changed(TitleEvent event);
}
