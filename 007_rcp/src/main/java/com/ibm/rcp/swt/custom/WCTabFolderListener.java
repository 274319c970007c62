/*
 * SWT event listener with five callbacks (close, minimize, maximize, restore and showList), each
 * receiving a WCTabFolderEvent.
 */
package com.ibm.rcp.swt.custom;

import org.eclipse.swt.internal.SWTEventListener;

public interface WCTabFolderListener extends SWTEventListener {
	
	public void close(WCTabFolderEvent event);
	public void minimize(WCTabFolderEvent event);
	public void maximize(WCTabFolderEvent event);
	public void restore(WCTabFolderEvent event);
	public void showList(WCTabFolderEvent event);
}
