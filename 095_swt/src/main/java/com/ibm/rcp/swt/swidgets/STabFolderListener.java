package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.internal.SWTEventListener;

/**
 * Hears the requests of an <code>STabFolder</code>: closing a tab, minimizing, maximizing or
 * restoring the folder and listing the hidden tabs.
 */
public interface STabFolderListener extends SWTEventListener {
	public void close(STabFolderEvent event);

	public void minimize(STabFolderEvent event);

	public void maximize(STabFolderEvent event);

	public void restore(STabFolderEvent event);

	public void showList(STabFolderEvent event);
}
