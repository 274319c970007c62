/*
 * Empty implementations of all five STabFolderListener callbacks, so a subclass overrides only the
 * requests it handles and leaves the other events untouched.
 */
package com.ibm.rcp.swt.swidgets;

/**
 * An <code>STabFolderListener</code> whose methods do nothing.
 */
public class STabFolderAdapter implements STabFolderListener {
	public void close(STabFolderEvent event) {
	}

	public void minimize(STabFolderEvent event) {
	}

	public void maximize(STabFolderEvent event) {
	}

	public void restore(STabFolderEvent event) {
	}

	public void showList(STabFolderEvent event) {
	}
}
