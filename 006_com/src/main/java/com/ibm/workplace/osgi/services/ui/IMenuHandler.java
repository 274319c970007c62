package com.ibm.workplace.osgi.services.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public interface IMenuHandler {

	/**
	 * Hooks the mail-client menus to the part for the document store with the given id.
	 */
	public void registerForMenus(IWorkbenchPart part, String documentStoreId);

	public void unregisterForMenus(IWorkbenchPart part);

	/**
	 * Tells which composite shows the part's preview, for the menus that act on it.
	 */
	public void setPreviewControl(IWorkbenchPart part, Composite preview);
}
