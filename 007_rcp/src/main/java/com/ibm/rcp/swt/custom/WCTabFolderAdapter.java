/*
 * Gives every WCTabFolderListener method an empty body; subclasses override just the callbacks
 * they need.
 */
package com.ibm.rcp.swt.custom;

public class WCTabFolderAdapter implements WCTabFolderListener {
	public void close(WCTabFolderEvent event) {}
	public void minimize(WCTabFolderEvent event) {}
	public void maximize(WCTabFolderEvent event) {}
	public void restore(WCTabFolderEvent event) {}
	public void showList(WCTabFolderEvent event) {}
}
